/*
 * Checks that the reminder list shows the reminders stored under CmdCode + "CmdValue", one row per
 * comma-separated entry.
 */
package com.peltera.CaringStar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.FunKid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemindListActivityTest extends AppTestCase {

	private ListView listOf(RemindListActivity remindList) {
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
		return ((PullToRefreshListView) remindList.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void storedRemindersAreListed() {
		prefs().edit().putString("CmdCode", "2757").commit();
		// The list's adapter is a HeaderViewListAdapter, so the rows adapter is unwrapped; with no
		// stored value there are no rows.
		assertEquals(0, ((HeaderViewListAdapter) listOf(start(RemindListActivity.class)).getAdapter()).getWrappedAdapter().getCount());

		// Two entries of the form HHmm-flag, where 1 shows the box checked and 0 unchecked.
		prefs().edit().putString("2757CmdValue", "0730-1,2100-0").commit();
		ListView listView = listOf(start(RemindListActivity.class));
		ListAdapter rows = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		// Rows are built straight from the adapter, with no recycled view.
		View first = rows.getView(0, null, listView);
		assertEquals("07:30", ((TextView) first.findViewById(R.id.Time_TextView)).getText().toString());
		assertTrue(((CheckBox) first.findViewById(R.id.Switch_CheckBox)).isChecked());
		View second = rows.getView(1, null, listView);
		assertEquals("21:00", ((TextView) second.findViewById(R.id.Time_TextView)).getText().toString());
		assertFalse(((CheckBox) second.findViewById(R.id.Switch_CheckBox)).isChecked());
	}
}
