/*
 * Receives JPush callbacks. Most handlers only log or pass through to super. Two of them act.
 * Opening a notification starts UriHandlerActivity with the message id and extras. A successful
 * registration hands the registration id to the shared PushServiceManager through the
 * registerRegistrationId extension.
 */
package mo.org.ugamm.heh.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import logger.AppLogger
import mo.org.ugamm.heh.activity.UriHandlerActivity
import app.push.registerRegistrationId

/**
 * 自定义接收器
 */
class PushMessageService : JPushMessageReceiver() {

    companion object {
        private const val TAG = "PushMessageService"
    }

    /**
     * The alias, tag and mobile-number operation results are passed to super unchanged.
     */
    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
    }

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onCheckTagOperatorResult(context, message)
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        AppLogger.log(TAG, ">>>>>>>>>> 交互事件回调")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        AppLogger.log(TAG, ">>>>>>>>>> 长连接状态回调, isConnected = $isConnected")
    }

    /**
     * Custom messages are only logged; their content is not used.
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        AppLogger.log(TAG, ">>>>>>>>>> 自定义消息回调, msgId = ${customMessage.messageId}")
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, message)
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        AppLogger.log(TAG, ">>>>>>>>>> 用户点击了通知栏按钮")
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, status: Int) {
        super.onNotificationSettingsCheck(context, isOn, status)
        AppLogger.log(TAG, ">>>>>>>>>> 通知开关状态回调, isOn = $isOn")
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        AppLogger.log(TAG, ">>>>>>>>>> 收到通知回调, msgId = ${message.msgId}")
    }

    /**
     * 清除/移除通知
     */
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        AppLogger.log(TAG, ">>>>>>>>>> 清除通知回调, msgId = ${message.msgId}")
    }

    /**
     * 点击通知
     */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        AppLogger.log(TAG, ">>>>>>>>>> 点击通知回调, msgId = ${message.msgId}")
        // Any Throwable is caught, so a failure to start the activity is logged and does not
        // propagate out of the receiver.
        try {
            val bundle = Bundle().apply {
                // A null message id becomes an empty string, so the key is always present. The
                // extras string is put as-is and may be null.
                putString("notificationId", message.msgId ?: "")
                putString("notificationExtras", message.notificationExtras)
            }

            val intent = Intent(context, UriHandlerActivity::class.java)
            intent.putExtras(bundle)
            // NEW_TASK is required because the receiver's context is not an Activity. CLEAR_TOP
            // closes any activities above an existing UriHandlerActivity in the task, so that
            // instance receives the intent.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Throwable) {
            AppLogger.error(TAG, "onNotifyMessageOpened >>> ", e)
        }
    }

    override fun onNotifyMessageUnShow(context: Context?, message: NotificationMessage) {
        AppLogger.log(TAG, ">>>>>>>>>> 通知未展示回调, msgId = ${message.msgId}")
    }

    override fun onRegister(context: Context, registrationId: String) {
        AppLogger.log(TAG, ">>>>>>>>>> 注册成功回调, registrationId = $registrationId")
        // No local handling beyond logging; the id is forwarded as received.
        PushServiceManager.getInstance().registerRegistrationId(registrationId)
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
    }
}
