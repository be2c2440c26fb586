/*
 * Stand-in for the JPush SDK (cn.jpush / cn.jiguang), which no package registry here serves.
 * It holds only the members the app calls, and talks to no push service.
 */
package cn.jpush.android.api;

/** A notification handed to JPushMessageReceiver; the app reads these two fields. */
public class NotificationMessage {
    public String msgId;
    /** The extras JSON sent with the notification. */
    public String notificationExtras;
}
