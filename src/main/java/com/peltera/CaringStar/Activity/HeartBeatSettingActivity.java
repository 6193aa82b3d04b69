/*
 * Screen that edits one stored device command, picked by the CmdCode preference, and sends it
 * through SendCommandDAL on a background AsyncTask. onCreate fills a shared SendCommandModel from
 * preferences. getView then wires the controls, with behaviour that depends on CmdCode, and
 * getData restores them from the value saved under CmdCode + "CmdValue". Code 2756 sends on each
 * checkbox toggle, 2759 sends only the checkbox state on submit, and any other code sends
 * "switch,interval,start,end". A successful send saves the sent params as the new stored value,
 * while any other state re-runs getData so the controls revert to that value.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.FunKid.R;

import java.util.concurrent.Executors;

public class HeartBeatSettingActivity extends SwipeBackActivity {
	private SharedPreferences globalVariablesp;
	private Context mContext;
	private Dialog progressDialog;
	/**
	 * Replaced with a new instance before every send, since an AsyncTask can be executed only
	 * once.
	 */
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;

	private SendCommandDAL sendCommandDAL;
	/**
	 * Shared by every send: the identity fields are set once in onCreate, only Params changes per
	 * send, and onPostExecute stores this Params on success.
	 */
	private SendCommandModel sendCommandModel;

	/**
	 * Opening time for a picker whose text field is empty; the picker fragments overwrite these
	 * when they build their dialog and when a time is set. They start at 0, so an empty field
	 * first opens at 00:00.
	 */
	private int startHour, startMinute;
	private int endHour, endMinute;

	private StartTimePickerFragment startTimePickerFragment;
	private EndTimePickerFragment endTimePickerFragment;

	private ImageView BackImageView;
	private TextView TitleText;
	private CheckBox Switch_CheckBox;
	/**
	 * Checkbox state as the "1"/"0" string that leads every params value; the listener updates it
	 * before any send.
	 */
	private String Switch_CheckBoxStr = "0";
	private LinearLayout Heartbeat_LinearLayout;
	private EditText TimeInterval_EditText;
	private RelativeLayout StarTime_RelativeLayout;
	private TextView StarTime_TextView;
	private RelativeLayout EndTime_RelativeLayout;
	private TextView EndTime_TextView;
	private Button Submit_Button;
	private TextView Tips_TextView;
	/**
	 * Times in the HHMM form used in params, e.g. "0730", while the text views show the same time
	 * as "07:30".
	 */
	private String StarTimeStr = "";
	private String EndTimeStr = "";
	private String TimeIntervalStr = "";
	private String ParamStr = "";

	/**
	 * When false, the checkbox listener only records the box's value, so setting the box from stored
	 * data sends no command.
	 */
	private boolean isSendCmd = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heartbeat_interval_view);
		// CmdCode is read again from these preferences at each branch below instead of being
		// cached.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		mContext = this;
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");
		// getView must run first: getData sets views that getView looks up, and the listener
		// getView installs is what isSendCmd guards.
		getView();
		getData();
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(mContext, mContext.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
		Switch_CheckBox = (CheckBox) findViewById(R.id.Switch_CheckBox);
		// Fires for user taps and for any setChecked call that changes the state, which is why
		// getData wraps its calls in isSendCmd = false.
		Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Switch_CheckBoxStr = "1";
				} else {
					Switch_CheckBoxStr = "0";
				}
				if (isSendCmd) {
					// Only code 2756 sends on toggle, with params of just "1" or "0"; for other
					// codes the new state waits for Submit.
					if (globalVariablesp.getString("CmdCode", "").equals("2756")) {
						sendCommandModel.Params = Switch_CheckBoxStr;
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					}
				}
			}
		});
		Heartbeat_LinearLayout = (LinearLayout) findViewById(R.id.Heartbeat_LinearLayout);
		Heartbeat_LinearLayout.setVisibility(View.GONE);
		Tips_TextView = (TextView) findViewById(R.id.Tips_TextView);
		// 2759 shows the layout's own tip text, 2756 swaps in its own string, and other codes keep
		// the layout's visibility.
		if (globalVariablesp.getString("CmdCode", "").equals("2759")) {
			Tips_TextView.setVisibility(View.VISIBLE);
		} else if (globalVariablesp.getString("CmdCode", "").equals("2756")) {
			Tips_TextView.setText(mContext.getResources().getString(R.string.OrderSet_2756_TipsText));
			Tips_TextView.setVisibility(View.VISIBLE);
		}
		TimeInterval_EditText = (EditText) findViewById(R.id.TimeInterval_EditText);
		StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
		StarTime_TextView = (TextView) findViewById(R.id.StarTime_TextView);
		StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens at the shown time parsed by splitting on the colon, e.g. "07:30" gives 7
				// and 30; with no text it opens at the start time last kept in the activity.
				if (!StarTime_TextView.getText().toString().equals("")) {
					String[] timeStr = StarTime_TextView.getText().toString().split(":");
					startTimePickerFragment = new StartTimePickerFragment(Integer.valueOf(timeStr[0]), Integer.valueOf(timeStr[1]));
					startTimePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
				} else {
					startTimePickerFragment = new StartTimePickerFragment(startHour, startMinute);
					startTimePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
				}
			}
		});
		EndTime_RelativeLayout = (RelativeLayout) findViewById(R.id.EndTime_RelativeLayout);
		EndTime_TextView = (TextView) findViewById(R.id.EndTime_TextView);
		EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!EndTime_TextView.getText().toString().equals("")) {
					// Parses by fixed positions, characters 0-1 for hours and 3-4 for minutes, so
					// it relies on the zero-padded "HH:MM" text that onTimeSet and getData write.
					endTimePickerFragment = new EndTimePickerFragment(Integer.valueOf(EndTime_TextView.getText().toString().subSequence(0, 2).toString()), Integer.valueOf(EndTime_TextView.getText().toString()
							.subSequence(3, 5).toString()));
					endTimePickerFragment.show(getFragmentManager(), "endTimePickerFragment");
				} else {
					endTimePickerFragment = new EndTimePickerFragment(endHour, endMinute);
					endTimePickerFragment.show(getFragmentManager(), "endTimePickerFragment");
				}
			}
		});
		Submit_Button = (Button) findViewById(R.id.Submit_Button);
		// 2756 sends from the checkbox listener, so it has no submit button.
		if (globalVariablesp.getString("CmdCode", "").equals("2756")) {
			Submit_Button.setVisibility(View.GONE);
		}
		Submit_Button.setText(mContext.getResources().getString(R.string.app_Confirm));
		Submit_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (globalVariablesp.getString("CmdCode", "").equals("2759")) {
					// For 2759 the params are only the switch state, sent without checking any
					// field.
					sendCommandModel.Params = Switch_CheckBoxStr;
					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				} else {
					// Built from the HHMM strings, not the shown text, e.g. switch off, interval
					// 60, 08:00 to 20:00 gives "0,60,0800,2000"; empty parts leave nothing between
					// the commas.
					ParamStr = Switch_CheckBoxStr + "," + TimeInterval_EditText.getText().toString() + "," + StarTimeStr + "," + EndTimeStr;
					sendCommandModel.Params = ParamStr;
					// Fields are checked only when the switch is "0"; with it on, the params go
					// out as built.
					if (Switch_CheckBoxStr.equals("0")) {
						if (StarTime_TextView.getText().toString().equals("") || EndTime_TextView.getText().toString().equals("") || TimeInterval_EditText.getText().toString().equals("")) {
							Toast.makeText(mContext, mContext.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
						} else {
							// Interval must lie in 0..3600 inclusive: 3600 is sent, 3601 shows the
							// count tip and sends nothing.
							if (Integer.valueOf(TimeInterval_EditText.getText().toString()) >= 0 && Integer.valueOf(TimeInterval_EditText.getText().toString()) <= 3600) {
								Log.i("HttpURLConnection", "ParamStr:" + ParamStr);
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
								progressDialog.show();
							} else {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Log.i("HttpURLConnection", "ParamStr:" + ParamStr);
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Restores the controls from the stored value for the current CmdCode, and runs again after a
	 * rejected send. For codes other than 2759 an empty stored value leaves the controls
	 * unchanged.
	 */
	private void getData() {
		if (globalVariablesp.getString("CmdCode", "").equals("2759")) {
			// For 2759 any stored value other than empty or "0" counts as on.
			if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("") && !globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("0")) {
				isSendCmd = false;
				Switch_CheckBox.setChecked(true);
				isSendCmd = true;
			} else {
				isSendCmd = false;
				Switch_CheckBox.setChecked(false);
				isSendCmd = true;
			}
		} else {
			if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
				// Expected form is "switch,interval,HHMM,HHMM". A value without commas, such as
				// the "1" or "0" saved for 2756, gives one element: the checkbox is still set,
				// then reading index 1 throws and the catch skips the rest.
				String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
				try {
					if (numberStr[0].equals("0")) {
						isSendCmd = false;
						Switch_CheckBox.setChecked(false);
						isSendCmd = true;
						TimeIntervalStr = numberStr[1];
						// Submit builds params from these strings, so restoring them resends the
						// stored times when the user picks no new ones.
						StarTimeStr = numberStr[2];
						EndTimeStr = numberStr[3];
					} else {
						isSendCmd = false;
						Switch_CheckBox.setChecked(true);
						isSendCmd = true;
						Heartbeat_LinearLayout.setVisibility(View.GONE);
						TimeIntervalStr = numberStr[1];
						StarTimeStr = numberStr[2];
						EndTimeStr = numberStr[3];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Separate try so the fields are filled even if the block above threw; each HHMM
				// part is shown as HH:MM, e.g. "2000" becomes "20:00". A part shorter than four
				// characters throws and leaves the later views unset.
				try {
					TimeInterval_EditText.setText(numberStr[1]);
					StarTime_TextView.setText(numberStr[2].subSequence(0, 2) + ":" + numberStr[2].subSequence(2, 4));
					EndTime_TextView.setText(numberStr[3].subSequence(0, 2) + ":" + numberStr[3].subSequence(2, 4));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs one SendCommand call off the main thread and reports on the main thread; the varargs
	 * are unused, since the shared sendCommandModel carries everything.
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Reassigns the field, so onPostExecute reads returnState from the same instance that
			// performed this send.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String s) {
			// "NetworkError" is the only reply string checked; any other reply is judged by the
			// state code.
			if (!s.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					// Saving the sent params makes them what getData restores next time and after
					// later rejected sends.
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", sendCommandModel.Params).commit();
				} else if (state == Constant.State_1800) {
					// Each rejected state reverts the controls to the stored value, undoing e.g. a
					// 2756 toggle; the isSendCmd guard inside getData keeps that revert from
					// sending again.
					getData();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					getData();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1802) {
					getData();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				} else {
					getData();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every outcome, matching the show() that follows each execute.
			progressDialog.dismiss();
		}

	}

	/**
	 * Picker for the end of the time window; it holds the opening time until onCreateDialog hands
	 * it to the activity.
	 */
	@SuppressLint("ValidFragment")
	public static class EndTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		int thisHour, thisMinute;

		/** The system recreates a shown picker with this one, e.g. after a rotation; the dialog keeps its own time. */
		public EndTimePickerFragment() {
		}

		public EndTimePickerFragment(int hour, int minute) {
			this.thisHour = hour;
			this.thisMinute = minute;
		}

		/**
		 * Copies the opening time into the activity's endHour and endMinute, so a later tap on an
		 * empty end field reopens there, then shows a 24-hour picker.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			HeartBeatSettingActivity activity = (HeartBeatSettingActivity) getActivity();
			activity.endHour = thisHour;
			activity.endMinute = thisMinute;
			return new TimePickerDialog(activity.mContext, this, activity.endHour, activity.endMinute, true);
		}

		/**
		 * Stores the picked time in the activity and writes it zero-padded in two forms, e.g. 7:05
		 * shows "07:05" and sets EndTimeStr to "0705"; the padding keeps the fixed-position parse
		 * of the end field working.
		 */
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			HeartBeatSettingActivity activity = (HeartBeatSettingActivity) getActivity();
			activity.endHour = hourOfDay;
			activity.endMinute = minute;
			String strHour = "";
			if (activity.endHour < 10) {
				strHour = "0" + activity.endHour;
			} else {
				strHour = activity.endHour + "";
			}
			String strMinute = "";
			if (activity.endMinute < 10) {
				strMinute = "0" + activity.endMinute;
			} else {
				strMinute = activity.endMinute + "";
			}

			try {
				activity.EndTime_TextView.setText(strHour + ":" + strMinute);
				activity.EndTimeStr = strHour + strMinute;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as the end picker, for the start of the window and the start fields.
	 */
	@SuppressLint("ValidFragment")
	public static class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		int thisHour, thisMinute;

		/** The system recreates a shown picker with this one, e.g. after a rotation; the dialog keeps its own time. */
		public StartTimePickerFragment() {
		}

		public StartTimePickerFragment(int hour, int minute) {
			this.thisHour = hour;
			this.thisMinute = minute;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			HeartBeatSettingActivity activity = (HeartBeatSettingActivity) getActivity();
			activity.startHour = thisHour;
			activity.startMinute = thisMinute;
			return new TimePickerDialog(activity.mContext, this, activity.startHour, activity.startMinute, true);
		}

		/**
		 * Same padding as the end picker, e.g. 9:00 gives "09:00" and StarTimeStr "0900".
		 */
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			HeartBeatSettingActivity activity = (HeartBeatSettingActivity) getActivity();
			activity.startHour = hourOfDay;
			activity.startMinute = minute;
			String strHour = "";
			if (activity.startHour < 10) {
				strHour = "0" + activity.startHour;
			} else {
				strHour = activity.startHour + "";
			}
			String strMinute = "";
			if (activity.startMinute < 10) {
				strMinute = "0" + activity.startMinute;
			} else {
				strMinute = activity.startMinute + "";
			}
			try {
				activity.StarTime_TextView.setText(strHour + ":" + strMinute);
				activity.StarTimeStr = strHour + strMinute;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
