/*
 * Lists the calling codes from a string array in a plain list built in code, with no layout file.
 * A tap saves the number after the entry's last '+' to the "globalvariable" preferences, which the
 * registration screen reads back when it resumes.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.FunKid.R;

/** The calling codes to pick from; a tap stores the code under "AreaCode" and closes the list. */
public class AreaCodeActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] areaCodes = getResources().getStringArray(R.array.AreaCode_Array);
		ListView AreaCode_ListView = new ListView(this);
		AreaCode_ListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, areaCodes));
		AreaCode_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each entry ends in its code, e.g. "Hong Kong +852".
				String areaCode = areaCodes[position].substring(areaCodes[position].lastIndexOf('+') + 1);
				// commit() writes synchronously, so the code is stored before finish() lets the
				// calling screen resume. Entries must end in '+digits': with no '+', lastIndexOf
				// gives -1 and the whole entry goes to parseInt.
				getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
						.putInt("AreaCode", Integer.parseInt(areaCode))
						.commit();
				finish();
			}
		});
		setContentView(AreaCode_ListView);
	}
}
