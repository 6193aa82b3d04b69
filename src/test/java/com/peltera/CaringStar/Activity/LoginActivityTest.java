package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltera.FunKid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestCase {

	@Test
	public void launcherLeadsToRegisterAndFindPassword() {
		LoginActivity login = start(LoginActivity.class);
		Intent launcher = login.getPackageManager().getLaunchIntentForPackage(login.getPackageName());
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

		login.findViewById(R.id.Register_Button).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("Register", text(start(RegisterActivity.class, register).get(), R.id.main_title_textview_left));

		login.findViewById(R.id.FindPassword_Button).performClick();
		Intent findPassword = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), findPassword.getComponent().getClassName());
		assertEquals("Find password", text(start(FindPasswordActivity.class, findPassword).get(), R.id.main_title_textview_left));
	}
}
