/*
 * A password-reset screen that checks a phone number with an SMS code before it sends a new
 * password. The send button asks SMSSDK for a code, using the area code kept in the
 * "globalvariable" preferences. The SDK reports back through eventHandler, which either posts a
 * status number to handler, which shows a toast, or starts the countdown on mHandler, which
 * relabels the send button once a second. The tick button validates the fields, then runs
 * AsyncTaskChangePasswordNeedSMSCode, which fills a model and calls the DAL. Its onPostExecute
 * picks a toast from the DAL state and opens the login screen on success. The countdown value is
 * shared between the SDK callback, the runnable, onPause and onResume.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.peltera.CaringStar.Logic.ChangePasswordNeedSMSCodeDAL;
import com.peltera.CaringStar.Model.ChangePasswordNeedSMSCodeModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ResolveData;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.FunKid.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class FindPasswordActivity extends SwipeBackActivity
{
	/**
	 * Set to the screen most recently created in onCreate; nothing in this class clears it.
	 */
	public static FindPasswordActivity instance = null;

	private EditText UserName_EditText; // 用户名
    private EditText VerificationCode_EditText;//验证码	
	private EditText Password_EditText; // 密码
	private EditText PasswordAgain_EditText; // 再次输入密码
	private EditText Email_EditText;
	private TextView AreaCode;//手机地区码	

	private ImageView BackImageView; // 返回
	private TextView TitleText; // 标题
	private ImageView RightImageView; // 右边保存

	private SharedPreferences globalVariablesp;
	private   TextView Send_Btn;//验证码按钮

	/**
	 * An AsyncTask can run only once, so each valid submit puts a fresh task here, and the
	 * dialog's cancel listener always cancels the latest one.
	 */
	private AsyncTaskChangePasswordNeedSMSCode asyncTaskChangePasswordNeedSMSCode;
	private ChangePasswordNeedSMSCodeDAL changePasswordNeedSMSCodeDAL;
	private ChangePasswordNeedSMSCodeModel changePasswordNeedSMSCodeModel;

	private Context context;

	private Dialog progressDialog;
	private EventHandler eventHandler;
	private Handler handler;
	private OnSendMessageHandler onSendMessageHandler;
	private boolean isComplete = true;
	/**
	 * Delay in milliseconds between countdown ticks.
	 */
	private int TIME = 1000;//every second
	/**
	 * Seconds left on the send button. It stays at 100 until the countdown first starts and ends
	 * at -1, and onResume restarts no countdown at either value.
	 */
	private int second = 100;//default
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_view);
		instance = this;
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);		
		// Writes 86 on every create, so a code picked on an earlier visit is reset here; commit is
		// synchronous, so the reads below already see it.
		globalVariablesp.edit().putInt("AreaCode", 86).commit();	 //初始化地区码		
		asyncTaskChangePasswordNeedSMSCode = new AsyncTaskChangePasswordNeedSMSCode();
		changePasswordNeedSMSCodeModel = new ChangePasswordNeedSMSCodeModel();
		changePasswordNeedSMSCodeDAL = new ChangePasswordNeedSMSCodeDAL();
		
		// The handler is created on the main thread, so the toasts run there. Message 468 and
		// message 1 both show the verification-code error, 0 shows nothing, and any other value
		// shows the phone-message error.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 468) 
				{
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_VerificationCodeError), Toast.LENGTH_SHORT).show();
				}else if (msg.what == 0)
				{
					// 提交成功，无需提示
				} else if (msg.what == 1)
				{
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_VerificationCodeError), Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_PhoneMessageError), Toast.LENGTH_SHORT).show();
				}
			}
		};
		eventHandler = new EventHandler() 
		{
			@Override
			public void afterEvent(int event, int result, final Object data) 
			{
				// A failure comes as a Throwable whose message ResolveData turns into a status
				// number, and that number is used directly as the handler's message code.
				if (data instanceof Throwable) 
				{
					Throwable throwable = (Throwable) data;
					final String msg = throwable.getMessage();
					// A status of 468 goes to handler's first branch; any other status is sent as
					// is and, unless it is 0 or 1, gets the phone-message error toast.
					if (468 == new ResolveData().returnAreaCodeStatus(msg)){
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									handler.sendEmptyMessage(468);
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}).start();
					}else{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								handler.sendEmptyMessage(new ResolveData().returnAreaCodeStatus(msg));
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}).start();
					}
					Log.i("FindPasswordActivity", "msg=" +msg+",status="+new ResolveData().returnAreaCodeStatus(msg));
				} else 
				{
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
					{
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									handler.sendEmptyMessage(0);
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}).start();
						Log.i("FindPasswordActivity", "Success,data=" +data);
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
					{
						// For a code request, data is read as a Boolean: true posts message 1 (the
						// verification-code error toast), while false starts the countdown.
						boolean smart = (Boolean) data;
						if (smart)
						{

							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										handler.sendEmptyMessage(1);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}).start();
						} else
						{
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										// mHandler is bound to the main thread, so the countdown
										// updates Send_Btn there. Each request starts it again
										// from 100, as the only running countdown.
										second = 100;
										mHandler.removeCallbacks(runnable);
										mHandler.postDelayed(runnable, TIME);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}).start();
						}
						Log.i("FindPasswordActivity", "False,data=" +data);
					}
				}
			}
		};
		// Logs the country and phone for each send and returns false for every pair.
		onSendMessageHandler = new OnSendMessageHandler() 
		{
			@Override
			public boolean onSendMessage(String country, String phone) 
			{
				// 在此方法中可以根据国家和手机号码确定是否发送	
				
				Log.i("FindPasswordActivity", "OnSendMessageHandler,country=" +country+",phone="+phone);
				
				return false; 
			}
		};
		// Registered here and unregistered in onDestroy, so the listener lives as long as the
		// screen.
		SMSSDK.registerEventHandler(eventHandler);
		getView();
	}

	/***
	 * 获取Vew
	 */
	public void getView()
	{
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Cancelling the dialog cancels the task; a cancelled AsyncTask does not call
		// onPostExecute, so no result toast follows.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncTaskChangePasswordNeedSMSCode.cancel(true);
			}
		});
		
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.FindPassword_Title));
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_tick);
		RightImageView.setVisibility(View.VISIBLE);
		// The checks run in order, and only the first that fails shows its toast; the request
		// starts only when all of them pass.
		RightImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				int accountStrBytes = 0;
				try
				{		
				
					// Measures the name in GBK bytes: ten ASCII letters give 10 and pass, while
					// ten Chinese characters give 20 and are rejected below. If the encoding
					// throws, the count stays 0 and the length check passes.
					accountStrBytes = UserName_EditText.getText().toString().getBytes("GBK").length;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if (UserName_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
				}else if("".equals(VerificationCode_EditText.getText().toString()))/**验证码**/
				{
					Toast.makeText(context, context.getString(R.string.RegisterVC_VerificationCodeEmpty), Toast.LENGTH_SHORT).show();	
				}				
				else if (Password_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_Password_Empty), Toast.LENGTH_SHORT).show();
				} else if (PasswordAgain_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_PasswordAgain_Empty), Toast.LENGTH_SHORT).show();
				} else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString()))
				{
					Toast.makeText(context, context.getString(R.string.Register_PasswordError_Tips), Toast.LENGTH_SHORT).show();
				} else if (accountStrBytes >= 20)
				{
					Toast.makeText(context, context.getString(R.string.app_AccountStrLength_Tips), Toast.LENGTH_SHORT).show();
				}				
				else if(isAccountStr(UserName_EditText.getText().toString())||isEmoji(UserName_EditText.getText().toString())){
					Toast.makeText(context, context.getString(R.string.app_AccountStr_Tips), Toast.LENGTH_SHORT).show();
				}
				else
				{
					asyncTaskChangePasswordNeedSMSCode = new AsyncTaskChangePasswordNeedSMSCode();
					// Each submit runs its task on a newly created cached thread pool.
					asyncTaskChangePasswordNeedSMSCode.executeOnExecutor(Executors.newCachedThreadPool());
					// Shown after the task starts; onPostExecute dismisses it.
					progressDialog.show();
				}
			}
		});
		// The fields are assigned after the listeners that read them, which works because the
		// listeners read them only on a click, after onCreate returns.
		UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
		Password_EditText = (EditText) findViewById(R.id.Password_EditText);
		PasswordAgain_EditText = (EditText) findViewById(R.id.PasswordAgain_EditText);
		Email_EditText = (EditText) findViewById(R.id.Email_EditText);

		AreaCode = (TextView)findViewById(R.id.AreaCode);
		AreaCode.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The chosen code is not read here; onResume reloads it from preferences and
				// relabels AreaCode on return.
				Intent intent = new Intent(context,AreaCodeActivity.class);
				startActivity(intent);
			}
		});
		
		Send_Btn = (TextView)findViewById(R.id.Send_Btn_Text);
		
        Send_Btn.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
			
				Log.i("FindPasswordActivity", "Send_Btn onCliick ++++++++++++++");

				String  phone;
				// The user-name field is also the phone number sent to the SDK.
				phone =  UserName_EditText.getText().toString();				
				if(phone.isEmpty())
				{
					
					Toast.makeText(context,context.getResources().getString(R.string.RegisterVC_PhoneNumberEmpty), Toast.LENGTH_SHORT).show();	

				}
				else
				{
					
					isComplete = false;		
					// The SDK gets the bare code ("86"), while the password request sends it
					// with a plus sign ("+86").
					SMSSDK.getVerificationCode(globalVariablesp.getInt("AreaCode", 86)+"", phone, onSendMessageHandler);
					isComplete = true;
				
					Log.i("FindPasswordActivity", "Send_Btn,AreaCode="+globalVariablesp.getInt("AreaCode", 86)+",phone="+phone);					
				}
			}

		});		
		VerificationCode_EditText = (EditText)findViewById(R.id.VerificationCode_EditText);		
	}

	/***
	 * 判断邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email)
	{

		String emailRegEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern pattern = Pattern.compile(emailRegEx);
		Matcher matcher = pattern.matcher(email);

		return matcher.matches();
	}

	/**
	 * 判断是否含有特殊字符
	 * 
	 * @param accountStr
	 * @return
	 */
	public boolean isAccountStr(String accountStr)
	{
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\ufffd\ufffd@#\ufffd\ufffd%\ufffd\ufffd\ufffd\ufffd&*\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(accountStr);

		// find() flags the name if any single character is in the class, so "tom!" is rejected,
		// while "tom_1" passes, since underscore, hyphen and space are not in the class.
		return matcher.find();
	}
	
    /**
     * 检测是否有emoji表情
    * @param string
    * @return 含有则返回true
    */
   public  boolean isEmoji(String  string)
   {
   	
	   // The first two ranges are surrogate pairs covering U+1F000–U+1F3FF and U+1F400–U+1F7FF;
	   // the third covers the BMP symbols U+2600–U+27FF.
	   String regx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
	   Pattern   pattern   =   Pattern.compile(regx,Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	   Matcher   matcher   =   pattern.matcher(string);
	   return   matcher.find(); 	   
   }    
	class AsyncTaskChangePasswordNeedSMSCode extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			// The DAL and model are rebuilt on each run, so the returnState read in onPostExecute
			// belongs to this request.
			changePasswordNeedSMSCodeDAL = new ChangePasswordNeedSMSCodeDAL();
			changePasswordNeedSMSCodeModel = new ChangePasswordNeedSMSCodeModel();

			// The token is empty when none is stored.
			changePasswordNeedSMSCodeModel.Token = globalVariablesp.getString("Access_Token", "");
			changePasswordNeedSMSCodeModel.LoginName = UserName_EditText.getText().toString();
			changePasswordNeedSMSCodeModel.NewPass  = Password_EditText.getText().toString();
			changePasswordNeedSMSCodeModel.SMSCode  = VerificationCode_EditText.getText().toString();			
			// With the default area code this gives "+86".
			changePasswordNeedSMSCodeModel.Zone = "+"+globalVariablesp.getInt("AreaCode", 86);			
			
			return changePasswordNeedSMSCodeDAL.ChangePasswordNeedSMSCode(changePasswordNeedSMSCodeModel);
		}

		@Override
		protected void onPostExecute(String resultString)
		{
			// The DAL's "NetworkError" result gets the network toast; any other result is judged
			// by the DAL state alone.
			if (!resultString.equals("NetworkError"))
			{
		
			    // On state 0 the screen finishes and opens LoginActivity; 3700 maps to the
			    // verification-code error, and any other state to the general failure toast.
			    if (changePasswordNeedSMSCodeDAL.returnState() == Constant.State_0)
				{								
					Toast.makeText(context, context.getResources().getString(R.string.ForgotPasswordVC_Tips_Success), Toast.LENGTH_SHORT).show();
					finish();
			             Intent intent = new Intent(context,LoginActivity.class);
			             startActivity(intent);
				
				} else if (changePasswordNeedSMSCodeDAL.returnState() == Constant.State_1000)
				{
				
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1000), Toast.LENGTH_SHORT).show();

				}
			    else if (changePasswordNeedSMSCodeDAL.returnState() == 3700)
				{

					Toast.makeText(context, context.getResources().getString(R.string.RegisterVC_VerificationCodeError), Toast.LENGTH_SHORT).show();
			
				} else
				{

					Toast.makeText(context, context.getResources().getString(R.string.FindPassword_Failure), Toast.LENGTH_SHORT).show();

				}

			} else
			{

				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();

			}


			// The dialog is dismissed after every outcome.
			progressDialog.dismiss();
		}
	}
	
/*********COUNTDOWN**START******************
 *                            **/	
	@Override
	protected void onPause()
	{
		// Stops the countdown while paused. second keeps its value and onResume goes on from it.
		mHandler.removeCallbacks(runnable);
		
		super.onPause();
	}
    /**
     * Shared by the SDK callback, onPause and onResume, so each of them can remove the one pending
     * tick before posting another.
     */
    Handler mHandler = new Handler();
    
    private Runnable runnable = new Runnable() 
    {
    	
        @Override
        public void run() 
        {
        	try
			{
        		
                // From 100, the ticks show 100s down to 0s, one per second, then set second to -1.
                // The next tick briefly writes -1s, replaces it with the get-code label at once
                // and stops, so a full run takes 102 ticks.
                Send_Btn.setText(context.getResources().getString(R.string.Register_Verification_Code_sent)+"("+second+"s)");
                if (second < 0)
                {
                    Send_Btn.setText(context.getResources().getString(R.string.RegisterVC_GetVerificationCode_Ds));
 
                	// Nothing is reposted, which leaves second at -1, so onResume does not restart
                	// the countdown.
                	mHandler.removeCallbacks(runnable);
                } 
                else
                {
                	second = second -1;
                	mHandler.postDelayed(this, TIME);
                }
			} 
       	 catch (Exception e)
			{
				 e.printStackTrace();
			}	
        		
        }
    };
/*********COUNTDOWN**END-----------------------***************/	

@Override
protected void onResume()
{
	super.onResume();
	// Shows the stored code with a plus sign, for example "+86", which also picks up a code
	// written while this screen was hidden.
	AreaCode.setText("+"+globalVariablesp.getInt("AreaCode", 86));
	// A countdown that onPause stopped goes on, as the only one running.
	if (second >= 0 && second < 100) { mHandler.removeCallbacks(runnable); mHandler.postDelayed(runnable, TIME); }
}	
@Override
	protected void onDestroy()
	{
		super.onDestroy();

     // Pairs with the registration in onCreate, so the SDK stops calling into this screen after it
     // is destroyed.
     SMSSDK.unregisterEventHandler(eventHandler);//通过eventHandler取消注册	
	
	}
}
