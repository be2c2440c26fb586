package mo.org.ugamm.heh

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import cn.jpush.android.api.NotificationMessage
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.liulishuo.okdownload.OkDownloadProvider
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.activity.UriHandlerActivity
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.core.service.StepService
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.push.PushMessageService
import mo.org.ugamm.heh.webview.activity.WebViewActivity
import mo.org.ugamm.webview.UgammWebView
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import stubserver.StubServer
import java.security.Permission
import java.time.Duration

/**
 * Robolectric is the app's host: it creates CustomApplication from the manifest for each test.
 * The stand-in server runs once per test JVM and the app's API setting points at it. What a
 * fresh process would not hold (the write-once application instance, the database handle, the
 * loaded session, bus subscribers) is dropped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("ugamm.api.baseUrl", it.baseUrl()) }
        }

        init {
            // The app ends its process on restart; here that must not end the test JVM.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkExit(status: Int) {
                    if (Thread.currentThread().stackTrace.any { it.methodName == "exitApp" }) throw SecurityException("exit")
                }
                override fun checkPermission(perm: Permission?) {}
            })
        }
    }

    val app: CustomApplication get() = RuntimeEnvironment.getApplication() as CustomApplication

    /**
     * A new process starts the manifest's providers: androidx-startup's (the lifecycle initializer)
     * and okdownload's. Robolectric starts no providers, and the initializer and ProcessLifecycleOwner are single objects for
     * the whole test JVM, still counting earlier tests' activities: start them afresh.
     */
    @Before
    fun startHost() {
        server
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        Robolectric.setupContentProvider(InitializationProvider::class.java, "mo.org.ugamm.heh.androidx-startup")
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "mo.org.ugamm.heh.com.liulishuo.okdownload")
    }

    @After
    fun dropProcessState() {
        AppDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let {
            (it.get(null) as AppDataBase?)?.close()
            it.set(null, null)
        }
        listOf("profile", "authToken").forEach {
            UserManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(UserManager.instance, null)
        }
        val holder = CustomApplication::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }
        val delegate = holder.get(null)
        delegate.javaClass.getDeclaredField("value").apply { isAccessible = true }.set(delegate, null)
        RxBus::class.java.getDeclaredField("publisher").apply { isAccessible = true }
            .set(RxBus.getInstance(), io.reactivex.rxjava3.subjects.PublishSubject.create<Any>())
    }

    /** Runs the main looper and waits for background work until [done] holds. */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun allStarted() = generateSequence { nextStarted() }.toList()

    val sensorManager: SensorManager get() = app.getSystemService(SensorManager::class.java)
    val stepCounter: Sensor by lazy {
        ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER).also { shadowOf(sensorManager).addSensor(it) }
    }

    /** The device (with a step counter) creates and starts StepService; binding to it hands back its binder. */
    fun startStepService(): ServiceController<StepService> {
        stepCounter
        val controller = Robolectric.buildService(StepService::class.java).create().startCommand(0, 1)
        waitUntil { shadowOf(sensorManager).hasListener(controller.get(), stepCounter) }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, StepService::class.java), controller.get().onBind(Intent(app, StepService::class.java)))
        return controller
    }

    /** The step counter reports its running [total]. */
    fun walk(total: Int) = shadowOf(sensorManager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(stepCounter, floatArrayOf(total.toFloat())).build())

    fun stepsOn(date: String) = AppDataBase.getDatabase(app)!!.stepDao()!!.findByDate(date)?.steps
}

/** The texts a user sees in [view], in layout order. */
fun visibleTexts(view: View): List<String> {
    if (!view.isShown) return emptyList()
    if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    if (view !is ViewGroup) return emptyList()
    return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
}

fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

/**
 * Logs [username] in as the login screen does: the server's token (authorization header) and
 * profile, handed to UserManager.login. Returns [username].
 */
fun logIn(username: String = "chantaiman", password: String = "chan1234"): String {
    val service = app.api.service.ApiClient.createService(app.api.service.AuthService::class.java)
    val token = service.login(username, password).blockingFirst().headers()["authorization"]!!
    check(UserManager.instance.login(service.getProfile(token).blockingFirst(), token))
    return username
}

/** Syncs the app-web URLs from the server into the DB as the app does, and waits until they are there. */
fun AppTest.syncAppWebUrls() {
    mo.org.ugamm.heh.data.AppWebManager.instance.syncAppWebInfo()
    waitUntil { mo.org.ugamm.heh.data.AppWebManager.instance.getUrlByCode(app, "ABOUT_US") != null }
}

/** Starts MainActivity as its launchers do, with [extras]. */
fun AppTest.startMain(vararg extras: Pair<String, String>): mo.org.ugamm.heh.activity.MainActivity {
    val intent = Intent(app, mo.org.ugamm.heh.activity.MainActivity::class.java)
    extras.forEach { (key, value) -> intent.putExtra(key, value) }
    return Robolectric.buildActivity(mo.org.ugamm.heh.activity.MainActivity::class.java, intent).setup().get()
}

fun webViewOf(page: WebViewActivity): UgammWebView = page.findViewById(R.id.web_view)

/**
 * Calls [method] as a page's `ugamm.call(method, param)` does and returns what comes back to the
 * page: (true, data) for success, (false, error) for failure.
 */
fun AppTest.call(web: UgammWebView, method: String, param: String? = null): Pair<Boolean, String> {
    val id = "$method-${System.nanoTime()}"
    dispatcher(web).invoke(method, param, id)
    waitUntil { answer(web)?.first == id }
    return answer(web)!!.let { it.second to it.third }
}

/** What a page in [web] sees as `ugamm`: its native entry, invoke(method, paramJson, callbackId). */
fun dispatcher(web: UgammWebView) = shadowOf(web).getJavascriptInterface("ugamm") as UgammWebView.Dispatcher

/** The last answer handed to the page: (call id, ok, data). */
fun answer(web: UgammWebView): Triple<String, Boolean, String>? {
    val js = shadowOf(web).lastEvaluatedJavascript ?: return null
    if (!js.startsWith("window.ugamm._callback(")) return null
    val args = JSONArray("[" + js.substringAfter("(").substringBeforeLast(")") + "]")
    return Triple(args.getString(0), args.getBoolean(1), args.getString(2))
}

/** The user taps a notification: the receiver opens UriHandlerActivity, which routes and closes. */
fun AppTest.tapNotification(msgId: String?, extras: String) {
    PushMessageService().onNotifyMessageOpened(app, NotificationMessage().also { it.msgId = msgId; it.notificationExtras = extras })
    val intent = nextStarted()!!
    assertEquals(UriHandlerActivity::class.java.name, intent.component?.className)
    val handler = Robolectric.buildActivity(UriHandlerActivity::class.java, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    assertTrue(handler.isFinishing)
}

/** A QR code with [text], as ML Kit's decoder hands it to the scanner (which cannot run here). */
fun qrCode(text: String) = Barcode(object : BarcodeSource {
    override fun getFormat() = Barcode.FORMAT_QR_CODE
    override fun getValueType() = Barcode.TYPE_TEXT
    override fun getBoundingBox(): Rect? = null
    override fun getCalendarEvent() = null
    override fun getContactInfo() = null
    override fun getDriverLicense() = null
    override fun getEmail() = null
    override fun getGeoPoint() = null
    override fun getPhone() = null
    override fun getSms() = null
    override fun getUrl() = null
    override fun getWifi() = null
    override fun getDisplayValue() = text
    override fun getRawValue() = text
    override fun getRawBytes() = text.toByteArray()
    override fun getCornerPoints(): Array<Point>? = null
})
