/*
 * Checks the command-setting screen for the two kinds of command chosen by the CmdCode preference:
 * a timed one, with an interval and start and end times sent on submit, and a switch. Each test
 * presets the preferences the screen reads and drives the screen. It then checks what the server
 * received, one "device:code:params" string per command, and what is kept under CmdCode +
 * "CmdValue".
 */
package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.peltera.FunKid.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatSettingActivityTest extends AppTestCase {

	/** The prefs that the device screens write before they open this one. */
	private ActivityController<HeartBeatSettingActivity> open(int deviceId, String cmdCode) {
		// The title, device, model type, token and command all come from these keys. The token is
		// a real one, because registered() creates the account first.
		prefs().edit().putInt("DeviceID", deviceId).putString("TypeValue", "W1")
				.putString("Access_Token", registered("13800138000", "secret1"))
				.putString("CmdCode", cmdCode).putString("CommandName", "Heartbeat").commit();
		return start(HeartBeatSettingActivity.class, null);
	}

	private static void pickTime(HeartBeatSettingActivity setting, int id, int hour, int minute) {
		// Clicking the row opens a TimePickerDialog, and idling lets it show before it is fetched.
		setting.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker directly; the positive button delivers the time to the
		// screen.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(String toast) throws Exception {
		// The latest toast is the only sign that the screen got its answer.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void timedSettingIsSentStoredAndShownAgain() throws Exception {
		HeartBeatSettingActivity setting = open(1001, "1006").get();
		assertEquals("Heartbeat", text(setting, R.id.main_title_textview_left));
		type(setting, R.id.TimeInterval_EditText, "60");
		pickTime(setting, R.id.StarTime_RelativeLayout, 8, 0);
		pickTime(setting, R.id.EndTime_RelativeLayout, 20, 0);
		setting.findViewById(R.id.Submit_Button).performClick();
		waitForToast("The command is sent");
		// The timed value is a leading 0, the interval, then the start and end times as HHmm.
		assertEquals("0,60,0800,2000", prefs().getString("1006CmdValue", ""));
		// Exactly one command reached the server.
		assertEquals(Arrays.asList("1001:1006:0,60,0800,2000"), server.received);

		// A second screen with the same preferences reads the stored value back into its fields.
		HeartBeatSettingActivity again = start(HeartBeatSettingActivity.class);
		assertEquals("08:00", text(again, R.id.StarTime_TextView));
		assertEquals("20:00", text(again, R.id.EndTime_TextView));
		assertEquals("60", text(again, R.id.TimeInterval_EditText));
	}

	@Test
	public void switchSettingIsSentAndKeptOnReopening() throws Exception {
		HeartBeatSettingActivity setting = open(1001, "2759").get();
		((CheckBox) setting.findViewById(R.id.Switch_CheckBox)).performClick();
		setting.findViewById(R.id.Submit_Button).performClick();
		waitForToast("The command is sent");
		assertEquals("1", prefs().getString("2759CmdValue", ""));

		HeartBeatSettingActivity again = start(HeartBeatSettingActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.Switch_CheckBox)).isChecked());
		// Reset so the wait below needs a new toast, not the one from the first send.
		ShadowToast.reset();
		again.findViewById(R.id.Submit_Button).performClick();
		waitForToast("The command is sent");
		// Resubmitting an unchanged setting still sends the command again.
		assertEquals(Arrays.asList("1001:2759:1", "1001:2759:1"), server.received);
	}

	@Test
	public void refusedSwitchGoesBackWithoutASecondCommand() throws Exception {
		// A stored "0" starts the switch off.
		prefs().edit().putString("2756CmdValue", "0").commit();
		// Device 2002 is not online, since the server has only 1001 online.
		HeartBeatSettingActivity setting = open(2002, "2756").get();
		// For this code there is no submit button; a click on the switch sends at once.
		assertEquals(View.GONE, setting.findViewById(R.id.Submit_Button).getVisibility());
		CheckBox switchBox = (CheckBox) setting.findViewById(R.id.Switch_CheckBox);
		switchBox.performClick();
		waitForToast("The device is offline");
		// The refused switch is set back to off.
		assertFalse(switchBox.isChecked());
		// Half a second of looper time gives any second command, such as one caused by setting the
		// box back, the chance to arrive before the check.
		long settle = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settle);
		assertEquals(Arrays.asList("2002:2756:1"), server.received);
	}

	@Test
	public void timesAndIntervalAreCheckedBeforeSending() throws Exception {
		HeartBeatSettingActivity setting = open(1001, "1006").get();
		type(setting, R.id.TimeInterval_EditText, "60");
		pickTime(setting, R.id.StarTime_RelativeLayout, 8, 0);
		// The end time is not picked yet.
		setting.findViewById(R.id.Submit_Button).performClick();
		waitForToast("Please fill in every field");
		pickTime(setting, R.id.EndTime_RelativeLayout, 20, 0);
		// Both times are set but the interval is empty.
		type(setting, R.id.TimeInterval_EditText, "");
		setting.findViewById(R.id.Submit_Button).performClick();
		waitForToast("Please fill in every field");
		// 3601 is one past the largest interval accepted.
		type(setting, R.id.TimeInterval_EditText, "3601");
		setting.findViewById(R.id.Submit_Button).performClick();
		waitForToast("The interval must be between 0 and 3600");
		// None of the invalid forms reached the server.
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void pickerOpenWhileTheScreenIsRecreatedSetsTheNewScreensTime() throws Exception {
		ActivityController<HeartBeatSettingActivity> controller = open(1001, "1006");
		// The picker is opened and left open while the screen is recreated.
		controller.get().findViewById(R.id.StarTime_RelativeLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HeartBeatSettingActivity recreated = controller.recreate().get();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 0);
		// Confirming the dialog that the old screen opened must update the recreated screen's
		// view.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:00", text(recreated, R.id.StarTime_TextView));
	}
}
