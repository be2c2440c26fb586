/*
 * Selects which of CallbackManager's two callback slots an operation uses.
 */
package mo.org.ugamm.heh.webview.manager

internal enum class CallbackType {
    Donwnload, Login,
}
