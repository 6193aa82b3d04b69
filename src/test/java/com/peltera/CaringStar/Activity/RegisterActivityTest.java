/*
 * Drives the registration screen against the test server. It covers picking an area code, asking
 * for and entering the SMS code, and submitting. It checks what is stored in the preferences and
 * on the server, the push alias, and the order in which form errors are reported.
 */
package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltera.FunKid.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestCase {

	/** Fills the form for phone and asks for a code; returns the code that the server issued. */
	private String fillForm(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.UserName_EditText, phone);
		type(register, R.id.Password_EditText, "secret1");
		type(register, R.id.PasswordAgain_EditText, "secret1");
		type(register, R.id.Email_EditText, "mum@example.com");
		register.findViewById(R.id.Send_Btn_Text).performClick();
		// Once the server has issued a code, the code button's text starts with "Code sent(".
		waitFor(() -> text(register, R.id.Send_Btn_Text).startsWith("Code sent("));
		// Codes are keyed by the area code without "+" plus the phone, for example "852:51234567".
		return server.codes.get(text(register, R.id.AreaCode).substring(1) + ":" + phone);
	}

	@Test
	public void registersWithTheCodeOfThePickedArea() throws Exception {
		// Cleared so an alias left from another test cannot satisfy the check at the end.
		JPushInterface.alias = null;
		ActivityController<RegisterActivity> controller = start(RegisterActivity.class, null);
		RegisterActivity register = controller.get();
		assertEquals("+86", text(register, R.id.AreaCode));
		register.findViewById(R.id.AreaCode).performClick();
		// The click started AreaCodeActivity, which is launched here with that intent.
		AreaCodeActivity areaCode = start(AreaCodeActivity.class, shadowOf(register).getNextStartedActivity()).get();
		// The list is the only content view, since AreaCodeActivity builds it in code.
		ListView areaCodes = (ListView) ((ViewGroup) areaCode.findViewById(android.R.id.content)).getChildAt(0);
		// Row 1 is the entry whose code is 852, as the next assertion shows.
		areaCodes.performItemClick(null, 1, 1);
		assertTrue(areaCode.isFinishing());
		// Pausing and resuming makes the screen read the stored area code again.
		controller.pause().resume();
		assertEquals("+852", text(register, R.id.AreaCode));

		type(register, R.id.VerificationCode_EditText, fillForm(register, "51234567"));
		register.findViewById(R.id.main_title_button_right).performClick();
		// The next screen starting is the sign that registration finished.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Registered", ShadowToast.getTextOfLatestToast());
		// The fresh server gives this first account id 1, and the phone is stored as the user
		// name.
		assertEquals(1, prefs().getInt("UserID", -1));
		assertEquals("51234567", prefs().getString("UserName", ""));
		assertTrue(prefs().getString("Access_Token", "").length() > 0);
		// The user id became the push alias.
		assertEquals("1", JPushInterface.alias);
	}

	private void submitAndWaitFor(RegisterActivity register, String toast) throws Exception {
		register.findViewById(R.id.main_title_button_right).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void takenLoginNameIsRefused() throws Exception {
		// The server already holds this login name.
		registered("51234567", "other");
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.VerificationCode_EditText, fillForm(register, "51234567"));
		submitAndWaitFor(register, "This account is already registered");
		// A refused registration starts no screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.VerificationCode_EditText, fillForm(register, "51234567") + "9");
		submitAndWaitFor(register, "Wrong verification code");
		// Nothing was stored on the server.
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void formIsCheckedInOrderBeforeTheCode() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// The phone number is checked first, then the code, then the passwords.
		submitAndWaitFor(register, "Please enter the phone number");
		type(register, R.id.UserName_EditText, "51234567");
		submitAndWaitFor(register, "Please enter the verification code");
		type(register, R.id.VerificationCode_EditText, "1234");
		type(register, R.id.Password_EditText, "secret1");
		type(register, R.id.PasswordAgain_EditText, "secret2");
		submitAndWaitFor(register, "The two passwords differ");
		type(register, R.id.PasswordAgain_EditText, "secret1");
		// A 20-character account is refused, so at most 19 characters pass.
		type(register, R.id.UserName_EditText, "51234567890123456789");
		submitAndWaitFor(register, "The account must be shorter than 20 characters");
		// A "#" counts as a special character.
		type(register, R.id.UserName_EditText, "5123#4567");
		submitAndWaitFor(register, "The account must not contain special characters or emoji");
		// None of these submits reached the server, and no code was requested.
		assertTrue(server.codes.isEmpty() && server.users.isEmpty());
	}
}
