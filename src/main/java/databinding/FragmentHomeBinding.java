/*
 * Binds the home tab: bind looks up thirteen children of a LinearLayout root and keeps them in
 * final fields. They are the user header (avatar, name, date, steps) and three entry tiles, each
 * with a container, an icon and a title. Callers either inflate through one of the two inflate
 * overloads or bind a view that is already inflated, and both paths end in the same checked
 * lookups.
 */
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
    /**
     * Not public; getRoot exposes it, typed as LinearLayout because bind casts to that type.
     */
    @NonNull
    private final LinearLayout rootView;

    /** avatar ({@code R.id.iv_avatar}) */
    @NonNull
    public final AppCompatImageView ivAvatar;

    /** user name ({@code R.id.tv_username}) */
    @NonNull
    public final AppCompatTextView tvUsername;

    /** today's date ({@code R.id.tv_date}) */
    @NonNull
    public final AppCompatTextView tvDate;

    /** today's steps ({@code R.id.tv_steps}) */
    @NonNull
    public final AppCompatTextView tvSteps;

    /** first entry tile ({@code R.id.ll_entry_first}) */
    @NonNull
    public final LinearLayout llEntryFirst;

    /** second entry tile ({@code R.id.ll_entry_second}) */
    @NonNull
    public final LinearLayout llEntrySecond;

    /** third entry tile ({@code R.id.ll_entry_third}) */
    @NonNull
    public final LinearLayout llEntryThird;

    /** first entry icon ({@code R.id.iv_entry_first}) */
    @NonNull
    public final AppCompatImageView ivEntryFirst;

    /** second entry icon ({@code R.id.iv_entry_second}) */
    @NonNull
    public final AppCompatImageView ivEntrySecond;

    /** third entry icon ({@code R.id.iv_entry_third}) */
    @NonNull
    public final AppCompatImageView ivEntryThird;

    /** first entry title ({@code R.id.tv_entry_first}) */
    @NonNull
    public final AppCompatTextView tvEntryFirst;

    /** second entry title ({@code R.id.tv_entry_second}) */
    @NonNull
    public final AppCompatTextView tvEntrySecond;

    /** third entry title ({@code R.id.tv_entry_third}) */
    @NonNull
    public final AppCompatTextView tvEntryThird;

    /**
     * Private, so every instance comes from bind with all thirteen views already found.
     */
    private FragmentHomeBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivAvatar,
            @NonNull AppCompatTextView tvUsername,
            @NonNull AppCompatTextView tvDate,
            @NonNull AppCompatTextView tvSteps,
            @NonNull LinearLayout llEntryFirst,
            @NonNull LinearLayout llEntrySecond,
            @NonNull LinearLayout llEntryThird,
            @NonNull AppCompatImageView ivEntryFirst,
            @NonNull AppCompatImageView ivEntrySecond,
            @NonNull AppCompatImageView ivEntryThird,
            @NonNull AppCompatTextView tvEntryFirst,
            @NonNull AppCompatTextView tvEntrySecond,
            @NonNull AppCompatTextView tvEntryThird) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvUsername = tvUsername;
        this.tvDate = tvDate;
        this.tvSteps = tvSteps;
        this.llEntryFirst = llEntryFirst;
        this.llEntrySecond = llEntrySecond;
        this.llEntryThird = llEntryThird;
        this.ivEntryFirst = ivEntryFirst;
        this.ivEntrySecond = ivEntrySecond;
        this.ivEntryThird = ivEntryThird;
        this.tvEntryFirst = tvEntryFirst;
        this.tvEntrySecond = tvEntrySecond;
        this.tvEntryThird = tvEntryThird;
    }

    /**
     * Returns the same view bind was given, which is the one to add to a container when it was
     * inflated detached.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attach; the caller places getRoot in a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated against parent, which supplies its layout params, but is not
        // attached; only when attachToParent is true is it added, and then parent must not be
        // null.
        return bind(Bindings.inflate(inflater, R.layout.fragment_home, parent, attachToParent));
    }

    /**
     * rootView can come from any inflation, as long as it is the root of fragment_home.
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // The cast runs first, then thirteen finds in argument order; the first absent id, say
        // tv_steps before ll_entry_first, ends the bind with a NullPointerException that carries
        // its resource name, and the constructor never runs, so no partly filled binding exists.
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
