/*
 * Web view tab that loads the page resolved for WebCode.MESSAGE. It loads that page again on
 * refresh, on a reload with no current URL, and when the bus sends onUpdateAppWeb_MESSAGE.
 * initViews and onLoadMessage both load the page and renew the bus subscription.
 */
package mo.org.ugamm.heh.fragment

import app.webview.WebViewFragment
import com.trello.rxlifecycle4.android.FragmentEvent
import event.AppEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import logger.AppLogger
import mo.org.ugamm.heh.common.event.EventCode
import mo.org.ugamm.heh.component.rxbus.RxBus
import mo.org.ugamm.heh.data.AppWebManager
import mo.org.ugamm.heh.data.WebCode
import apidata.WebUrlResolver

class MessageFragment : WebViewFragment() {
    private var busEvents: Disposable? = null

    override fun onRefresh() {
        loadMessage()
    }

    /**
     * With no current URL the base reload has nothing to repeat, so the message URL is resolved
     * and loaded instead.
     */
    override fun reloadPage() {
        val url = super.getCurrentUrl()
        if (url.isNullOrBlank()) {
            loadMessage()
        } else {
            super.reloadPage()
        }
    }

    /**
     * A missing or blank URL shows the error view instead of loading a page.
     */
    private fun loadMessage() {
        val messageUrl = WebUrlResolver.resolve(AppWebManager.instance, WebCode.MESSAGE)
        if (!messageUrl.isNullOrBlank()) {
            super.loadUrl(messageUrl)
        } else {
            super.showErrorView()
        }
    }

    private fun subscribeToBusEvents() {
        // Replaces the subscription of an earlier initViews, so one event reloads the page once.
        busEvents?.dispose()
        busEvents = RxBus.getInstance()
            .observe(AppEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext {
                when (it.code) {
                    EventCode.onUpdateAppWeb_MESSAGE -> loadMessage()
                    else -> {}
                }
            }
            .subscribe()
    }

    override fun initViews() {
        AppLogger.debug(getLogTag(), " >>>>> init MessageFragment >>>>>")
        super.initViews()
        loadMessage()
        subscribeToBusEvents()
    }

    override fun onLoadMessage() {
        AppLogger.debug(getLogTag(), " >>>>> load MessageFragment >>>>>")
        // Runs the full initViews again: base setup, page load and a fresh bus subscription.
        initViews()
    }
}
