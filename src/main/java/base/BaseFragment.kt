/*
 * Keeps the fragment's content view and a cache of child views looked up by id. Both are reset
 * when the view is created and again when it is destroyed, so a lookup never returns a view from
 * an earlier hierarchy.
 */
package base

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.trello.rxlifecycle4.components.support.RxFragment

/**
 * The tabs' base: createContentView makes the view (the layout by default), then initViews and
 * setupClickListeners run on it. A tab shown again runs onLoadMessage.
 */
abstract class BaseFragment(@LayoutRes private val layoutId: Int) : RxFragment() {
    private var contentView: View? = null
    private val cachedViews = SparseArray<View>()

    open fun getLogTag(): String = javaClass.simpleName

    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }

    open fun initViews() {}

    open fun setupClickListeners() {}

    open fun onLoadMessage() {}

    fun getContentView(): View? = contentView

    fun findCachedViewById(id: Int): View? {
        // On a miss it searches contentView and caches only a view it finds; with no content view
        // or an absent id it returns null and caches nothing, so the next call searches again.
        return cachedViews.get(id) ?: contentView?.findViewById<View>(id)?.also { cachedViews.put(id, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cachedViews.clear()
        contentView = createContentView(inflater, container, savedInstanceState)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before setupClickListeners, so listeners can rely on views that are
        // already set up.
        initViews()
        setupClickListeners()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only a change to shown reloads; hiding does nothing.
        if (!hidden) {
            onLoadMessage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
        contentView = null
    }
}
