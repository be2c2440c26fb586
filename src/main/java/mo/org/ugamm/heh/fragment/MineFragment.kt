/*
 * Account tab that shows the user's name and avatar, opens web pages for user info, password
 * change, privacy and about, and asks before logging out. initViews binds the two views,
 * subscribes to login and profile events and draws the profile, while setupClickListeners attaches
 * the row and logout taps. Every subscription lasts until DESTROY, and each tap stream lets one
 * tap through per 500 ms.
 */
package mo.org.ugamm.heh.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import databinding.FragmentMineBinding
import com.trello.rxlifecycle4.android.FragmentEvent
import event.AppEvent
import intent.AppIntentBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import base.BaseFragment
import java.util.concurrent.TimeUnit
import dialog.ConfirmDialog
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.WebCode
import rxview.ViewClicks

class MineFragment : BaseFragment(R.layout.fragment_mine) {

    /**
     * Set in createContentView and cleared in onDestroyView; getBinding throws outside that span.
     */
    private var binding: FragmentMineBinding? = null


    private fun getBinding(): FragmentMineBinding = binding!!


    var nameView: AppCompatTextView? = null
    var avatarView: AppCompatImageView? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the returned root is this fragment's content
        // view.
        binding = FragmentMineBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Needs createContentView to have run first, because getBinding asserts the binding is set.
     */
    override fun initViews() {
        nameView = getBinding().tvName
        avatarView = getBinding().ivAvatar
        subscribeToBusEvents()
        showUserProfile()
    }

    /**
     * Events arrive on the main thread until DESTROY; only login and profile update events redraw,
     * and others are ignored.
     */
    private fun subscribeToBusEvents() {
        RxBus.getInstance()
            .observe(AppEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext {
                when (it.code) {
                    EventCode.onAppLogin -> showUserProfile()
                    EventCode.onUpdateUserProfile -> showUserProfile()
                    else -> {}
                }
            }
            .subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each row opens its own web code in a web view. throttleFirst keeps the first tap and drops
     * others for 500 ms, so a quick double tap opens one page.
     */
    override fun setupClickListeners() {
        ViewClicks.clicks(getBinding().rowUserInfo)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppIntentBuilder.openWebView(activity, WebCode.USER_INFO)
            }

        ViewClicks.clicks(getBinding().rowChangePassword)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppIntentBuilder.openWebView(activity, WebCode.USER_CHANGE_PASSWORD)
            }

        ViewClicks.clicks(getBinding().rowPrivacySecurity)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppIntentBuilder.openWebView(activity, WebCode.PRIVACY_SECURITY)
            }

        ViewClicks.clicks(getBinding().rowAboutUs)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppIntentBuilder.openWebView(activity, WebCode.ABOUT_US)
            }

        ViewClicks.clicks(getBinding().btnLogout)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The button only opens the dialog; logout runs in LogoutListener.
                showLogoutDialog()
            }
    }

    /**
     * Builds a new LogoutListener for each dialog and passes it to ConfirmDialog with the logout
     * message.
     */
    private fun showLogoutDialog() {
        val listener = LogoutListener()
        val message = getString(R.string.account_logout_confirm)
        ConfirmDialog.show(this@MineFragment.activity, message, listener)
    }

    /**
     * With no profile nothing changes. The name is shown as it is, without the home screen's
     * format string, and isElderly picks ic_mine_female when true and ic_mine_male otherwise.
     */
    private fun showUserProfile() {
        UserManager.instance.profile?.let {
            nameView?.text = it.displayName
            avatarView?.setImageResource(
                when (it.isElderly()) {
                    true -> R.drawable.ic_mine_female
                    else -> R.drawable.ic_mine_male
                }
            )
        }
    }

    /**
     * The clicked button (which) is ignored, so any button that reaches this listener logs out.
     * The user is cleared before the application restart.
     */
    private class LogoutListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            UserManager.instance.logout()
            CustomApplication.instance().restart()
        }
    }
}
