/*
 * Starts JPush through a shared, lazily created instance. init first initializes JPushInterface
 * with the application context and then grants collection authorization through
 * JCollectionAuth.setAuth.
 */
package mo.org.ugamm.heh.push

import android.content.Context
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

class PushServiceManager {

    companion object {
        private val instance: Lazy<PushServiceManager> = lazy { PushServiceManager() }
        fun getInstance(): PushServiceManager = instance.value
    }

    val tag: String = PushServiceManager::class.java.simpleName


    fun init(applicationContext: Context) {
        JPushInterface.init(applicationContext)
        JCollectionAuth.setAuth(applicationContext, true)
    }



}
