/*
 * Shows a username and password form and sends the credentials to the auth service. On success it
 * fetches the profile using the returned authorization header, then hands both to the user
 * singleton. Clicks on the login, forgot-password and registration buttons are throttled and bound
 * to the activity lifecycle. When launched for a result, the screen returns the token and
 * finishes; otherwise it opens the main screen. Server errors and empty results appear in the
 * error text view.
 */
package mo.org.ugamm.heh.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.jakewharton.rxbinding4.view.clicks
import com.trello.rxlifecycle4.android.ActivityEvent
import databinding.ActivityLoginBinding
import dialog.LoadingDialog
import intent.AppIntentBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import logger.AppLogger
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.account.model.LoginError
import mo.org.ugamm.heh.api.exception.ExceptionHandle.ApiException
import mo.org.ugamm.heh.common.activity.CustomActivity
import mo.org.ugamm.heh.data.WebCode
import mo.org.ugamm.heh.util.JsonUtils
import app.rx.observer.ApiObserver
import app.api.service.ApiClient
import app.api.service.AuthService

class LoginActivity : CustomActivity() {

    private lateinit var binding: ActivityLoginBinding

    /**
     * Sets the binding that initViews reads, so it has to run before initViews.
     */
    override fun initLayout() {
        super.initBase()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private var usernameInput: AppCompatEditText? = null
    private var passwordInput: AppCompatEditText? = null
    private var errorText: AppCompatTextView? = null

    /**
     * Taken from the login response header, so that onSuccess can pair it with the profile JSON.
     */
    private var authToken: String? = null // holds the auth token
    /**
     * Set from the "api_login" extra that startForResult puts in the intent.
     */
    private var loginForResult: Boolean = false // whether activity started for result

    override fun initViews() {
        usernameInput = binding.usernameInput
        passwordInput = binding.passwordInput
        errorText = binding.errorText

        loginForResult = intent.getBooleanExtra("api_login", false)

        // login action button
        binding.loginButton?.let {
            it.textViewObject.setTypeface(null, Typeface.BOLD)
            // throttleFirst passes the first click and drops any others within one second, so a
            // double tap sends one login request.
            it.clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .compose(this.bindToLifecycle())
                    .subscribe {
                        _ -> attemptLogin()
                    }
        }

        // forgot password action button
        binding.forgotPassword?.let {
            it.clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .compose(this.bindToLifecycle())
                    .subscribe {
                        _ -> openForgotPassword()
                    }
        }

        // register action button
        binding.register?.let {
            it.clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .compose(this.bindToLifecycle())
                    .subscribe {
                        _ -> openRegistration()
                    }
        }

    }


    /**
     * Trims both fields and stops at the first blank one, putting focus on it and showing the
     * required-fields message. Only when both are filled does it call doLogin, so a password of
     * only spaces counts as missing.
     */
    private fun validateInputs() {
        errorText?.setText("")
        usernameInput?.clearFocus()
        passwordInput?.clearFocus()

        val username = usernameInput?.text?.trim()
        val password = passwordInput?.text?.trim()

        if (username.isNullOrBlank()) {
            usernameInput?.requestFocus()
            errorText?.setText(getString(R.string.login_name_pass_required))
            return
        }

        if (password.isNullOrBlank()) {
            passwordInput?.requestFocus()
            errorText?.setText(getString(R.string.login_name_pass_required))
            return
        }

        doLogin(username.toString(), password.toString())
    }

    private fun doLogin(username: String, password: String) {
        LoadingDialog.show(this)
        // Cleared so that a token from an earlier attempt cannot pair with a later profile.
        authToken = null

        val service = ApiClient.createService(AuthService::class.java)
        // Chains the profile request onto a successful login and ends the chain when the activity
        // is destroyed. Each failure path without a usable message becomes an empty string, which
        // onSuccess treats as a generic failure.
        service.login(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { result ->
                    if (result.isSuccessful) {
                        // The token comes from the authorization response header and is passed to
                        // the profile request.
                        val authToken = result.headers()["authorization"]
                        if (!authToken.isNullOrBlank()) {
                            this.authToken = authToken
                            service.getProfile(authToken)
                        }
                        else {
                            Observable.just("")
                        }
                    } else {
                        val errorJson = result.errorBody()?.string()
                        AppLogger.warn(getLogTag(), "doLogin faile >> $errorJson")

                        // Only an error body that parses to a non-blank errorMsg becomes an
                        // ApiException with code 401. That way its text reaches onApiError and is
                        // shown to the user.
                        val error = JsonUtils.getInstance().fromJson(errorJson, LoginError::class.java)
                        if (error != null && !error.errorMsg.isNullOrBlank()) {
                            val apiEx = ApiException(RuntimeException(error.errorMsg), 401)
                            apiEx.setMessage(error.errorMsg)
                            Observable.error(apiEx)
                        } else {
                            Observable.just("")
                        }
                    }
                }
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiObserver<String>() {
                    override fun onApiError(code: Int, e: ApiException?) {
                        AppLogger.error(getLogTag(), "doLogin error >> ", e)
                        LoadingDialog.dismiss()
                        showErrorMessage(e?.message)
                    }

                    override fun onSuccess(result: String) {
                        LoadingDialog.dismiss()
                        // Both a non-blank profile and a stored token are needed. For example, a
                        // success response without an authorization header leaves authToken null
                        // and shows the generic failure text.
                        if (!result.isBlank() && !authToken.isNullOrBlank()) {
                            onLoginSucceeded(result, authToken)
                        } else {
                            showErrorMessage()
                        }
                    }
                })
    }

    private fun attemptLogin() {
        validateInputs()
    }

    /**
     * Falls back to the login_failed string when no usable message is given.
     */
    private fun showErrorMessage(message: String? = null) {
        if (message.isNullOrBlank()) {
            errorText?.setText(getString(R.string.login_failed))
        } else {
            errorText?.setText(message)
        }
    }

    private fun onLoginSucceeded(profileJson: String?, authToken: String?) {

        // If the user singleton rejects the profile, for example one with a blank username, the
        // screen stays open and shows the generic error.
        if (UserManager.instance.login(profileJson, authToken)) {
            if (this.loginForResult) {
                val result = Intent()
                // The token is read back from the user singleton, which now holds the value that
                // login just stored.
                result.putExtra("api_login_authToken", UserManager.instance.getAuthToken())
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            else {
                navigateToMain()
            }
        } else {
            showErrorMessage()
        }
    }

    private fun openForgotPassword() {
        AppIntentBuilder.openWebView(this, WebCode.FORGOT_PASSWORD)
    }

    private fun navigateToMain() {
        // Forwards this screen's extras to the main screen.
        MainActivity.start(this, this.intent.extras)
        this.finish()
    }

    private fun openRegistration() {
        AppIntentBuilder.openWebView(this, WebCode.USER_REG)
    }

    companion object {
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and clears
            // the existing activities, so it can also be started from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Marks the intent with "api_login", so the screen returns the token through setResult
         * instead of opening the main screen. If the activity is null, nothing is started.
         */
        fun startForResult(activity: Activity?, requestCode: Int) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("api_login", true)
            activity?.startActivityForResult(intent, requestCode)
        }

        fun launch(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }

    }
}
