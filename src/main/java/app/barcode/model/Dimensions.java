package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class Dimensions {
    private static final Dimensions DEFAULT_INSTANCE = new Dimensions();

    public static Dimensions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
