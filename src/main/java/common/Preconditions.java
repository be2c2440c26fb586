package common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Argument checks.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Returns reference, or throws NullPointerException when it is null.
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
