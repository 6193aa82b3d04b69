/*
 * Stand-in for the SMS verification SDK's OnSendMessageHandler (the SDK can't be had here):
 * asked before a code is sent; true stops the sending. See SMSSDK.
 */
package cn.smssdk;

public interface OnSendMessageHandler {
	boolean onSendMessage(String country, String phone);
}
