package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class Sizes {
    private static final Sizes DEFAULT_INSTANCE = new Sizes();

    public static Sizes getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
