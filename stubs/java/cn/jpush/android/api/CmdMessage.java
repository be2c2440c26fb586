/*
 * Stand-in for the JPush SDK (cn.jpush / cn.jiguang), which no package registry here serves.
 * It holds only the members the app calls, and talks to no push service.
 */
package cn.jpush.android.api;

/** The result of an SDK command, handed to JPushMessageReceiver.onCommandResult; the app reads no member. */
public class CmdMessage {
}
