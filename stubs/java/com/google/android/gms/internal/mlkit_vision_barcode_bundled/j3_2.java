/*
 * Plain stand-in for an obfuscated library type (protobuf-lite inside ML Kit's bundled barcode
 * model, as the app.barcode.model message classes name it) that no served package holds: the
 * served barcode-scanning 17.3.0 has no class of this name. It holds only the members called.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;
import java.util.RandomAccess;

/** A repeated field's list. */
public interface j3_2<E> extends List<E>, RandomAccess {
    /** Whether the list may be changed; a shared empty list may not. */
    boolean zzc();
}
