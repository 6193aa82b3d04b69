/*
 * Registers a new account whose login name is the phone number typed into the user-name field,
 * gated by an SMS verification code through SMSSDK. The send button requests a code for the stored
 * area code and that number. SMSSDK results reach eventHandler, which either starts a countdown on
 * the button or forwards an integer status to handler. The tick button validates the form and
 * submits the code; a status of 0 then launches AsyncTaskRegister, which posts the form through
 * RegisterDAL and, on success, stores the session in the "globalvariable" preferences and opens
 * AddDeviceActivity. The SMSSDK handler registered in onCreate is unregistered in onDestroy.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ResolveData;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.FunKid.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends SwipeBackActivity {

	private Context context;

	private TextView TitleText;

	private TextView AreaCode;

	private TextView Send_Btn;

	private ImageView BackImageView;

	private ImageView RightImageView;

	private EditText UserName_EditText, Password_EditText, Email_EditText, PasswordAgain_EditText, VerificationCode_EditText;

	private Dialog progressDialog;

	private SharedPreferences globalVariablesp;

	private AsyncTaskRegister asyncTaskRegister;

	private EventHandler eventHandler;

	private OnSendMessageHandler onSendMessageHandler;

	private RegisterModel registerModel;
	private RegisterDAL registerDAL;
    private boolean isComplete=true;
	/**
	 * Assigned in onCreate, so it holds the most recently created instance of this screen.
	 */
	public static RegisterActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		instance = this; 
		context = this;
		// Writes 86 on every creation, so any area code saved before is replaced here; the
		// AreaCode label opens AreaCodeActivity, and onResume reads the value back into the label.
		globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);		
		globalVariablesp.edit()
				.putInt("AreaCode",86)
				.commit();
		asyncTaskRegister = new AsyncTaskRegister();
		registerModel = new RegisterModel();
		registerDAL = new RegisterDAL();		
		// Created on the main thread, so the statuses that eventHandler forwards are handled on
		// the UI thread: 468 and 1 show the code-error toast, 0 starts registration, and any other
		// value shows the phone-message error.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == 468)//错误的验证码
				{
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_VerificationCodeError),
												Toast.LENGTH_SHORT).show();
				}else if(msg.what == 0){
					// A fresh task is built each time because one AsyncTask instance can be
					// executed only once, so a second verified submit would fail with the old one.
					asyncTaskRegister = new AsyncTaskRegister();
					asyncTaskRegister.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();					
				}else if(msg.what == 1){
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_VerificationCodeError),
												Toast.LENGTH_SHORT).show();					
				}else{
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_PhoneMessageError),
												Toast.LENGTH_SHORT).show();
				}
			}
		};
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(final int event, final int result, final Object data) {
				// SMSSDK reports failures by passing a Throwable as data; its message is turned
				// into a status code by ResolveData and forwarded unchanged, so a parsed 0 would
				// also start registration.
				if(data instanceof Throwable)
				{
					Throwable throwable = (Throwable)data;
					final String msg = throwable.getMessage();
					if(468==new ResolveData().returnAreaCodeStatus(msg)){
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									handler.sendEmptyMessage(468);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();						
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									handler.sendEmptyMessage(new ResolveData().returnAreaCodeStatus(msg));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}			
					Log.i("RegisterActivity", "msg=" + msg+",status="+new ResolveData().returnAreaCodeStatus(msg));
				}else{
					if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)//检验验证码成功
					{
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									handler.sendEmptyMessage(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						Log.i("RegisterActivity", "Success EVENT_SUBMIT_VERIFICATION_CODE,data=" + data);
					}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证码成功
						// data is cast straight to Boolean here: true forwards status 1 (the
						// code-error toast), false starts the resend countdown.
						if((Boolean)data)
						{
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										handler.sendEmptyMessage(1);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();	
						}else{
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Restarts the countdown from 100; any pending tick is
										// removed first so two requests cannot run two countdowns
										// at once.
										second = 100;
										mHandler.removeCallbacks(runnable);
										mHandler.postDelayed(runnable, TIME);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();	
						}
						Log.i("RegisterActivity", "EVENT_GET_VERIFICATION_CODE:Send ,data=" + data);
					}
				}
			}
		};
		onSendMessageHandler = new OnSendMessageHandler() {
			@Override
			public boolean onSendMessage(String country, String phone) {
				Log.i("RegisterActivity", "OnSendMessageHandler,country=" + country+",phone="+phone);
				return false;
			}
		};
		// Must stay paired with the unregister in onDestroy, otherwise callbacks keep reaching a
		// destroyed activity.
		SMSSDK.registerEventHandler(eventHandler);
		getView();
	}

	public void getView() {
		
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) may interrupt the background call; a cancelled AsyncTask skips
				// onPostExecute, so no result toast appears after the user cancels.
				asyncTaskRegister.cancel(true);
			}
		});
		
		BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Register_Title));
		RightImageView = (ImageView) this
				.findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_tick);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int accountStrBytes = 0;

				try {
					// Length is counted in GBK bytes, where each Chinese character takes two: ten
					// Chinese characters give 20 bytes and are rejected below, while 19 ASCII
					// characters give 19 and pass. If encoding fails the count stays 0 and the
					// check passes.
					accountStrBytes = UserName_EditText.getText().toString().getBytes("GBK").length;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Checks run in this order and only the first failing one shows its toast; the SMS
				// submit happens only after every check passes.
				if (UserName_EditText.getText().toString().equals("")) {
					Toast.makeText(context,context.getString(R.string.Register_UserName_Empty),Toast.LENGTH_SHORT).show();
				} else if ("".equals(VerificationCode_EditText.getText().toString())) {
					Toast.makeText(context,context.getString(R.string.RegisterVC_VerificationCodeEmpty),Toast.LENGTH_SHORT).show();
				} else if (Password_EditText.getText().toString().equals("")) {
					Toast.makeText(context,context.getString(R.string.Register_Password_Empty),Toast.LENGTH_SHORT).show();
				} else if (PasswordAgain_EditText.getText().toString().equals("")) {
					Toast.makeText(context,context.getString(R.string.Register_PasswordAgain_Empty),Toast.LENGTH_SHORT).show();
				} else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
					Toast.makeText(context,context.getString(R.string.Register_PasswordError_Tips),Toast.LENGTH_SHORT).show();
				} else if (accountStrBytes >= 20) {
					Toast.makeText(context,context.getString(R.string.app_AccountStrLength_Tips),Toast.LENGTH_SHORT).show();
				}else if(!isAccountStr(UserName_EditText.getText().toString())&&!isEmoji(UserName_EditText.getText().toString())){
					// The user name doubles as the phone number; the outcome comes back
					// asynchronously to eventHandler as EVENT_SUBMIT_VERIFICATION_CODE, not as a
					// return value.
					SMSSDK.submitVerificationCode(String.valueOf(globalVariablesp.getInt("AreaCode",86)),
							UserName_EditText.getText().toString(), VerificationCode_EditText.getText().toString());					
				}else{
					Toast.makeText(context,context.getString(R.string.app_AccountStr_Tips),Toast.LENGTH_SHORT).show();
				}
				
			}
		});  
		UserName_EditText = (EditText) this.findViewById(R.id.UserName_EditText);
		UserName_EditText.addTextChangedListener(new TextWatcher(){
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				 
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable s) {

			}
		   
		   
		});
		Password_EditText = (EditText) this.findViewById(R.id.Password_EditText);
		PasswordAgain_EditText = (EditText) this.findViewById(R.id.PasswordAgain_EditText);
		Email_EditText = (EditText) this.findViewById(R.id.Email_EditText);
		
		// 发送验证码区
		AreaCode = (TextView) this.findViewById(R.id.AreaCode);
		AreaCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AreaCodeActivity.class);
				startActivity(intent);				
			}
		});
		Send_Btn = (TextView) this.findViewById(R.id.Send_Btn_Text);
		Send_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = UserName_EditText.getText().toString();
				if(phone.isEmpty()){
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_PhoneNumberEmpty),
							Toast.LENGTH_SHORT).show();
				}else{
					isComplete=false;
					// The request is asynchronous; whether a countdown starts is decided later in
					// eventHandler.
					SMSSDK.getVerificationCode(String.valueOf(globalVariablesp.getInt("AreaCode",86)),phone,onSendMessageHandler);
					isComplete=true;
					Log.i("RegisterActivity", "Send_Btn,AreaCode="+globalVariablesp.getInt("AreaCode",86)+",phone="+phone);
				}
			}
		});		
		VerificationCode_EditText = (EditText) this.findViewById(R.id.VerificationCode_EditText);		
	}

	/**
	 * Reads the form in the background and posts it through RegisterDAL; onPostExecute relies on
	 * registerDAL still being the instance that made this request.
	 */
	class AsyncTaskRegister extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// The EditText values are read from the worker thread; new DAL and model objects
			// replace the fields, so the state checked in onPostExecute comes from this run.
			registerDAL = new RegisterDAL();
			registerModel = new RegisterModel();
			registerModel.Username = UserName_EditText.getText().toString();
			registerModel.LoginName = UserName_EditText.getText().toString();
			registerModel.Password = Password_EditText.getText().toString();
			registerModel.Email = Email_EditText.getText().toString();
			return registerDAL.Register(registerModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// The DAL signals a failed connection with the literal "NetworkError"; any other
			// string means the server answered and returnState() holds its status.
			if (!resultString.equals("NetworkError")) {
				if (registerDAL.returnState() == Constant.State_0) {
					Toast.makeText(context, R.string.Register_Success,Toast.LENGTH_SHORT).show();
					// Saves the credentials, the user profile from the server reply and the access
					// token, and marks the session as a fresh registration with no devices
					// (DeviceCount 0, LoginType 0, ThirdType -1).
					globalVariablesp.edit()
							.putString("LoginAccount",UserName_EditText.getText().toString())
							.putString("LoginPassword",Password_EditText.getText().toString())
							.putInt("UserID",registerDAL.returnRegisterUserModel().User.UserId)
							.putString("UserName",registerDAL.returnRegisterUserModel().User.Username)
							.putString("LoginName",registerDAL.returnRegisterUserModel().User.LoginName)
							.putString("UserHeadImage",registerDAL.returnRegisterUserModel().User.Avatar)
							.putString("UserEmail",registerDAL.returnRegisterUserModel().User.Email)
							.putString("TimeZone",registerDAL.returnRegisterUserModel().User.Timezone)
							.putString("RoleFormMark", "Register")
							.putString("DeviceInformationFormMark", "Register")
							.putInt("DeviceCount",0)
							.putInt("LoginType", 0)
							.putString("Access_Token",registerDAL.returnAccessToken())
							.putInt("ThirdType",-1)
							.commit();
					ToolsClass.startNewActivity(context,AddDeviceActivity.class);
					SysApplication.getInstance().setPush();
				} else if (registerDAL.returnState() == Constant.State_1001) {
					Toast.makeText(context, context.getResources().getString(R.string.Register_UserNameExist),Toast.LENGTH_SHORT).show();
				} else if (registerDAL.returnState() == Constant.State_3800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_3800),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.Register_Error),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the loading dialog shown in handler is always closed
			// when the task finishes.
			progressDialog.dismiss();
		};
	}

	public boolean isEmail(String email) {
		String emailRegEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(emailRegEx);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	/**
	 * find() returns true as soon as any single character from the class appears anywhere, so
	 * "tom.1" is rejected while "tom_1" passes because underscore is not in the class.
	 */
	public boolean isAccountStr(String accountStr) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\ufffd\ufffd@#\ufffd\ufffd%\ufffd\ufffd\ufffd\ufffd&*\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
		Pattern p = Pattern.compile(regEx);  
		Matcher m = p.matcher(accountStr);  
		return m.find();
	}
	
	public boolean isEmoji(String string) {
		// The two surrogate-pair ranges cover U+1F000 to U+1F3FF and U+1F400 to U+1F7FF; the third
		// covers U+2600 to U+27FF, so symbols and dingbats such as a sun or check mark also count.
		Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = p.matcher(string);
		return m.find();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the label every time the screen returns, picking up an area code stored while
		// another activity was on top.
		AreaCode.setText("+"+globalVariablesp.getInt("AreaCode",86));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eventHandler);
		// Stops a running countdown so it no longer updates Send_Btn after the activity is gone.
		mHandler.removeCallbacks(runnable);
	}
	/**
	 * Assigned in onCreate; SMSSDK callbacks forward their results through it as empty messages.
	 */
	private Handler handler;
	private int TIME = 1000;
	/**
	 * Seconds left in the resend countdown; set to 100 when a code request succeeds and counted
	 * down by runnable.
	 */
	private int second = 100;
	Handler mHandler = new Handler();
	/**
	 * Reposts itself every TIME milliseconds. Starting at 100 it shows 100s down to 0s, then runs
	 * once more with -1, briefly shows -1s, replaces it with the get-code label, and stops, so the
	 * countdown lasts about 101 seconds.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				Send_Btn.setText(context.getResources().getString(R.string.Register_Verification_Code_sent) + "(" + second + "s)");
				if (second < 0) {
					Send_Btn.setText(context.getResources().getString(R.string.RegisterVC_GetVerificationCode_Ds));
					mHandler.removeCallbacks(runnable);
				} else {
					second--;
					mHandler.postDelayed(this, TIME);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
