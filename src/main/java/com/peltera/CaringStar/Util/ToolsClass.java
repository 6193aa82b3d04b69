/*
 * Helpers shared by screens and DAL classes: a loading dialog, starting a screen, a JSON POST to
 * the web service, and reading an answer's State. post and returnState work as a pair. Every DAL
 * stores post's body and later hands it to returnState, which maps "NetworkError", an empty body
 * and any non-JSON text to -1.
 */
package com.peltera.CaringStar.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ToolsClass {

	/** A dialog with a spinner and the message, shown while a request runs. */
	public Dialog createLoadingDialog(Context context, String msg) {
		// Built in code with padding in pixels, not dp. This is an instance method, so callers
		// need a ToolsClass object.
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		TextView msgText = new TextView(context);
		msgText.setText(msg);
		msgText.setPadding(32, 0, 0, 0);
		layout.addView(msgText);
		Dialog dialog = new Dialog(context);
		// Requested before setContentView, as the platform requires for window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	public static void startNewActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * POSTs the model's public fields as a JSON object to the web service's method. Returns the
	 * response body, or "NetworkError" when the request fails.
	 */
	public static String post(String method, Object model) {
		try {
			JSONObject json = new JSONObject();
			// getFields lists only public fields, inherited ones included. A null field is left
			// out, because JSONObject.put removes the key when the value is null.
			for (Field field : model.getClass().getFields()) {
				json.put(field.getName(), field.get(model));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(Constant.WebServiceAddress + method).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Enabling output makes HttpURLConnection send the request as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes next() return the whole body at once. An HTTP error status
			// makes getInputStream throw, so that case also returns "NetworkError".
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String resultString = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return resultString;
		} catch (Exception e) {
			Log.i("HttpURLConnection", method + ":" + e);
			// Every failure, including a timeout after 10 s, becomes this single marker string.
			return "NetworkError";
		}
	}

	/** The "State" of a web service answer; -1 when there is none. */
	public static int returnState(String resultString) {
		try {
			// For example, {"State":1000} gives 1000, while "NetworkError", "" or a body without
			// State gives -1.
			return new JSONObject(resultString).getInt("State");
		} catch (Exception e) {
			return -1;
		}
	}
}
