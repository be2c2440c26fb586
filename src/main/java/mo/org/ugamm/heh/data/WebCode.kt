/*
 * Lists web page codes with a needAuth flag, true here only for USER_INFO and
 * USER_CHANGE_PASSWORD; needAuth is a var and can be changed at runtime.
 */
package mo.org.ugamm.heh.data

enum class WebCode(var needAuth: Boolean) {
    USER_REG(false),
    FORGOT_PASSWORD(false),
    USER_INFO(true),
    USER_CHANGE_PASSWORD(true),
    MESSAGE(false),
    SERVICE(false),
    CONTACT_MODE(false),
    HEALTH_WALK(false),
    INFORMATION(false),
    NEWS_DETAIL(false),
    PRIVACY_SECURITY(false),
    ABOUT_US(false),

    ;
}
