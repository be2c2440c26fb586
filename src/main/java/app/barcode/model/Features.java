package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class Features {
    private static final Features DEFAULT_INSTANCE = new Features();

    public static Features getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
