/*
 * Stand-in for the SMS verification SDK's EventHandler (the SDK can't be had here): what
 * SMSSDK tells the registered handlers after each request. See SMSSDK.
 */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
