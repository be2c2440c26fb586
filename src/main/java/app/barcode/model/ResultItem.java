package app.barcode.model;

/**
 * An element of BarcodeScanResult's repeated items field. No member of it is used.
 */
public final class ResultItem {
}
