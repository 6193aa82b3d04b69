/*
 * Base for the Robolectric screen tests. Before each test it starts a fresh web service and points
 * the app at it; after each test it tears down every screen it started, then stops the server. The
 * helpers read and fill views, reach the app's preferences, create accounts directly, and pump the
 * main looper while background requests finish.
 */
package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Util.Constant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webservice.WebServiceServer;

/** Runs the screens against the stand-in web service, started on a free port with device 1001 online. */
public abstract class AppTestCase {
	protected WebServiceServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = WebServiceServer.start(0, "1001");
		// The app reads this static on every post, so all requests from the screens go to this
		// test's server.
		Constant.WebServiceAddress = "http://127.0.0.1:" + server.port() + "/";
	}

	@After
	public void stopAll() {
		for (ActivityController<?> controller : controllers) {
			// Each screen is driven through the rest of its lifecycle, so none outlives the server
			// it talked to.
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
		// setup() drives create, start and resume, so the screen is ready to click.
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		controllers.add(controller);
		return controller;
	}

	protected <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, null).get();
	}

	protected static SharedPreferences prefs() {
		// Uses the same file name as the app, so tests can preset and check what the screens
		// store.
		return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text only, with no key events; screens read it when the form is submitted.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** An account that the server holds; returns its access token. */
	protected static String registered(String loginName, String password) {
		// Goes straight through RegisterDAL on the test thread, with no screen and no SMS code;
		// the login name also serves as the user name.
		RegisterModel registerModel = new RegisterModel();
		registerModel.Username = loginName;
		registerModel.LoginName = loginName;
		registerModel.Password = password;
		registerModel.Email = "";
		RegisterDAL registerDAL = new RegisterDAL();
		registerDAL.Register(registerModel);
		return registerDAL.returnAccessToken();
	}

	/** Runs the main looper, its clock going on, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round advances the looper clock by 100 ms so delayed posts run, and the short sleep
		// gives the app's worker threads real time.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails with "timed out" after 10 s of real time.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}
}
