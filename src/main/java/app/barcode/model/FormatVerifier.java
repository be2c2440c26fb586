/*
 * Accepts an int only when ScanModeNumbers.forNumber maps it to nonzero; BarcodeScanResult's field
 * table lists INSTANCE.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;

public final class FormatVerifier implements f3_2 {
    public static final f3_2 INSTANCE = new FormatVerifier();

    @Override
    public final boolean a(int i) {
        return ScanModeNumbers.forNumber(i) != 0;
    }
}
