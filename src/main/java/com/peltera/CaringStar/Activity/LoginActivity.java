/*
 * Acts as the app's launch screen. Each button starts its screen through
 * ToolsClass.startNewActivity without finishing this one, so back returns here.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.FunKid.R;

/** The launcher: its two entries lead to registering an account and to finding a password. */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		findViewById(R.id.Register_Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LoginActivity.this is needed because a plain this would be the click listener,
				// not a Context.
				ToolsClass.startNewActivity(LoginActivity.this, RegisterActivity.class);
			}
		});
		findViewById(R.id.FindPassword_Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewActivity(LoginActivity.this, FindPasswordActivity.class);
			}
		});
	}
}
