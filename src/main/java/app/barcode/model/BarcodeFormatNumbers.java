package app.barcode.model;

/**
 * Maps a wire number of the barcode format enum to its value: number + 1, or 0 for a number not known.
 */
public final class BarcodeFormatNumbers {
    /** How many values the enum has; the wire numbers are 0 to COUNT - 1. */
    private static final int COUNT = 14;

    private BarcodeFormatNumbers() {
    }

    public static int forNumber(int number) {
        return number >= 0 && number < COUNT ? number + 1 : 0;
    }
}
