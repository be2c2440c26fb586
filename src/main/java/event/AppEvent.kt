package event

import mo.org.ugamm.heh.common.event.EventCode

/**
 * An event posted on RxBus: its code and optional data.
 */
class AppEvent(val code: EventCode, val data: Any? = null)
