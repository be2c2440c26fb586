/*
 * Plain stand-in for an obfuscated library type (protobuf-lite inside ML Kit's bundled barcode
 * model, as the app.barcode.model message classes name it) that no served package holds: the
 * served barcode-scanning 17.3.0 has no class of this name. It holds only the members called.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Builder of a message M; b is the message being built, a fresh copy of the default instance. */
public abstract class v2_2<M extends b3_2<M, B>, B extends v2_2<M, B>> implements k4_2 {
    protected final M a;
    protected M b;

    @SuppressWarnings("unchecked")
    protected v2_2(M defaultInstance) {
        this.a = defaultInstance;
        // Method 4 of b3_2.E makes a new instance.
        this.b = (M) defaultInstance.E(4, null, null);
    }

    /** Called before each change; b is never shared here, so there is nothing to copy. */
    protected final void n() {
    }
}
