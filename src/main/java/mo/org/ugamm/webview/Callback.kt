package mo.org.ugamm.webview

/**
 * The answer of one bridge call: what a method hands to success or fail goes back to the page
 * call that made it (see UgammWebView).
 */
interface Callback<T> {
    fun success(data: T)

    fun fail(error: T)
}
