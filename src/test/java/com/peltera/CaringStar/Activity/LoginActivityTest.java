/*
 * Checks the launcher's two buttons and the swipe-back gesture that the screens inherit from
 * SwipeBackActivity.
 */
package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.peltera.FunKid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestCase {

	@Test
	public void launcherLeadsToRegisterAndFindPassword() {
		LoginActivity login = start(LoginActivity.class);
		// Resolves the launcher entry from the manifest, so the test fails if another screen
		// becomes the launcher.
		Intent launcher = login.getPackageManager().getLaunchIntentForPackage(login.getPackageName());
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

		login.findViewById(R.id.Register_Button).performClick();
		// getNextStartedActivity takes the intent off the queue, so the later check sees only the
		// next start.
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// Starting the target with the same intent shows that its screen loads with its title.
		assertEquals("Register", text(start(RegisterActivity.class, register).get(), R.id.main_title_textview_left));

		login.findViewById(R.id.FindPassword_Button).performClick();
		Intent findPassword = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), findPassword.getComponent().getClassName());
		assertEquals("Find password", text(start(FindPasswordActivity.class, findPassword).get(), R.id.main_title_textview_left));
	}

	private static void swipe(FindPasswordActivity screen, float fromX, float toX) {
		// A down and then an up at the same height, 10 ms apart.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void rightwardSwipeFromTheLeftEdgeClosesAScreen() {
		FindPasswordActivity screen = start(FindPasswordActivity.class);
		int width = screen.getWindow().getDecorView().getWidth();
		// The swipe starts mid-screen, outside the left tenth, so nothing happens.
		swipe(screen, width / 2f, width);
		// At width 480 this travels from 1 to 120, which is 119, short of the 160 needed.
		swipe(screen, 1, width / 4f);
		assertFalse(screen.isFinishing());
		// At width 480 this travels from 1 to 384, which is 383, past a third of the width, so the
		// screen finishes.
		swipe(screen, 1, width * 0.8f);
		assertTrue(screen.isFinishing());
	}
}
