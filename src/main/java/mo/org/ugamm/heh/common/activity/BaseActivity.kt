/*
 * Supplies a shared startup sequence for the app's activities. onCreate stores the concrete
 * class's simple name, then calls initLayout, initData, onReady and initListeners in that order,
 * so listeners are attached only after onReady has run. A toolbar passed to setupToolbar or
 * setupToolbarTitle gets a back arrow that calls closeActivity, which subclasses can override.
 * While isFontScaleFixed returns true, getResources keeps the font scale at 1.
 */
package mo.org.ugamm.heh.common.activity

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import mo.org.ugamm.heh.R

abstract class BaseActivity : RxAppCompatActivity() {
    var activityName = "BaseActivity"
    abstract fun initLayout()
    open fun initData() {}
    open fun initListeners() {}
    open fun onReady() {}
    open fun closeActivity() {
        finish()
    }
    fun setupToolbar(toolbar: Toolbar?) {
        setupToolbarTitle(toolbar, null)
    }

    /**
     * The built-in title is cleared so that only the custom R.id.toolbar_title view shows text; a
     * null or blank title leaves that view's text as it was, and a null toolbar makes the whole
     * method do nothing.
     */
    fun setupToolbarTitle(toolbar: Toolbar?, title: String?) {
        if (toolbar != null) {
            toolbar.title = ""
            setSupportActionBar(toolbar)
        }
        if (!title.isNullOrBlank()) {
            toolbar?.findViewById<AppCompatTextView>(R.id.toolbar_title)?.text = title
        }
        toolbar?.setNavigationIcon(R.drawable.ic_back_24dp)
        toolbar?.setNavigationOnClickListener { onNavigationClick(this, it) }
    }

    private fun onNavigationClick(activity: BaseActivity, v: View) {
        activity.closeActivity()
    }

    open fun isFontScaleFixed(): Boolean {
        return fontScaleFix
    }

    /**
     * Runs on every resource lookup: a system font scale such as 1.3 is reset to 1 and pushed
     * through updateConfiguration, so text sizes ignore the user's setting until a subclass
     * overrides isFontScaleFixed to return false.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (isFontScaleFixed()) {
            val config = res.configuration
            if (config.fontScale != 1f) {
                config.fontScale = 1f
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
        return res
    }

    private val fontScaleFix = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityName = this.javaClass.simpleName
        initLayout()
        initData()
        onReady()
        initListeners()
    }
}
