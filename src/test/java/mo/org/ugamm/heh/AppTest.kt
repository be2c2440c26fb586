package mo.org.ugamm.heh

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import mo.org.ugamm.heh.account.UserManager
import mo.org.ugamm.heh.application.CustomApplication
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.db.AppDataBase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.security.Permission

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
     * A new process starts androidx-startup's provider (the lifecycle initializer). Robolectric
     * starts no providers, and the initializer and ProcessLifecycleOwner are single objects for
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
