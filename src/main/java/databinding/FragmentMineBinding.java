package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.fragment_mine}. */
public final class FragmentMineBinding {
    @NonNull
    private final LinearLayout rootView;

    /** avatar ({@code R.id.iv_avatar}) */
    @NonNull
    public final AppCompatImageView c;

    /** user name ({@code R.id.tv_name}) */
    @NonNull
    public final AppCompatTextView p;

    /** USER_INFO row ({@code R.id.row_user_info}) */
    @NonNull
    public final AppCompatTextView n;

    /** USER_CHANGE_PASSWORD row ({@code R.id.row_change_password}) */
    @NonNull
    public final AppCompatTextView l;

    /** PRIVACY_SECURITY row ({@code R.id.row_privacy_security}) */
    @NonNull
    public final AppCompatTextView m;

    /** ABOUT_US row ({@code R.id.row_about_us}) */
    @NonNull
    public final AppCompatTextView k;

    /** logout button ({@code R.id.btn_logout}) */
    @NonNull
    public final AppCompatButton b;

    private FragmentMineBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView c,
            @NonNull AppCompatTextView p,
            @NonNull AppCompatTextView n,
            @NonNull AppCompatTextView l,
            @NonNull AppCompatTextView m,
            @NonNull AppCompatTextView k,
            @NonNull AppCompatButton b) {
        this.rootView = rootView;
        this.c = c;
        this.p = p;
        this.n = n;
        this.l = l;
        this.m = m;
        this.k = k;
        this.b = b;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.fragment_mine, parent, attachToParent));
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        return new FragmentMineBinding((LinearLayout) rootView,
                Bindings.<AppCompatImageView>find(rootView, R.id.iv_avatar),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_name),
                Bindings.<AppCompatTextView>find(rootView, R.id.row_user_info),
                Bindings.<AppCompatTextView>find(rootView, R.id.row_change_password),
                Bindings.<AppCompatTextView>find(rootView, R.id.row_privacy_security),
                Bindings.<AppCompatTextView>find(rootView, R.id.row_about_us),
                Bindings.<AppCompatButton>find(rootView, R.id.btn_logout));
    }
}
