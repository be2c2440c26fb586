package backpress

/**
 * A fragment that may consume a back press while visible.
 */
interface VisibleFragment {
    fun handleBackPressed(): Boolean
}
