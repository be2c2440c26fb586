/*
 * Empty subclass of JPush's JCommonService that adds no behavior of its own.
 */
package mo.org.ugamm.heh.push

import cn.jpush.android.service.JCommonService

class MyCommonService: JCommonService()
