/*
 * Lazily creates one process-wide cache over a private SharedPreferences file and reads the
 * signed-in GoogleSignInAccount from it. getInstance builds the instance under the static
 * instanceLock, so concurrent first calls still produce a single object. Reads go through
 * getString, which holds the per-instance lock. The account lookup takes two steps: first the
 * default account id, then the JSON stored under a key built from that id, which is parsed into an
 * account.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInCache {
    public static final Lock instanceLock = new ReentrantLock();

    @Nullable
    @GuardedBy("instanceLock")
    public static SignInCache instance;

    public final Lock lock = new ReentrantLock();
    @GuardedBy("lock")
    public final SharedPreferences prefs;

    public SignInCache(Context context) { this.prefs = context.getSharedPreferences(
            "com.google.android.gms.signin", Context.MODE_PRIVATE); }

    /**
     * Joins with a colon, e.g. buildKey("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc".
     */
    public static final String buildKey(String key, String id) {
        return key + ":" + id;
    }

    @NonNull
    public static SignInCache getInstance(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        Lock instanceLock = SignInCache.instanceLock;
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is used, so the shared instance is not tied to the
                // caller's context.
                instance = new SignInCache(context.getApplicationContext());
            }

            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    @Nullable
    public GoogleSignInAccount getSignedInAccount() {
        String accountId = this.getString("defaultGoogleSignInAccount");
        // A missing or empty id returns null before the second lookup is attempted.
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String accountJson = this.getString(buildKey("googleSignInAccount", accountId));
        if (accountJson == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.zab(accountJson);
        } catch (JSONException e) {
            // 解析失败时视为未登录
            return null;
        }
    }

    @Nullable
    public final String getString(@NonNull String key) {
        this.lock.lock();

        String value;
        try {
            // An absent key yields null rather than throwing.
            value = this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }

        return value;
    }
}
