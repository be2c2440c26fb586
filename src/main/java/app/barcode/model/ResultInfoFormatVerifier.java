/*
 * Accepts an int only when BarcodeFormatNumbers.forNumber maps it to nonzero; one shared INSTANCE.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;

public final class ResultInfoFormatVerifier implements f3_2 {
  public static final f3_2 INSTANCE = new ResultInfoFormatVerifier();

  @Override
  public final boolean a(int i) {
    return BarcodeFormatNumbers.forNumber(i) != 0;
  }
}
