/*
 * Accepts i only when ResultFormatNumbers maps it to a nonzero value, so 0 to 13 pass and 14
 * fails.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;

public final class ResultFormatVerifier implements f3_2 {
    public static final f3_2 INSTANCE = new ResultFormatVerifier();

    @Override
    public final boolean a(int i) {
        return ResultFormatNumbers.forNumber(i) != 0;
    }
}
