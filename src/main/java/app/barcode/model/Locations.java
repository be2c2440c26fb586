package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class Locations {
    private static final Locations DEFAULT_INSTANCE = new Locations();

    public static Locations getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
