/*
 * Drives the find-password screen against the test server: ask for a code, enter it with a new
 * password, submit, and check the toast, the stored password and where the screen goes next.
 */
package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltera.FunKid.R;

import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends AppTestCase {

	/** Asks for a code for phone, then submits newPassword with the code that issued() makes of it. */
	private FindPasswordActivity submit(String phone, String newPassword, UnaryOperator<String> issued,
			String toast) throws Exception {
		FindPasswordActivity findPassword = start(FindPasswordActivity.class);
		type(findPassword, R.id.UserName_EditText, phone);
		findPassword.findViewById(R.id.Send_Btn_Text).performClick();
		// The server keys issued codes by area code and phone; "86" is what the screen sends when
		// no area is picked.
		waitFor(() -> server.codes.containsKey("86:" + phone));
		// issued() hands in the real code or a changed one; for example, appending "9" makes it
		// wrong.
		type(findPassword, R.id.VerificationCode_EditText, issued.apply(server.codes.get("86:" + phone)));
		type(findPassword, R.id.Password_EditText, newPassword);
		type(findPassword, R.id.PasswordAgain_EditText, newPassword);
		// The right title button submits the form.
		findPassword.findViewById(R.id.main_title_button_right).performClick();
		// The toast is the screen's only sign that the answer came back.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return findPassword;
	}

	@Test
	public void newPasswordIsSetAndLoginOpens() throws Exception {
		registered("13800138000", "old");
		FindPasswordActivity findPassword = submit("13800138000", "new1", code -> code, "The password is changed");
		assertTrue(findPassword.isFinishing());
		// After a successful change the screen finishes and opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(findPassword).getNextStartedActivity().getComponent().getClassName());
		assertEquals("new1", server.users.get("13800138000").password);
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		registered("13800138000", "old");
		FindPasswordActivity findPassword = submit("13800138000", "new1", code -> code + "9", "Wrong verification code");
		assertFalse(findPassword.isFinishing());
		assertEquals("old", server.users.get("13800138000").password);
	}

	@Test
	public void unknownAccountIsRefused() throws Exception {
		// No account exists, yet a code is still issued, since submit waits for one.
		FindPasswordActivity findPassword = submit("13800138000", "new1", code -> code, "This account does not exist");
		assertFalse(findPassword.isFinishing());
	}
}
