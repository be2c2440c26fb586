/*
 * Stores one barcode scan result and exposes read accessors, while BarcodeSetBuilder changes an
 * instance only through the static setItemAt. A single shared DEFAULT_INSTANCE is registered with
 * b3_2 when the class loads, and E returns that instance, new instances, new builders or a field
 * table depending on a request code. Message-typed getters fall back to their type's default
 * instance when the field is null. Enum getters map stored ints through number tables with 1 as
 * the fallback, and the has-methods each test one bit of bitField0.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l1_2;

import java.util.List;

public final class BarcodeScanResult extends b3_2<BarcodeScanResult, BarcodeSetBuilder> implements k4_2 {
    /**
     * The field initializer runs before the static block below, so the registration call always
     * receives a fully built instance; getDefaultInstance and E's code 6 return this same object.
     */
    private static final BarcodeScanResult DEFAULT_INSTANCE = new BarcodeScanResult();

    static {
        b3_2.y(BarcodeScanResult.class, DEFAULT_INSTANCE);
    }

    /**
     * Presence flags read by the has-methods, one bit per field, for example 16 for title, 2048
     * for dimensions and 4096 for locations.
     */
    private int bitField0;
    private int mode;
    private int featureType;
    private zzdb rawFormat;
    private String rawValue;
    private j3_2<ResultItem> items;
    private CameraInfo cameraInfo;
    private Dimensions dimensions;
    private ResultInfo resultInfo;
    private Features features;
    private Sizes sizes;
    private double confidence;
    /**
     * Set to 2 by the constructor; E returns it for code 1 and overwrites it with 0 or 1 for any
     * code it does not list.
     */
    private byte memoizedIsInitialized;
    private l1_2 barcode;
    private Locations locations;
    private h3_2 intList;
    private String title = "";
    private j3_2 extras;
    private BarcodeScannerOptions scanOptions;
    private BarcodeSettings settings;
    private boolean valid;
    private ImageInfo imageInfo;
    private zzdb defaultFormat;

    public BarcodeScanResult() {
        this.memoizedIsInitialized = 2;
        // rawFormat and defaultFormat share this one value, so getFormat returns non-null on a
        // freshly constructed object.
        zzdb zzdbVar = zzdb.a;
        this.rawFormat = zzdbVar;
        this.rawValue = "";
        this.items = b3_2.s();
        this.intList = b3_2.r();
        this.title = "";
        this.extras = b3_2.s();
        // valid starts true independently of bit 512, so hasValid can be false while valid holds
        // true.
        this.valid = true;
        this.defaultFormat = zzdbVar;
    }

    public static BarcodeScanResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setItemAt(BarcodeScanResult barcodeScanResult, int i, ResultItem item) {
        // getClass throws NullPointerException for a null item before the list is touched.
        item.getClass();
        // When zzc() reports false, the list is replaced by what b3_2.t returns before the write,
        // so the set below goes into that replacement.
        if (!barcodeScanResult.items.zzc()) {
            barcodeScanResult.items = b3_2.t(barcodeScanResult.items);
        }
        // List.set only replaces an existing slot, so i must lie in 0..getItemsCount()-1; it never
        // appends.
        barcodeScanResult.items.set(i, item);
    }

    @Override
    public final Object E(int i, Object o, Object o2) {
        // Codes are shifted down by one: 1 reads the memo byte, 3 builds the field table, 4 a new
        // object, 5 a builder, 6 the shared default.
        switch (i - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                // Verifier instances and ResultItem.class sit at fixed positions in this array,
                // which b3_2.v receives with the default instance, so their order matters.
                Object[] objArr = {"", "", FormatVerifier.INSTANCE, "", "", "", FeatureTypeVerifier.INSTANCE, "", "", "", "", "", "",
                        "", ResultItem.class, "", "", ResultItem.class, "", "", "", "", "", "", "", ""};
                return b3_2.v(DEFAULT_INSTANCE,
                        "",
                        objArr);
            case 3:
                return new BarcodeScanResult();
            case 4:
                return new BarcodeSetBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Any unlisted code, including 2, records whether o was null (0) or not (1) and
                // returns null.
                this.memoizedIsInitialized = o == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    public final int getFeatureTypeValue() {
        int forNumber =
                FeatureTypeNumbers.forNumber(this.featureType);
        // A zero from forNumber is replaced by 1, so a stored featureType that forNumber maps to 0
        // reads back as 1.
        return forNumber == 0 ? 1 : forNumber;
    }

    public final int getItemsCount() {
        return this.items.size();
    }

    public final l1_2 getBarcode() {
        l1_2 barcode = this.barcode;
        // Falls back to l1_2.G() so callers never receive null here.
        return barcode == null ? l1_2.G() : barcode;
    }

    public final Dimensions getDimensions() {
        Dimensions dimensions = this.dimensions;
        return dimensions == null ? Dimensions.getDefaultInstance() : dimensions;
    }

    public final CameraInfo getCameraInfo() {
        CameraInfo cameraInfo = this.cameraInfo;
        return cameraInfo == null ? CameraInfo.getDefaultInstance() : cameraInfo;
    }

    public final Locations getLocations() {
        Locations locations = this.locations;
        return locations == null ? Locations.getDefaultInstance() : locations;
    }

    public final ResultInfo getResultInfo() {
        ResultInfo resultInfo = this.resultInfo;
        return resultInfo == null ? ResultInfo.getEmptyInstance() : resultInfo;
    }

    public final Features getFeatures() {
        Features features = this.features;
        return features == null ? Features.getDefaultInstance() : features;
    }

    public final BarcodeSettings getSettings() {
        BarcodeSettings settings = this.settings;
        return settings == null ? BarcodeSettings.getDefaultInstance() : settings;
    }

    public final Sizes getSizes() {
        Sizes sizes = this.sizes;
        return sizes == null ? Sizes.getDefaultInstance() : sizes;
    }

    public final BarcodeScannerOptions getScanOptions() {
        BarcodeScannerOptions scanOptions = this.scanOptions;
        return scanOptions == null ? BarcodeScannerOptions.getEmptyInstance() : scanOptions;
    }

    public final zzdb getFormat() {
        return this.rawFormat;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    /**
     * Returns the field itself; after setItemAt replaces the list, a previously returned reference
     * may no longer be the field.
     */
    public final List getItemsList() {
        return this.items;
    }

    public final boolean hasDimensions() {
        return (this.bitField0 & 2048) != 0;
    }

    public final boolean hasTitle() {
        return (this.bitField0 & 16) != 0;
    }

    public final boolean hasLocations() {
        return (this.bitField0 & 4096) != 0;
    }

    public final boolean hasSizes() {
        return (this.bitField0 & 32) != 0;
    }

    public final boolean hasExtras() {
        return (this.bitField0 & 1024) != 0;
    }

    public final boolean hasFeatureOptions() {
        return (this.bitField0 & 64) != 0;
    }

    public final boolean hasConfidence() {
        return (this.bitField0 & 128) != 0;
    }

    public final boolean hasValid() {
        return (this.bitField0 & 512) != 0;
    }

    public final boolean hasDefaultFormat() {
        return (this.bitField0 & 256) != 0;
    }

    public final int getModeValue() {
        int forNumber =
                ScanModeNumbers.forNumber(this.mode);
        // Same zero-to-1 fallback as getFeatureTypeValue, applied to mode through ScanModeNumbers.
        return forNumber == 0 ? 1 : forNumber;
    }
}
