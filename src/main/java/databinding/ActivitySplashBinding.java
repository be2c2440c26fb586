/*
 * Wraps only the splash layout's root; there are no child views to look up, so binding is just a
 * cast of the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.activity_splash}. */
public final class ActivitySplashBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivitySplashBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // A true attachToParent requires a non-null parent, to which Bindings.inflate adds the
        // root.
        return bind(Bindings.inflate(inflater, R.layout.activity_splash, parent, attachToParent));
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // No id lookup happens here, so a wrong layout fails only at this cast, with
        // ClassCastException.
        return new ActivitySplashBinding((LinearLayout) rootView);
    }
}
