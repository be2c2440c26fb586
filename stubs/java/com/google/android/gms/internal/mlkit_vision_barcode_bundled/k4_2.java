/*
 * Plain stand-in for an obfuscated library type (protobuf-lite inside ML Kit's bundled barcode
 * model, as the app.barcode.model message classes name it) that no served package holds: the
 * served barcode-scanning 17.3.0 has no class of this name. It holds only the members called.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Implemented by messages and their builders. Adds no members. */
public interface k4_2 {
}
