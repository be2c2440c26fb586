package mo.org.ugamm.heh.common.event

/**
 * Ordinals follow declaration order, so reordering changes any stored ordinal.
 */
enum class EventCode {
    onTokenInvalid, // 若token無效(要重新登陸)
    onUpdateSteps, // 通知步數更新
    onUpdateAppWeb, // 通知應用有更新
    onUpdateAppWeb_MESSAGE, // 通知消息有更新
    onUpdateAppWeb_SERVICE, // 通知服務有更新
    onPushEvent, // 推送事件
    onAppLogin, // 登陸
    onAppLogout, // 登出
    onUpdateUserProfile, // 通知用戶個人信息有更新
    onNetworkChanged, // 網絡連接已更新
    onAppForegrounded, // 應用被再次激活
    onAppBackgrounded;  // 應用進入後台
}
