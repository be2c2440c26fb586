/*
 * Binds the web view screen: a toolbar bound through its own binding class, the UgammWebView and a
 * loading ProgressBar, all found once under a LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import mo.org.ugamm.heh.R;
import mo.org.ugamm.webview.UgammWebView;

/** View binding for {@code R.layout.activity_web_view}. */
public final class ActivityWebViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding rather than a view; its root is the view with id toolbar.
     */
    @NonNull
    public final LayoutWebToolbarBinding toolbar;

    @NonNull
    public final UgammWebView webView;

    @NonNull
    public final ProgressBar loadingView;

    private ActivityWebViewBinding(@NonNull LinearLayout rootView,
            @NonNull LayoutWebToolbarBinding toolbar,
            @NonNull UgammWebView webView,
            @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
        this.loadingView = loadingView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated against parent but added to it only when attachToParent is true,
        // and in that case parent must not be null.
        return bind(Bindings.inflate(inflater, R.layout.activity_web_view, parent, attachToParent));
    }

    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        // The toolbar view is found without a type argument and handed to
        // LayoutWebToolbarBinding.bind; lookups run left to right, so a missing toolbar is
        // reported before a missing web_view or loading_view.
        return new ActivityWebViewBinding((LinearLayout) rootView,
                LayoutWebToolbarBinding.bind(Bindings.find(rootView, R.id.toolbar)),
                Bindings.<UgammWebView>find(rootView, R.id.web_view),
                Bindings.<ProgressBar>find(rootView, R.id.loading_view));
    }
}
