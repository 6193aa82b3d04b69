/*
 * Shows the reminders stored in the "globalvariable" preferences for the current command code as a
 * read-only list. onCreate prepares a SendCommandModel from the stored device id, device type and
 * access token, builds the list view, and then parses the stored string into RemindListModel rows.
 * RemindListAdapter displays those rows from the shared remindListModelList.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Adapter.RemindListAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.RemindListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.FunKid.R;

import java.util.ArrayList;

public class RemindListActivity extends SwipeBackActivity{
	
	private Context mContext;
	private Dialog progressDialog;
	private PopupWindow DialogPopupWindow;
	private ImageView RightImageView,BackImageView;
	private PullToRefreshListView mPullRefreshListView;
	private RemindListAdapter remindListAdapter;
	private TextView TitleText;
    private int clickMark=-1,selectPosition=-1;
    private SharedPreferences globalVariablesp;
    private ArrayList<RemindListModel> remindListModelList;
    private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
    private RemindListModel remindListModel,deleteRemindListModel;
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private String ParamsStr="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remind_list_view);
        globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
        mContext = this;
        remindListModelList = new ArrayList<RemindListModel>();
        deleteRemindListModel=new RemindListModel();
    	asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
    	sendCommandDAL =  new SendCommandDAL();
    	sendCommandModel = new SendCommandModel();
    	// Defaults to -1 and "" when no device or token has been stored.
    	sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
    	sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue","");
    	sendCommandModel.Token = globalVariablesp.getString("Access_Token","");
        getView();
        getData();
    }
       
        private void getView() {
  
        	progressDialog = new ToolsClass().createLoadingDialog(mContext, mContext.getResources().getString(R.string.app_Loding));
        	progressDialog.setCancelable(true);
        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel(DialogInterface dialog) {
        			
        		}
        	});
        	mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		    // Inverts whatever the view's current scrolling-while-refreshing setting is, not a
		    // fixed value.
		    mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		    // Pulling is disabled, so the list never refreshes itself and only shows what getData
		    // loaded.
		    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		    // The adapter keeps a reference to remindListModelList, so getData's clear and add
		    // calls followed by notifyDataSetChanged update the display without a new adapter.
		    remindListAdapter = new RemindListAdapter(mContext,remindListModelList);
		    mPullRefreshListView.setAdapter(remindListAdapter);
        }
        
        /** The reminders stored under CmdCode+"CmdValue", e.g. "0730-1,2100-0": time "HHmm", then 1 when on. */
        private void getData(){
        	// Clearing first lets getData be called again without duplicating rows.
        	remindListModelList.clear();
        	// The key depends on the stored "CmdCode", so each command code keeps its own reminder
        	// string; a missing code gives the key "CmdValue".
        	String remindStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode","")+"CmdValue","");
        	if (!remindStr.equals("")) {
        		for (String itemStr : remindStr.split(",")) {
        			String[] fieldStr = itemStr.split("-");
        			remindListModel = new RemindListModel();
        			// For "0730" this gives "07:30"; a time shorter than four characters throws
        			// StringIndexOutOfBoundsException.
        			remindListModel.Time = fieldStr[0].substring(0,2)+":"+fieldStr[0].substring(2,4);
        			// Only "1" counts as on; an item with no "-" has no second field and throws
        			// ArrayIndexOutOfBoundsException.
        			remindListModel.IsOpen = fieldStr[1].equals("1");
        			remindListModelList.add(remindListModel);
        		}
        	}
        	remindListAdapter.notifyDataSetChanged();
        }
        
        class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
        	@Override
        	protected String doInBackground(String... params) {       		
        		return null;
        	}
        }
        
        

}
