package mo.org.ugamm.webview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * A WebView that exposes one api object to its pages under the bridge name set by
 * setWebJavaScriptBridgeObject. Every @JavascriptInterface method of the api can be called by name.
 *
 * Page side (bridge name "ugamm"):
 *   ugamm.call(method, param) returns a Promise. It resolves with the string the method hands to
 *   Callback.success (or returns, for methods without a callback) and rejects with the string it
 *   hands to Callback.fail. param is an object (sent as JSON) or a string, or left out.
 *   e.g. ugamm.call('getToken').then(function (s) { var token = JSON.parse(s).token })
 *   ugamm.call is set up when the page has loaded; document then gets the event "ugammready".
 *   Before that the native entry ugamm.invoke(method, paramJson, callbackId) can be used: results
 *   come back as ugamm._callback(callbackId, ok, data), a function the page then defines itself.
 */
class UgammWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {

    companion object {
        private var bridgeName: String? = null

        @JvmStatic
        fun setWebJavaScriptBridgeObject(name: String?) {
            bridgeName = name
        }
    }

    private var api: Any? = null
    private var registeredName: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setJavaScriptInterface(api: Any?) {
        this.api = api
        registerBridge()
    }

    override fun loadUrl(url: String) {
        registerBridge()
        super.loadUrl(url)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        registerBridge()
        super.loadUrl(url, additionalHttpHeaders)
    }

    /**
     * Defines ugamm.call / ugamm._callback in the current page; does nothing where they exist.
     * Called when a page has loaded (AppWebChromeClient at progress 100).
     */
    fun injectBridge() {
        val name = registeredName ?: return
        val script = "(function(){var n=window.$name;if(!n||n._callback)return;var cbs={},seq=0;" +
            "window.$name={invoke:function(m,p,id){return n.invoke(m,p,id);}," +
            "call:function(m,p){return new Promise(function(res,rej){var id=String(++seq);" +
            "cbs[id]=[res,rej];n.invoke(m,p===undefined||p===null?null:" +
            "(typeof p==='string'?p:JSON.stringify(p)),id);});}," +
            "_callback:function(id,ok,data){var c=cbs[id];if(!c)return;delete cbs[id];c[ok?0:1](data);}};" +
            "document.dispatchEvent(new Event('ugammready'));})();"
        evaluateJavascript(script, null)
    }

    private fun registerBridge() {
        val name = bridgeName ?: return
        if (api == null || name == registeredName) return
        registeredName?.let { removeJavascriptInterface(it) }
        addJavascriptInterface(Dispatcher(), name)
        registeredName = name
    }

    private fun deliver(callbackId: String?, ok: Boolean, data: String?) {
        val name = registeredName
        if (callbackId == null || name == null) return
        val script = "window.$name._callback(${JSONObject.quote(callbackId)}, $ok, ${JSONObject.quote(data ?: "")})"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null)
        } else {
            mainHandler.post { evaluateJavascript(script, null) }
        }
    }

    private inner class PageCallback(private val callbackId: String?) : Callback<String> {
        override fun success(data: String) {
            deliver(callbackId, true, data)
        }

        override fun fail(error: String) {
            deliver(callbackId, false, error)
        }
    }

    /**
     * The object the page sees under the bridge name. invoke runs the api method on the calling
     * (JavaScript) thread, handing it param and a Callback bound to callbackId.
     */
    inner class Dispatcher {
        @JavascriptInterface
        fun invoke(method: String?, param: String?, callbackId: String?): String? {
            val callback = PageCallback(callbackId)
            val target = api
            val m = if (target == null) null else findMethod(target.javaClass, method)
            if (target == null || m == null) {
                callback.fail(errorJson("NOT_FOUND", "No such method: $method"))
                return null
            }
            return try {
                var takesCallback = false
                val args = m.parameterTypes.map {
                    if (Callback::class.java.isAssignableFrom(it)) {
                        takesCallback = true
                        callback
                    } else {
                        param
                    }
                }
                val result = m.invoke(target, *args.toTypedArray()) as? String
                if (!takesCallback && result != null) callback.success(result)
                result
            } catch (e: InvocationTargetException) {
                callback.fail(errorJson("FAILURE", e.targetException?.message))
                null
            } catch (e: Exception) {
                callback.fail(errorJson("FAILURE", e.message))
                null
            }
        }

        // Of overloads with the same name, the one with most parameters is taken (login(param,
        // callback) over login(callback)); a missing param is passed as null.
        private fun findMethod(type: Class<*>, name: String?): Method? {
            return type.methods
                .filter { it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java) }
                .maxByOrNull { it.parameterTypes.size }
        }

        private fun errorJson(code: String, message: String?): String {
            return JSONObject().put("code", code).put("message", message ?: "").toString()
        }
    }
}
