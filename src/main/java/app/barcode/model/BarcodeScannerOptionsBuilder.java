/*
 * Builder for BarcodeScannerOptions, seeded with its shared default instance; the AccessMarker
 * argument is not used.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v2_2;

public final class BarcodeScannerOptionsBuilder extends v2_2<BarcodeScannerOptions, BarcodeScannerOptionsBuilder> implements k4_2 {
    public BarcodeScannerOptionsBuilder(AccessMarker marker) {
        super(BarcodeScannerOptions.getDefaultInstance());
    }
}
