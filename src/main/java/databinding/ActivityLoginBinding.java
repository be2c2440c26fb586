/*
 * Binds the login screen: it inflates activity_login with or without a parent, then looks up each
 * child once, so callers reach the two inputs, the error text, the login button and the two text
 * links through final fields. The root must be a LinearLayout and every listed id must exist, or
 * bind throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import mo.org.ugamm.heh.R;

/** View binding for {@code R.layout.activity_login}. */
public final class ActivityLoginBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatEditText usernameInput;

    @NonNull
    public final AppCompatEditText passwordInput;

    @NonNull
    public final AppCompatTextView errorText;

    @NonNull
    public final TextButton loginButton;

    @NonNull
    public final AppCompatTextView forgotPassword;

    @NonNull
    public final AppCompatTextView register;

    /**
     * Private, so instances come only from bind, which has already found every view.
     */
    private ActivityLoginBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatEditText usernameInput,
            @NonNull AppCompatEditText passwordInput,
            @NonNull AppCompatTextView errorText,
            @NonNull TextButton loginButton,
            @NonNull AppCompatTextView forgotPassword,
            @NonNull AppCompatTextView register) {
        this.rootView = rootView;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.errorText = errorText;
        this.loginButton = loginButton;
        this.forgotPassword = forgotPassword;
        this.register = register;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and stays detached until the caller adds
        // getRoot somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing attachToParent as true needs a non-null parent, since Bindings.inflate adds the
        // root to it.
        return bind(Bindings.inflate(inflater, R.layout.activity_login, parent, attachToParent));
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the layout root is not a LinearLayout; the finds
        // then run in argument order, so the first missing id, such as username_input, is the one
        // named in the NullPointerException.
        return new ActivityLoginBinding((LinearLayout) rootView,
                Bindings.<AppCompatEditText>find(rootView, R.id.username_input),
                Bindings.<AppCompatEditText>find(rootView, R.id.password_input),
                Bindings.<AppCompatTextView>find(rootView, R.id.error_text),
                Bindings.<TextButton>find(rootView, R.id.login_button),
                Bindings.<AppCompatTextView>find(rootView, R.id.forgot_password),
                Bindings.<AppCompatTextView>find(rootView, R.id.register));
    }
}
