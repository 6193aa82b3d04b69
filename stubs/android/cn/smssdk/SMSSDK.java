/*
 * Stand-in for the SMS verification SDK (the SDK and its service can't be had here). It asks the
 * stand-in web service of stubs/server, at the app's address setting, to issue a code for a
 * (zone, phone) and to check one, and reports to the registered handlers from a worker thread:
 * an issued code as data false (no smart check), a right code with the phone as data, and any
 * failure as a Throwable whose message is {"status":N} with the service's state, 468 for a wrong
 * code.
 */
package cn.smssdk;

import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> eventHandlers = new CopyOnWriteArrayList<EventHandler>();

	/** What the stand-in service is asked with. */
	public static class CodeModel {
		public String Zone;
		public String Phone;
		public String Code;
	}

	public static void registerEventHandler(EventHandler eventHandler) {
		eventHandlers.add(eventHandler);
	}

	public static void unregisterEventHandler(EventHandler eventHandler) {
		eventHandlers.remove(eventHandler);
	}

	public static void getVerificationCode(String country, String phone, OnSendMessageHandler onSendMessageHandler) {
		if (onSendMessageHandler == null || !onSendMessageHandler.onSendMessage(country, phone)) {
			ask(EVENT_GET_VERIFICATION_CODE, "SMSIssue", country, phone, null);
		}
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		ask(EVENT_SUBMIT_VERIFICATION_CODE, "SMSCheck", country, phone, code);
	}

	private static void ask(final int event, final String method, String country, final String phone, String code) {
		final CodeModel codeModel = new CodeModel();
		codeModel.Zone = country;
		codeModel.Phone = phone;
		codeModel.Code = code;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int state = ToolsClass.returnState(ToolsClass.post(method, codeModel));
				Object data;
				if (state == 0) {
					data = event == EVENT_GET_VERIFICATION_CODE ? Boolean.FALSE : phone;
				} else {
					data = new Throwable("{\"status\":" + state + "}");
				}
				for (EventHandler eventHandler : eventHandlers) {
					eventHandler.afterEvent(event, state == 0 ? -1 : 0, data);
				}
			}
		}).start();
	}
}
