/*
 * Shows a screen that is only a title bar: it loads the shared title layout, makes its left text
 * visible and fills it with the add-device title.
 */
package com.peltera.CaringStar.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.FunKid.R;

/** Where a new account lands. */
public class AddDeviceActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content must be set before findViewById, which otherwise finds no title view.
		setContentView(R.layout.main_title);
		TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(R.string.AddDevice_Title);
	}
}
