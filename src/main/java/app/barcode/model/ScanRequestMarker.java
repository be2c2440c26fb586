/*
 * Implements e3_2 and declares no fields or methods.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e3_2;

public final class ScanRequestMarker implements e3_2 {
}
