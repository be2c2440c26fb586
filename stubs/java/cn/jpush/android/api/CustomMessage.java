/*
 * Stand-in for the JPush SDK (cn.jpush / cn.jiguang), which no package registry here serves.
 * It holds only the members the app calls, and talks to no push service.
 */
package cn.jpush.android.api;

/** A custom (in-app) message handed to JPushMessageReceiver.onMessage; the app logs its id. */
public class CustomMessage {
    public String messageId;
}
