package app.barcode.model;

/**
 * Maps a wire number of the result's barcode format enum to its value: number + 1, or 0 for a number not known.
 */
public final class ResultFormatNumbers {
    /** How many values the enum has; the wire numbers are 0 to COUNT - 1. */
    private static final int COUNT = 14;

    private ResultFormatNumbers() {
    }

    public static int forNumber(int number) {
        return number >= 0 && number < COUNT ? number + 1 : 0;
    }
}
