/*
 * Binds the main screen, giving callers its LinearLayout root and its bottom navigation view after
 * one id lookup in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.activity_main}. */
public final class ActivityMainBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView bottomNavigation) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false mean the root is inflated detached and stays so.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // A true attachToParent needs a non-null parent, which Bindings.inflate adds the root to.
        return bind(Bindings.inflate(inflater, R.layout.activity_main, parent, attachToParent));
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Throws ClassCastException for a root that is not a LinearLayout, and
        // NullPointerException naming bottom_navigation if that id is absent.
        return new ActivityMainBinding((LinearLayout) rootView,
                Bindings.<BottomNavigationView>find(rootView, R.id.bottom_navigation));
    }
}
