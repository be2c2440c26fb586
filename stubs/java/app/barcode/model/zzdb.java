/*
 * Plain stand-in for an obfuscated library type (zzdb, protobuf-lite's immutable byte string as
 * BarcodeScanResult uses it, with the empty string in a) that no served package holds: the served
 * barcode-scanning 17.3.0 has a class com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb,
 * but it is an unrelated interface without a, so this stand-in sits beside its one user instead.
 * It holds only the members called.
 */
package app.barcode.model;

public final class zzdb {
    /** The empty byte string. */
    public static final zzdb a = new zzdb();

    private zzdb() {
    }
}
