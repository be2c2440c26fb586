/*
 * Declares the app's stored preferences, each keyed by a string resource and given a default from
 * a resource; the three string entries share one default resource.
 */
package app.prefs

import app.prefs.entries.IntPreference
import app.prefs.entries.StringPreference
import mo.org.ugamm.heh.R

object PreferenceEntries {

    val activeToken = StringPreference(R.string.pref_key_active_token, R.string.pref_default_value_empty_string)

    val activeProfile = StringPreference(R.string.pref_key_active_profile, R.string.pref_default_value_empty_string)

    val webWhitelist = StringPreference(R.string.pref_key_web_whitelist, R.string.pref_default_value_empty_string)

    val setpsSecond = IntPreference(R.string.pref_key_setps_second, R.integer.pref_default_setps_second)
}
