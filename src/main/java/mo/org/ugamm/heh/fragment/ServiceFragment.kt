/*
 * Shows the service web page whose address is resolved from AppWebManager for WebCode.SERVICE,
 * falling back to the error view when no address resolves. initViews loads that address and then
 * subscribes to AppEvent on the RxBus, so an onUpdateAppWeb_SERVICE event resolves and loads the
 * address again. onLoadMessage repeats the whole of initViews. The subscription lives until the
 * fragment's DESTROY event.
 */
package mo.org.ugamm.heh.fragment

import com.trello.rxlifecycle4.android.FragmentEvent
import event.AppEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import logger.AppLogger
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WebCode
import app.webview.WebViewFragment
import apidata.WebUrlResolver

class ServiceFragment : WebViewFragment()  {
    /**
     * Current bus subscription, replaced each time initViews runs.
     */
    private var busEvents: Disposable? = null

    /**
     * Refresh resolves the address again instead of reloading the current page, so a changed
     * service address takes effect.
     */
    override fun onRefresh() {
        loadServiceUrl()
    }

    override fun reloadPage() {
        // With nothing loaded yet, for example after a blank address showed the error view, a
        // reload retries resolution instead of reloading an empty page.
        val currentUrl = getCurrentUrl()
        if (currentUrl.isNullOrBlank()) {
            loadServiceUrl()
        } else {
            super.reloadPage()
        }
    }

    private fun subscribeUpdateEvents(){
        // Replaces the subscription of an earlier initViews, so one event reloads the page once.
        busEvents?.dispose()
        // Events arrive on the main thread, where loadServiceUrl touches the web view.
        busEvents = RxBus.getInstance()
            .observe(AppEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext { appEvent ->
                when (appEvent.code) {
                    // Any other event code is ignored.
                    EventCode.onUpdateAppWeb_SERVICE -> loadServiceUrl()
                    else -> {
                    }
                }
            }
            .subscribe()
    }
    private fun loadServiceUrl(){
        val url = WebUrlResolver.resolve(AppWebManager.instance, WebCode.SERVICE)
        if (url.isNullOrBlank()) {
            showErrorView()
        } else {
            loadUrl(url)
        }
    }

    override fun initViews() {
        AppLogger.log(getLogTag(), " >>>>> init ServiceFragment >>>>>")
        super.initViews()
        loadServiceUrl()

        subscribeUpdateEvents()
    }

    override fun onLoadMessage() {
        AppLogger.log(getLogTag(), " >>>>> load ServiceFragment >>>>>")
        // Reruns the full init, so each call loads the page again and replaces the bus
        // subscription.
        initViews()
    }

}
