/*
 * Plain stand-in for an obfuscated library type (protobuf-lite inside ML Kit's bundled barcode
 * model, as the app.barcode.model message classes name it) that no served package holds: the
 * served barcode-scanning 17.3.0 has no class of this name. It holds only the members called.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Tells whether an int is a known value of an enum field. */
public interface f3_2 {
    boolean a(int number);
}
