/*
 * Routes each callback operation to the matching slot on CallbackManager. setCallback stores a
 * callback, while fail and succeed deliver a result through it and then clear the slot, so a
 * stored callback gets at most one result for each time it is set.
 */
package mo.org.ugamm.heh.webview.manager

import mo.org.ugamm.heh.webview.api.JavaScriptError
import mo.org.ugamm.webview.Callback

internal fun CallbackManager.setCallback(type: CallbackType, callback: Callback<String>?) {
    when(type) {
        CallbackType.Login -> loginCallback = callback
        CallbackType.Donwnload -> downloadCallback = callback
    }
}

internal fun CallbackManager.fail(type: CallbackType, error: JavaScriptError, message: String? = null) {
    when(type) {
        CallbackType.Login -> {
            fail(loginCallback, error, message)
            // Clearing after delivery makes any later fail or succeed for this type a no-op until
            // setCallback runs again.
            loginCallback = null
        }
        CallbackType.Donwnload -> {
            fail(downloadCallback, error, message)
            downloadCallback = null
        }
    }
}

internal fun CallbackManager.succeed(type: CallbackType, data: String?) {
    when(type) {
        CallbackType.Login -> {
            succeed(loginCallback, data)
            loginCallback = null
        }
        CallbackType.Donwnload -> {
            succeed(downloadCallback, data)
            downloadCallback = null
        }
    }
}
