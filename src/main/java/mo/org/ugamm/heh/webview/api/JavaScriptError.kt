/*
 * Error kinds reported to web pages through the bridge callbacks, each carrying a text value.
 */
package mo.org.ugamm.heh.webview.api

enum class JavaScriptError(val value: String) {
    FAILURE("Failure"),
    CANCEL("Cancel"),
    INVALID_PARAMETER("Invalid Parameter"),
    EMPTY_RESULT("Empty Result"),
    NO_ACCESS("禁止調用接口"),
    ACTIVITY_NOT_FOUND("Activity doesn\'t exist."),
    NOT_AUTHENTICATED("未驗證登入")
    ;
}
