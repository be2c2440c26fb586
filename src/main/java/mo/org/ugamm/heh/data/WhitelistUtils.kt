/*
 * Maintains the web URL whitelist for WhitelistManager. syncWhitelist fetches entries off the main
 * thread, then on the main thread refreshes the in-memory patterns through updatePatterns and
 * persists the same list as a JSON array in preferences. isWhitelisted checks a URL against those
 * patterns under the manager's monitor, accepting it when any pattern matches through matchesPath.
 */
package mo.org.ugamm.heh.data

import app.api.service.ApiClient
import app.api.service.WhitelistService
import app.prefs.PreferenceEntries
import app.rx.observer.ApiObserver
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.heh.api.response.WhitelistObject

fun WhitelistManager.syncWhitelist() {
    ApiClient.createService(WhitelistService::class.java).getWhitelistUrls()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : ApiObserver<List<WhitelistObject>>() {
            override fun onSuccess(data: List<WhitelistObject>) {
                // Entries without a base URL are dropped, e.g. three entries with one null give
                // two patterns.
                val baseUrls: List<String> = data.mapNotNull { it.getBaseUrl() }
                updatePatterns(baseUrls)
                // An empty result removes the stored preference instead of writing "[]".
                if (baseUrls.isEmpty()) {
                    PreferenceEntries.webWhitelist.remove()
                } else {
                    PreferenceEntries.webWhitelist.writeValue(Gson().toJson(baseUrls))
                }
            }
        })
}

// A missing or blank URL is always allowed.
fun WhitelistManager.isWhitelisted(url: String?): Boolean {
    if (url == null || url.isBlank()) return true
    synchronized(this) {
        // With no patterns loaded, every non-blank URL is rejected.
        if (patterns.isEmpty()) return false
        for (pattern in patterns) {
            if (WhitelistManager.matchesPath(pattern, url)) {
                return true
            }
        }
        return false
    }
}
