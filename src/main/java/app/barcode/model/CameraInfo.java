package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult; only its shared default instance, the value of an unset field,
 * is used.
 */
public final class CameraInfo {
    private static final CameraInfo DEFAULT_INSTANCE = new CameraInfo();

    public static CameraInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
