package mo.org.ugamm.heh.common.activity

import android.view.View
import android.widget.Toast

/**
 * Adds the screen hooks between BaseActivity and the screens: initBase runs before the layout
 * is inflated, then initViews and loadIntentData run once the layout is set.
 */
abstract class CustomActivity : BaseActivity() {
    @get:JvmName("logTagValue")
    val logTag: String
        get() = getLogTag()

    private var titleBarView: View? = null
    private var statusBarView: View? = null

    open fun getLogTag(): String = javaClass.simpleName

    /**
     * Called by a screen's initLayout before it inflates: the screen draws behind the status bar,
     * and system UI changes are handed to onSystemUiChanged and onVisibilityChanged.
     */
    open fun initBase() {
        @Suppress("DEPRECATION")
        window.decorView.setOnSystemUiVisibilityChangeListener { flag ->
            onSystemUiChanged(flag)
            onVisibilityChanged(flag and View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    open fun initViews() {}

    open fun loadIntentData() {}

    open fun onSystemUiChanged(flag: Int) {}

    open fun onVisibilityChanged(flag: Int) {}

    override fun initData() {
        initViews()
        loadIntentData()
    }

    /** The bar under the status bar that holds the title. */
    fun setTitleBarView(view: View?) {
        titleBarView = view
    }

    /** A view that takes the status bar's height, so content starts below it. */
    fun setStatusBarView(view: View?) {
        statusBarView = view
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (view != null && id > 0) {
            view.layoutParams?.height = resources.getDimensionPixelSize(id)
        }
    }

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
}
