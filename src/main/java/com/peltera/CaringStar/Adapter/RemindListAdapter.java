/*
 * Binds a list of reminder models to rows of the remind_list_item layout. Each row's time text and
 * on/off check box come from the model at that position.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltera.CaringStar.Model.RemindListModel;
import com.peltera.FunKid.R;

import java.util.ArrayList;

/** One row a reminder: its time and whether it is on. */
public class RemindListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so changes the owner makes to this list show after notifyDataSetChanged.
	 */
	private ArrayList<RemindListModel> remindListModelList;

	public RemindListAdapter(Context context, ArrayList<RemindListModel> remindListModelList) {
		this.context = context;
		this.remindListModelList = remindListModelList;
	}

	@Override
	public int getCount() {
		return remindListModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return remindListModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both views are set again on every call, so a reused
		// row never shows an earlier reminder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.remind_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.Time_TextView)).setText(remindListModelList.get(position).Time);
		((CheckBox) convertView.findViewById(R.id.Switch_CheckBox)).setChecked(remindListModelList.get(position).IsOpen);
		return convertView;
	}
}
