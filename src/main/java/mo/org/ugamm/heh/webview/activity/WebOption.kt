/*
 * Lists the display options the web page screen reads, each paired with the string key returned by
 * value().
 */
package mo.org.ugamm.heh.webview.activity

enum class WebOption(private val value: String) {
    HIDE_NAVIGATION_BAR("hideNavigationBar"),
    NAVIGATION_BAR_COLOR("navigationBarColor"),
    HIDE_STATUS_BAR("hideStatusBar"),
    STATUS_BAR_COLOR("statusBarColor");

    fun value(): String = value
}
