/*
 * Gives FeatureOptions a single shared default instance, handed to b3_2.y when the class loads,
 * and keeps no per-instance state.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;

/**
 * A message with no fields read here; FeatureOptionsBuilder builds it.
 */
public final class FeatureOptions extends b3_2<FeatureOptions, FeatureOptionsBuilder> implements k4_2 {
    private static final FeatureOptions DEFAULT_INSTANCE = new FeatureOptions();

    static {
        b3_2.y(FeatureOptions.class, DEFAULT_INSTANCE);
    }

    public static FeatureOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object E(int i, Object o, Object o2) {
        // i = 1 always yields 1, since nothing is memoized; i = 3 passes an empty array to b3_2.v;
        // i = 4, 5 and 6 give a new instance, a new builder and the default; anything else returns
        // null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return b3_2.v(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new FeatureOptions();
            case 4:
                return new FeatureOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
