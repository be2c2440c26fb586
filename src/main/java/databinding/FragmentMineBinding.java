/*
 * Binds the mine tab: bind finds seven children under a LinearLayout root (the avatar and name at
 * the top, four text rows and a logout button) and holds them in final fields for callers.
 */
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
    public final AppCompatImageView ivAvatar;

    /** user name ({@code R.id.tv_name}) */
    @NonNull
    public final AppCompatTextView tvName;

    /** USER_INFO row ({@code R.id.row_user_info}) */
    @NonNull
    public final AppCompatTextView rowUserInfo;

    /** USER_CHANGE_PASSWORD row ({@code R.id.row_change_password}) */
    @NonNull
    public final AppCompatTextView rowChangePassword;

    /** PRIVACY_SECURITY row ({@code R.id.row_privacy_security}) */
    @NonNull
    public final AppCompatTextView rowPrivacySecurity;

    /** ABOUT_US row ({@code R.id.row_about_us}) */
    @NonNull
    public final AppCompatTextView rowAboutUs;

    /** logout button ({@code R.id.btn_logout}) */
    @NonNull
    public final AppCompatButton btnLogout;

    /**
     * Private, so instances exist only after bind has found all seven views.
     */
    private FragmentMineBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivAvatar,
            @NonNull AppCompatTextView tvName,
            @NonNull AppCompatTextView rowUserInfo,
            @NonNull AppCompatTextView rowChangePassword,
            @NonNull AppCompatTextView rowPrivacySecurity,
            @NonNull AppCompatTextView rowAboutUs,
            @NonNull AppCompatButton btnLogout) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
        this.rowUserInfo = rowUserInfo;
        this.rowChangePassword = rowChangePassword;
        this.rowPrivacySecurity = rowPrivacySecurity;
        this.rowAboutUs = rowAboutUs;
        this.btnLogout = btnLogout;
    }

    @NonNull
    public LinearLayout getRoot() {
        // The view bind was given, typed as LinearLayout; a detached inflation must be added to a
        // container through this.
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach; the caller must place getRoot in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation itself never attaches; the root is added to parent by hand only when
        // attachToParent is true, so passing true with a null parent throws.
        return bind(Bindings.inflate(inflater, R.layout.fragment_mine, parent, attachToParent));
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // The four rows are AppCompatTextView and btn_logout must be an AppCompatButton; each
        // generic result is cast where it is passed as an argument, so a view of another class
        // fails here with ClassCastException rather than later.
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
