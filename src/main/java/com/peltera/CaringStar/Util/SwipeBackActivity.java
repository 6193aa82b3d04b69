/*
 * Checks every touch before the views get it. A down near the left edge arms the gesture, and an
 * up far enough to its right finishes the screen.
 */
package com.peltera.CaringStar.Util;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Base of the app's screens: a rightward swipe that starts at the left edge closes the screen. It
 * sets no content, so a screen may still request window features around super.onCreate.
 */
public class SwipeBackActivity extends Activity {
	private float downX = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int width = getWindow().getDecorView().getWidth();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A down anywhere else disarms with -1. For example, at width 480 only x < 48 arms,
			// and the up must then land more than 160 to its right.
			downX = ev.getX() < width / 10f ? ev.getX() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0 && ev.getX() - downX > width / 3f) {
			downX = -1;
			finish();
			// Returning true without passing the up on keeps a view under the finger from taking
			// it as a click.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
