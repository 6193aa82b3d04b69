/*
 * Stand-in for the push SDK's JPushInterface (the SDK and its push service can't be had here):
 * it only keeps the alias that the app registers.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String alias;

	public static void setAlias(Context context, int sequence, String alias) {
		JPushInterface.alias = alias;
	}
}
