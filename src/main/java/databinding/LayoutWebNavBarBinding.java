/*
 * Binds the navigation bar layout, which exposes only its root. No child view is looked up, so
 * bind accepts any View and wraps it as it is.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.layout_web_nav_bar}. */
public final class LayoutWebNavBarBinding {
    @NonNull
    private final View rootView;

    private LayoutWebNavBarBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWebNavBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWebNavBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.layout_web_nav_bar, parent, attachToParent));
    }

    @NonNull
    public static LayoutWebNavBarBinding bind(@NonNull View rootView) {
        // With no cast and no id lookup here, LayoutWebToolbarBinding can wrap the view it finds
        // at R.id.nav_bar directly.
        return new LayoutWebNavBarBinding(rootView);
    }
}
