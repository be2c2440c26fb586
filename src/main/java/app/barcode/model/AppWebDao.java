package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class AppWebDao {
    private static final AppWebDao DEFAULT_INSTANCE = new AppWebDao();

    public static AppWebDao getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
