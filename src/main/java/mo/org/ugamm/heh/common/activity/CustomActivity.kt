package mo.org.ugamm.heh.common.activity

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar

/**
 * Adds the screen hooks between BaseActivity and the screens: initBase runs before the layout
 * is inflated, then initViews and loadIntentData run once the layout is set.
 */
abstract class CustomActivity : BaseActivity() {
    open fun getLogTag(): String = javaClass.simpleName

    /**
     * Called by a screen's initLayout before it inflates: system UI changes are handed to
     * onSystemUiChanged and onVisibilityChanged.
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

    /** The bar that holds the title: a Toolbar becomes the action bar, its back button closing the screen. */
    fun setTitleBarView(view: View?) {
        (view as? Toolbar)?.let { setupToolbar(it) }
    }

    /** A strip that takes the status bar's height (the page's status bar colour goes on it). */
    fun setStatusBarView(view: View?) {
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
