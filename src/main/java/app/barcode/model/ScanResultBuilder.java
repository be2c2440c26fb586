/*
 * Builder for ScanResult, seeded with ScanResult's default instance; the AccessMarker argument is
 * unused.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v2_2;

public final class ScanResultBuilder extends v2_2<ScanResult, ScanResultBuilder> implements k4_2 {
    public ScanResultBuilder(AccessMarker marker) {
        super(ScanResult.getDefaultInstance());
    }
}
