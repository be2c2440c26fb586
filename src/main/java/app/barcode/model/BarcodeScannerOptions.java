/*
 * Holds scanner option values as a message with one shared default instance, which both static
 * getters return. E answers numbered requests, and getFormat maps the stored format number through
 * BarcodeFormatNumbers.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;

public final class BarcodeScannerOptions extends b3_2<BarcodeScannerOptions, BarcodeScannerOptionsBuilder> implements k4_2 {
    private static final BarcodeScannerOptions DEFAULT_INSTANCE = new BarcodeScannerOptions();

    static {
        // DEFAULT_INSTANCE must stay declared above this block, since static initializers run in
        // textual order and a later declaration would still be null here.
        b3_2.y(BarcodeScannerOptions.class, DEFAULT_INSTANCE);
    }

    private int bitField0;
    private int format;
    private boolean enabled;
    /**
     * Starts at 2; case 0 of E reports it, and E's default branch sets it to 0 when o is null and
     * to 1 otherwise.
     */
    private byte memoizedIsInitialized = 2;
    private String name = "";
    private String description = "";

    public static BarcodeScannerOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Same shared instance, used as the fallback for an unset field.
    public static BarcodeScannerOptions getEmptyInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object E(int i, Object o, Object o2) {
        // The request number is shifted down by one: i = 1 returns the byte, i = 4 a new instance,
        // i = 5 a new builder, i = 6 the default, and i = 2 lands in the default branch.
        switch (i - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                Object[] objArr = {
                        "",
                        "",
                        "",
                        ResultInfoFormatVerifier.INSTANCE,
                        "",
                        ""
                };
                return b3_2.v(DEFAULT_INSTANCE,
                        "",
                        objArr);
            case 3:
                return new BarcodeScannerOptions();
            case 4:
                return new BarcodeScannerOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                this.memoizedIsInitialized = o == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getFormat() {
        // An unknown number gives 0, which is turned into 1, so format 5 gives 6 but both format 0
        // and format 20 give 1.
        int forNumber =
                BarcodeFormatNumbers.forNumber(this.format);
        return forNumber == 0 ? 1 : forNumber;
    }

    public final String getName() {
        return this.name;
    }
}
