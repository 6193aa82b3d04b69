/*
 * Keeps the running Application in a static so other code can reach it, and registers the stored
 * user with JPush. getInstance is null until onCreate has run.
 */
package com.peltera.CaringStar.Util;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class SysApplication extends Application {
	private static SysApplication instance;

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Registers the signed-in user as the push alias, so that pushes for this user reach the app. */
	public void setPush() {
		// With no stored "UserID" the alias becomes "-1", so call this after the id is saved. The
		// id also serves as the request sequence number; for example, id 1 gives alias "1".
		int userId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("UserID", -1);
		JPushInterface.setAlias(this, userId, String.valueOf(userId));
	}
}
