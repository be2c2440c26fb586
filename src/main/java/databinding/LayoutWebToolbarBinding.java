/*
 * Binds the web toolbar layout: a LinearLayout root that holds a status bar strip, a nested
 * navigation bar, a bottom Toolbar and the title text. The inflate overloads end in bind, which
 * casts the root and looks up each child by id. The nav bar child is wrapped through
 * LayoutWebNavBarBinding.bind, so callers reach it as a nested binding rather than a bare view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.layout_web_toolbar}. */
public final class LayoutWebToolbarBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout statusBar;

    /**
     * This is a nested binding, not a View; its view is navBar.getRoot().
     */
    @NonNull
    public final LayoutWebNavBarBinding navBar;

    @NonNull
    public final Toolbar bottomBar;

    /** title ({@code R.id.toolbar_title}, the id BaseActivity.setupToolbarTitle writes to) */
    @NonNull
    public final AppCompatTextView titleView;

    private LayoutWebToolbarBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout statusBar,
            @NonNull LayoutWebNavBarBinding navBar,
            @NonNull Toolbar bottomBar,
            @NonNull AppCompatTextView titleView) {
        this.rootView = rootView;
        this.statusBar = statusBar;
        this.navBar = navBar;
        this.bottomBar = bottomBar;
        this.titleView = titleView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWebToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.layout_web_toolbar, parent, attachToParent));
    }

    @NonNull
    public static LayoutWebToolbarBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws ClassCastException.
        return new LayoutWebToolbarBinding((LinearLayout) rootView,
                Bindings.<LinearLayout>find(rootView, R.id.status_bar),
                LayoutWebNavBarBinding.bind(Bindings.find(rootView, R.id.nav_bar)),
                Bindings.<Toolbar>find(rootView, R.id.bottom_bar),
                Bindings.<AppCompatTextView>find(rootView, R.id.toolbar_title));
    }
}
