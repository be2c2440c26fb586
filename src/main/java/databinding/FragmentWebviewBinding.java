/*
 * Holds typed references to the views of the web page screen: a FrameLayout root that holds a
 * pull-to-refresh container, the UgammWebView and a progress bar. Both inflate overloads end in
 * bind, which casts the root and looks up each child by id through Bindings.find. A binding can
 * therefore be made for a freshly inflated layout or for a view tree that already exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import mo.org.ugamm.heh.R;
import mo.org.ugamm.webview.UgammWebView;

/** View binding for {@code R.layout.fragment_webview}. */
public final class FragmentWebviewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final UgammWebView webView;

    @NonNull
    public final ProgressBar progressView;

    private FragmentWebviewBinding(@NonNull FrameLayout rootView,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull UgammWebView webView,
            @NonNull ProgressBar progressView) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
        this.progressView = progressView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToParent false, the new root stays detached, so the caller must
        // add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.fragment_webview, parent, attachToParent));
    }

    @NonNull
    public static FragmentWebviewBinding bind(@NonNull View rootView) {
        // The cast assumes the layout's root is a FrameLayout; binding any other root throws
        // ClassCastException.
        return new FragmentWebviewBinding((FrameLayout) rootView,
                Bindings.<SwipeRefreshLayout>find(rootView, R.id.swipe_refresh),
                Bindings.<UgammWebView>find(rootView, R.id.web_view),
                Bindings.<ProgressBar>find(rootView, R.id.progress_view));
    }
}
