package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.fragment_home}. */
public final class FragmentHomeBinding {
    @NonNull
    private final LinearLayout rootView;

    /** avatar ({@code R.id.iv_avatar}) */
    @NonNull
    public final AppCompatImageView b;

    /** user name ({@code R.id.tv_username}) */
    @NonNull
    public final AppCompatTextView w;

    /** today's date ({@code R.id.tv_date}) */
    @NonNull
    public final AppCompatTextView s;

    /** today's steps ({@code R.id.tv_steps}) */
    @NonNull
    public final AppCompatTextView t;

    /** first entry tile ({@code R.id.ll_entry_first}) */
    @NonNull
    public final LinearLayout k;

    /** second entry tile ({@code R.id.ll_entry_second}) */
    @NonNull
    public final LinearLayout l;

    /** third entry tile ({@code R.id.ll_entry_third}) */
    @NonNull
    public final LinearLayout m;

    /** first entry icon ({@code R.id.iv_entry_first}) */
    @NonNull
    public final AppCompatImageView d;

    /** second entry icon ({@code R.id.iv_entry_second}) */
    @NonNull
    public final AppCompatImageView e;

    /** third entry icon ({@code R.id.iv_entry_third}) */
    @NonNull
    public final AppCompatImageView f;

    /** first entry title ({@code R.id.tv_entry_first}) */
    @NonNull
    public final AppCompatTextView p;

    /** second entry title ({@code R.id.tv_entry_second}) */
    @NonNull
    public final AppCompatTextView q;

    /** third entry title ({@code R.id.tv_entry_third}) */
    @NonNull
    public final AppCompatTextView r;

    private FragmentHomeBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView b,
            @NonNull AppCompatTextView w,
            @NonNull AppCompatTextView s,
            @NonNull AppCompatTextView t,
            @NonNull LinearLayout k,
            @NonNull LinearLayout l,
            @NonNull LinearLayout m,
            @NonNull AppCompatImageView d,
            @NonNull AppCompatImageView e,
            @NonNull AppCompatImageView f,
            @NonNull AppCompatTextView p,
            @NonNull AppCompatTextView q,
            @NonNull AppCompatTextView r) {
        this.rootView = rootView;
        this.b = b;
        this.w = w;
        this.s = s;
        this.t = t;
        this.k = k;
        this.l = l;
        this.m = m;
        this.d = d;
        this.e = e;
        this.f = f;
        this.p = p;
        this.q = q;
        this.r = r;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.fragment_home, parent, attachToParent));
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        return new FragmentHomeBinding((LinearLayout) rootView,
                Bindings.<AppCompatImageView>find(rootView, R.id.iv_avatar),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_username),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_date),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_steps),
                Bindings.<LinearLayout>find(rootView, R.id.ll_entry_first),
                Bindings.<LinearLayout>find(rootView, R.id.ll_entry_second),
                Bindings.<LinearLayout>find(rootView, R.id.ll_entry_third),
                Bindings.<AppCompatImageView>find(rootView, R.id.iv_entry_first),
                Bindings.<AppCompatImageView>find(rootView, R.id.iv_entry_second),
                Bindings.<AppCompatImageView>find(rootView, R.id.iv_entry_third),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_entry_first),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_entry_second),
                Bindings.<AppCompatTextView>find(rootView, R.id.tv_entry_third));
    }
}
