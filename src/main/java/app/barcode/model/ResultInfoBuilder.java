/*
 * Builds ResultInfo starting from its shared default instance; the marker parameter is never read.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v2_2;

public final class ResultInfoBuilder extends v2_2<ResultInfo, ResultInfoBuilder> implements k4_2 {
    public ResultInfoBuilder(AccessMarker marker) {
        super(ResultInfo.getDefaultInstance());
    }
}
