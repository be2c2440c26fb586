package app.barcode.model;

/**
 * A sub-message of BarcodeScanResult. No member of it is used.
 */
public final class ImageInfo {
}
