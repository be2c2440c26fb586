/*
 * Plain stand-in for an obfuscated library type (protobuf-lite inside ML Kit's bundled barcode
 * model, as the app.barcode.model message classes name it) that no served package holds: the
 * served barcode-scanning 17.3.0 has no class of this name. It holds only the members called.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** A message with only its shared default instance. */
public final class l1_2 {
    private static final l1_2 DEFAULT_INSTANCE = new l1_2();

    /** The shared default instance. */
    public static l1_2 G() {
        return DEFAULT_INSTANCE;
    }
}
