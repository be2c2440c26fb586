/*
 * Builder for FeatureOptions, seeded with FeatureOptions' default instance; the marker argument is
 * not used.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v2_2;

public final class FeatureOptionsBuilder extends v2_2<FeatureOptions, FeatureOptionsBuilder> implements k4_2 {
    public FeatureOptionsBuilder(AccessMarker marker) {
        super(FeatureOptions.getDefaultInstance());
    }
}
