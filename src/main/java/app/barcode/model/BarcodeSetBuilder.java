/*
 * Builder seeded with BarcodeScanResult's default instance; setItem calls n() first, then writes
 * through setItemAt into the held object b and returns this for chaining.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v2_2;

public final class BarcodeSetBuilder extends v2_2<BarcodeScanResult, BarcodeSetBuilder> implements k4_2 {
    public BarcodeSetBuilder() {
        super(BarcodeScanResult.getDefaultInstance());
    }

    public final BarcodeSetBuilder setItem(int i, ResultItem item) {
        n();
        BarcodeScanResult.setItemAt((BarcodeScanResult) this.b, i, item);
        return this;
    }

    /**
     * The marker is ignored; BarcodeScanResult.E calls this with null.
     */
    public BarcodeSetBuilder(AccessMarker marker) {
        super(BarcodeScanResult.getDefaultInstance());
    }
}
