/*
 * Turns glob-style whitelist entries into regex strings and tests paths against them. The
 * singleton reads a JSON string array from preferences on creation, and updatePatterns replaces
 * the whole list under a lock. The companion's globToRegex turns '**' and a trailing '*' into .*,
 * turns a single '*' into [^/]*, turns '?' into any single character, and escapes regex
 * metacharacters.
 */
package mo.org.ugamm.heh.data

import app.prefs.PreferenceEntries
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.regex.Pattern

class WhitelistManager {
    internal val patterns = mutableListOf<String>()

    companion object {
        val instance : WhitelistManager by lazy {
            WhitelistManager()
        }

        fun globToRegex(path: String): String{
            val pattern = path.toCharArray()
            val len = pattern.size
            var i = 0
            var globStarSegement = false
            val re = StringBuilder()

            while (i < len) {
                val c = pattern[i]
                if(c == '*'){
                    if(globStarSegement){
                        re.append(".*")
                        globStarSegement = false
                    }else{
                        if(i+1 == len) { // 如果是最后一个字符，直接匹配剩下的字符
                            re.append(".*")
                        }else{
                            globStarSegement = true
                        }
                    }
                }else{
                    if(globStarSegement){
                        re.append("[^/]*")
                        globStarSegement = false
                    }


                    if(c == '?'){
                        re.append('.')
                    }else{
                        // '*' and '?' are handled above, so only these characters are escaped.
                        if("\\.[]{}()+^$|".indexOf(c) >= 0) re.append('\\')
                        re.append(c)
                    }
                }
                i++


            }
            return re.toString()
        }

        // The pattern is compiled on each call, and matches() must cover the whole request path.
        fun matchesPath(regPath: String, reqPath: String): Boolean {
            val pattern = Pattern.compile(regPath)
            val matcher = pattern.matcher(reqPath)
            return matcher.matches()
        }
    }

    init {
        loadWhitelist()
    }

    /**
     * This returns the internal list itself, so a later updatePatterns call changes what the
     * caller holds.
     */
    fun getPatterns(): List<String> {
        return patterns
    }

    fun loadWhitelist(){
        val whitelistStr = PreferenceEntries.webWhitelist.readValue()
        // A missing or blank value leaves the current patterns unchanged.
        if(whitelistStr.isNullOrBlank()){
            return
        }

        val list = Gson().fromJson<List<String>>(whitelistStr, StringListType().type)

        updatePatterns(list)

    }

    @Synchronized
    fun updatePatterns(list: List<String>) {
        // The list is cleared first, so a null or empty input leaves no patterns.
        patterns.clear()

        if(list.isNullOrEmpty()){
            return
        }

        list.forEach { pattern ->
            if(!pattern.isNullOrBlank()) {
                // An entry without a path ends at its host, so only a path, query or fragment may follow.
                val p = if (pattern.substringAfter("://").contains('/')) globToRegex("$pattern*") else globToRegex(pattern) + "([/?#].*)?"
                patterns.add(p)
            }
        }
    }

    private class StringListType : TypeToken<ArrayList<String>>()



}
