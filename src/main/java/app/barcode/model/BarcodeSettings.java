package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class BarcodeSettings {
    private static final BarcodeSettings DEFAULT_INSTANCE = new BarcodeSettings();

    public static BarcodeSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
