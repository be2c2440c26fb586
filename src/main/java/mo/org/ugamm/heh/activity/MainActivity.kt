/*
 * Hosts the four bottom-navigation tabs and turns step counts into app-wide events. Setup in
 * initListeners syncs remote data, acts on launch extras and asks for activity-recognition
 * permission (plus notification permission from API 26). Once permission is held, counting starts
 * one of two ways: reading a step sensor every minute, or binding and starting StepService and
 * polling it every 500 ms through Messengers. Every count arrives in postStepsUpdate, which stores
 * it in steps and posts onUpdateSteps. onResume, onPause and an optional preference-driven
 * interval push that stored value to AppStepManager. RxBus events re-sync data, show a one-shot
 * token dialog or route push extras through handleIntentExtras.
 */
package mo.org.ugamm.heh.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.trello.rxlifecycle4.android.ActivityEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.account.TokenManager
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.account.refreshProfile
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.common.activity.CustomActivity
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.core.service.StepService
import mo.org.ugamm.heh.data.AppStepManager
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WhitelistManager
import mo.org.ugamm.heh.data.syncWhitelist
import mo.org.ugamm.heh.data.domain.StepInfo
import mo.org.ugamm.heh.data.syncTodayStep
import mo.org.ugamm.heh.data.fetchAndApplyConfig
import mo.org.ugamm.heh.fragment.HomeFragment
import mo.org.ugamm.heh.fragment.MessageFragment
import mo.org.ugamm.heh.fragment.MineFragment
import mo.org.ugamm.heh.fragment.ServiceFragment
import mo.org.ugamm.heh.push.PushServiceManager
import mo.org.ugamm.heh.util.JsonUtils
import mo.org.ugamm.heh.webview.manager.WebViewManager

import app.prefs.PreferenceEntries
import app.push.registerRegistrationId
import databinding.ActivityMainBinding
import backpress.VisibleFragment
import event.AppEvent
import intent.AppIntentBuilder
import logger.AppLogger
import sensor.StepSensor
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AppSettingsDialog

class MainActivity : CustomActivity(), EasyPermissions.PermissionCallbacks,
    Handler.Callback {
    /**
     * Set in initLayout; initData reads bottomNavigation from it, so the layout must be inflated
     * before initData runs.
     */
    lateinit var binding: ActivityMainBinding
    private var navigationView: BottomNavigationView? = null
    /**
     * Holds the result of bindService. onDestroy unbinds only when it is true, so the sensor path,
     * which never binds, skips unbinding.
     */
    private var serviceBound = false
    /**
     * The Handler is created during construction with this activity as its callback, so service
     * replies land in handleMessage on the thread that built the activity.
     */
    private val localMessenger: Messenger = Messenger(Handler(this))
    /**
     * Replaced by a fresh Messenger over the service binder on every BindTask run.
     */
    private var serviceMessenger: Messenger? = null
    private lateinit var pollTask: TimerTask
    private var pollTimer: Timer? = null
    /**
     * Holds the last count from the sensor or the service. It stays 0 until the first update, so
     * the first onResume syncs 0.
     */
    private var steps: Int = 0
    /**
     * Kept so onPause can stop the sync interval that onResume starts.
     */
    private var stepPollingDisposable: Disposable? = null
    private val serviceConnection: ServiceConnection = ServiceConn()
    /**
     * Stops token-invalid dialogs from stacking; only the dialog's OK button resets it.
     */
    private var isTokenDialogShown = false

    private inner class ServiceConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Every connection schedules a new BindTask on its own Timer thread, in place of an
            // earlier connection's. It runs immediately and then every 500 ms, asking the service
            // for the current steps each time, until the activity is destroyed.
            pollTimer?.cancel()
            pollTask = BindTask(this@MainActivity, service)
            pollTimer = Timer()
            pollTimer?.schedule(pollTask, 0, 500L)
        }

        /**
         * Nothing is cancelled here; the poll timer stops only on a later connection or in
         * onDestroy.
         */
        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    /**
     * Each name doubles as the fragment-manager tag through toString, for example "HOME".
     */
    private enum class FragType {
        HOME, MESSAGE, SERVICE, MINE;
    }

    override fun initListeners() {
        super.initListeners()

        syncAppData()
        handleIntentExtras(this.intent.extras)
        // The pending redirect is consumed once: it is cleared before opening, so a later pass
        // does not reopen it.
        val url = WebViewManager.instance.redirectUrl
        if (!url.isNullOrBlank()) {
            WebViewManager
                .instance
                .redirectUrl = null
            AppIntentBuilder.openUrl(this, url)
        }

        // Either starts counting at once or asks the user; a grant comes back through
        // onRequestPermissionsResult.
        requestPermissions()

        uploadStepRecords()
        observeForegroundEvents()

    }

    override fun initData() {
        navigationView = binding.bottomNavigation
        navigationView?.itemIconTintList = null
        // Known tab ids return true so the item shows as selected; any other id returns false and
        // leaves the selection unchanged.
        navigationView?.setOnItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    showFragment(FragType.HOME)
                    return@setOnItemSelectedListener true
                }

                R.id.navigation_message -> {
                    showFragment(FragType.MESSAGE)
                    return@setOnItemSelectedListener true
                }

                R.id.navigation_service -> {
                    showFragment(FragType.SERVICE)
                    return@setOnItemSelectedListener true
                }

                R.id.navigation_mine -> {
                    showFragment(FragType.MINE)
                    return@setOnItemSelectedListener true
                }
            }
            return@setOnItemSelectedListener false
        }
        showFragment(FragType.HOME)
        // The home tab is added at once, so a tab chosen by the launch extras hides it.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Bound to DESTROY. onAppForegrounded is also observed in observeForegroundEvents, so a single
     * foreground event both re-syncs data and triggers uploadStepRecords.
     */
    override fun onReady() {
        // singleton
        RxBus.getInstance()
            .observe(AppEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnNext { event: AppEvent ->
                when (event.code) {
                    EventCode.onAppForegrounded -> {
                        syncAppData()
                    }

                    EventCode.onTokenInvalid -> {
                        showTokenDialog()
                    }

                    EventCode.onPushEvent -> {
                        handleIntentExtras(event.data as? Bundle)
                    }

                    else -> {}
                }
            }
            .subscribe()
    }

    /**
     * A second subscription to the same bus, filtered to foreground events only.
     */
    private fun observeForegroundEvents() {
        RxBus.getInstance()
            .observe(AppEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnNext { event: AppEvent ->
                when (event.code) {
                    EventCode.onAppForegrounded -> {
                        uploadStepRecords()
                    }

                    else -> {}
                }
            }
            .subscribe()
    }

    override fun initLayout() {
        super.initBase()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun clearUserSession() {
        UserManager
            .instance
            .logout()
        CustomApplication
            .instance()
            .restart()
    }

    /**
     * The visible tab gets the first chance to consume back; the activity handles back only when
     * the tab declines.
     */
    override fun onBackPressed() {
        if (!isBackHandled) {
            super.onBackPressed()
        }
    }

    /**
     * Returns the first added, non-hidden fragment in the manager's list order. Because
     * showFragment hides the old tab on every switch, this is the current tab.
     */
    private fun getVisibleFragment(): Fragment? {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null && fragment.isAdded && !fragment.isHidden) {
                return fragment
            }
        }
        return null
    }

    /**
     * False when no fragment is visible or the visible one is not a VisibleFragment.
     */
    private val isBackHandled: Boolean
        get() {
            val fragment = getVisibleFragment() as? VisibleFragment
            return fragment?.handleBackPressed() == true
        }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Extras from a relaunch or a push while running go through the same path as launch
        // extras.
        handleIntentExtras(intent.extras)
    }

    /**
     * Reuses a tab by its tag and returns early if that tab is already visible. Otherwise it hides
     * the current tab and shows or adds the target. Example, from HOME to MINE the first time: the
     * lookup of "MINE" is null, so a new MineFragment is added under tag "MINE" and HOME is
     * hidden. Going back finds HOME already added and only shows it.
     */
    @Synchronized
    private fun showFragment(tag: FragType, args: Bundle? = null) {
        var targetFragment: Fragment? =
            supportFragmentManager.findFragmentByTag(tag.toString())
        val currentFragment: Fragment? = getVisibleFragment()
        if (targetFragment != null) {
            if (currentFragment != null && currentFragment == targetFragment) {
                return
            }
        } else {
            targetFragment = when (tag) {
                FragType.HOME ->
                    HomeFragment()

                FragType.MESSAGE ->
                    MessageFragment()

                FragType.SERVICE ->
                    ServiceFragment()

                FragType.MINE ->
                    MineFragment()
            }
        }
        if (targetFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                transaction.hide(currentFragment)
            }
            if (targetFragment.isAdded) {
                transaction.show(targetFragment)
                    .commitAllowingStateLoss()
            } else {
                transaction.add(
                    R.id.fragment_container,
                    targetFragment,
                    tag.toString()
                )
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Parses the "notificationExtras" JSON into a map. A payload holding both myMsgNo and jumpUrl
     * is handled here and never reaches tab switching, even when nothing opens. Example: jumpUrl
     * "true" with a non-blank url opens that url; jumpUrl "false", or any value that is not a
     * string (cast to null), opens nothing.
     */
    private fun handleIntentExtras(args: Bundle?) {
        val notifJSON = args?.getString("notificationExtras")
        val notifExtra = JsonUtils.parseMap(notifJSON)
        if (notifExtra.containsKey("myMsgNo") && notifExtra.containsKey("jumpUrl")) {
            val isExternal = notifExtra.getOrDefault("jumpUrl", "false") as? String
            val url = notifExtra.getOrDefault("url", "") as? String
            if (TextUtils.equals(isExternal, "true") && !url.isNullOrBlank()) {
                AppIntentBuilder.openUrl(this, url)
            }
            return
        }

        // The accepted names match the FragType names. Setting selectedItemId fires the navigation
        // listener, which calls showFragment; any other name is ignored.
        val tabPage = args?.getString("openTabPage", "")
        if (tabPage.isNullOrBlank()) {
            return
        }
        when (tabPage) {
            "HOME" -> {
                navigationView?.selectedItemId = R.id.navigation_home
            }

            "MESSAGE" -> {
                navigationView?.selectedItemId = R.id.navigation_message
            }

            "SERVICE" -> {
                navigationView?.selectedItemId = R.id.navigation_service
            }

            "MINE" -> {
                navigationView?.selectedItemId = R.id.navigation_mine
            }
        }
    }

    /**
     * Request code 34 ties this method, the request below and both permission callbacks together.
     * EasyPermissions calls this method again once every permission asked under 34 is granted.
     */
    @AfterPermissionGranted(34)
    private fun requestPermissions() {
        // 版本判断。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (EasyPermissions.hasPermissions(
                    this,
                    Manifest.permission.ACTIVITY_RECOGNITION,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                startStepService()
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    "請允許獲取健身運動信息，不然不能為你計步哦～",
                    34,
                    Manifest.permission.ACTIVITY_RECOGNITION,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }
        } else { // 版本小于8.0.0.
            if (EasyPermissions.hasPermissions(
                    this,
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            ) {
                startStepService()
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    "請允許獲取健身運動信息，不然不能為你計步哦～",
                    34,
                    Manifest.permission.ACTIVITY_RECOGNITION,
                )
            }
        }
    }

    /**
     * Opens the app-settings dialog, the only way back once the system stops showing the
     * permission prompt.
     */
    private fun showPermissionRationale(activity: Activity, objective: String, requestCode: Int) {
        AppSettingsDialog.Builder(activity)
            .setTitle(activity.getString(R.string.message))
            .setRationale(objective)
            .setRequestCode(requestCode)
            .build()
            .show()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 34) {
            // The settings dialog appears only when some permission is permanently denied and
            // activity recognition is still missing. An ordinary denial is just logged.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                if (!EasyPermissions.hasPermissions(
                        this,
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
                ) {
                    showPermissionRationale(
                        activity = this,
                        objective = "請允許獲取健身運動信息，不然不能為你計步哦～",
                        requestCode = 34,
                    )
                }
            } else {
                AppLogger.log(activityName, "onPermissionsDenied:  用户拒绝权限")
            }
        }
    }

    private fun showTokenDialog() {
        // Only a logged-in user sees the dialog. It cannot be cancelled, so OK, which logs out and
        // restarts the application, is the only way out.
        if (!isTokenDialogShown && UserManager.instance.isLoggedIn()) {
            isTokenDialogShown = true
            val dialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.account_token_invalid)
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    isTokenDialogShown = false

                    clearUserSession()
                }
            dialog.show()
        }
    }

    /**
     * EasyPermissions can report a partial grant, so the full set is checked again before counting
     * starts.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 34) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (EasyPermissions.hasPermissions(
                        this,
                        Manifest.permission.ACTIVITY_RECOGNITION,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) startStepService()
            } else {
                if (EasyPermissions.hasPermissions(
                        this,
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
                ) startStepService()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which dispatches to the callbacks above and to the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun startStepService() {
        // Sensor path: the interval fires at once and then every 60 s. Each tick reads today's
        // StepInfo on the main thread until DESTROY; the tick number is only logged.
        if (StepSensor.isSupported()) {
            Observable.interval(0, 60_000, TimeUnit.MILLISECONDS)
                .map { aLong -> aLong + 1 }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { aLong ->
                    AppLogger.log(activityName, "MiuiFeatureParser Timer >> $aLong")
                    val stepInfo: StepInfo = StepSensor.getStepInfo(contentResolver, Date())
                    postStepsUpdate(stepInfo.steps)
                }
            return
        }
        val intent = Intent(this, StepService::class.java)
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        // Only API 27 and above start the service as foreground; API 26 falls into startService.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) startForegroundService(intent)
        else startService(intent)
    }

    /**
     * Syncs the last known count, then restarts the interval that onPause disposed.
     */
    override fun onResume() {
        super.onResume()
        AppStepManager.instance.syncTodayStep(steps)
        startStepPolling()
    }

    override fun onPause() {
        // 保存步数
        super.onPause()
        AppStepManager.instance.syncTodayStep(steps)
        stepPollingDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        pollTimer?.cancel()
        if (serviceBound) {
            unbindService(serviceConnection)
        }
    }

    /**
     * Reads the sync period in seconds; 0 or less turns polling off. Example: 30 syncs
     * immediately, since the initial delay is 0, then every 30,000 ms.
     */
    private fun startStepPolling() {
        val periodSecond = PreferenceEntries.setpsSecond.readValue()
        if (periodSecond <= 0) {
            return
        }
        AppLogger.log(activityName, "Timer periodSecond >> $periodSecond")
        stepPollingDisposable = Observable.interval(
            0,
            periodSecond.toLong() * 1000,
            TimeUnit.MILLISECONDS
        )
            .map { aLong -> aLong + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe { aLong ->
                AppLogger.log(activityName, "Timer >> $aLong")
                AppStepManager
                    .instance
                    .syncTodayStep(steps)
            }
    }

    /**
     * Fires five independent syncs, on start and on each foreground event.
     */
    private fun syncAppData() {
        TokenManager.instance.refreshProfile()
        AppWebManager
            .instance
            .syncAppWebInfo()
        WhitelistManager.instance
            .syncWhitelist()
        AppStepManager
            .instance
            .fetchAndApplyConfig()
        PushServiceManager
            .getInstance()
            .registerRegistrationId()
    }

    override fun handleMessage(msg: Message): Boolean {
        // A reply without a "steps" entry reads as 0. Returning false also lets the Handler's own
        // handleMessage run.
        postStepsUpdate(msg.data.getInt("steps"))
        return false
    }

    /**
     * Runs on start and, through observeForegroundEvents, on each foreground event.
     */
    private fun uploadStepRecords() {
        AppStepManager
            .instance
            .batchSyncSteps(this)
    }

    /**
     * Both counting paths end here. The count is stored before posting, so later pause, resume and
     * poll syncs send the newest value.
     */
    private fun postStepsUpdate(newSteps: Int) {
        steps = newSteps
        RxBus.getInstance()
            .post(
                AppEvent(
                    EventCode.onUpdateSteps,
                    newSteps
                )
            )
    }

    /**
     * Runs on the Timer thread. Each run wraps the binder in a new Messenger and sends a what=0
     * request whose replyTo is localMessenger, so the service can answer into handleMessage. A
     * RemoteException is printed and the next tick tries again.
     */
    private inner class BindTask(
        private val activity: MainActivity, private val binder: IBinder
    ) : TimerTask() {
        override fun run() {
            try {
                activity.serviceMessenger = Messenger(binder)
                val message = Message.obtain(null, 0)
                message.replyTo = activity.localMessenger
                serviceMessenger?.send(message)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * start sets NEW_TASK and CLEAR_TASK, so MainActivity becomes the only activity in its task.
     * startClearTop sets no flags and only copies the extras.
     */
    companion object Launcher {
        @JvmOverloads
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        @JvmOverloads
        fun startClearTop(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, MainActivity::class.java)

            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
