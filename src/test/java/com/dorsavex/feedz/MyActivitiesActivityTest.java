/*
 * Checks the screen listing a device's category subscriptions, opened from MainActivity's
 * settings. Each test first subscribes a device through the API singleton. It then checks the
 * rows, the approval marks, the click-through and the two-press delete, and reads getMyActivities
 * again to confirm what the backend kept.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

public class MyActivitiesActivityTest extends AppTestBase {

	@Test
	public void listsTheSubscriptionsByEstablishmentOpensOneAndDeletes() throws Exception {
		final int deviceid = device(true);
		API api = API.getInstance();
		api.registerCategory(deviceid, 102);
		api.registerCategory(deviceid, 302);
		api.registerCategory(deviceid, 105); // login required: not approved yet

		MyActivitiesActivity my = fromSettings(start(MainActivity.class), R.id.textView_myActivities, MyActivitiesActivity.class);
		final ListView list = loaded(my, R.id.listView_activities);
		// Three subscriptions over two establishments give five rows, with one title row ahead of
		// each establishment's activities: titles at 0 and 3, activities at 1, 2 and 4.
		assertEquals(5, list.getCount());
		assertEquals("Bean There Café", text(row(list, 0), R.id.title));
		assertEquals("Breakfast", text(row(list, 1), R.id.activityName));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.isApprovedYet).getVisibility());
		assertEquals("Loyalty club", text(row(list, 2), R.id.activityName));
		// Category 105 needs a login, so the backend stores it unapproved and its row keeps the
		// waiting mark.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.isApprovedYet).getVisibility());
		assertEquals("Olive & Thyme", text(row(list, 3), R.id.title));
		assertEquals("Vegetarian", text(row(list, 4), R.id.activityName));

		final View title = row(list, 3);
		// A click before the listener is set would open nothing, so the test waits until the row
		// has one.
		waitFor(() -> title.hasOnClickListeners());
		title.performClick();
		assertEquals("Olive & Thyme", text(next(my, EstablishmentActivity.class), R.id.textView_name));

		// the first press shows the checkboxes, the next deletes the checked rows
		View delete = my.findViewById(R.id.button_delete);
		delete.performClick();
		CheckBox box = (CheckBox) row(list, 1).findViewById(R.id.checkBox_delete);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		delete.performClick();
		// Groups follow each establishment's first subscription in the backend's order 102, 302,
		// 105. With 102 gone, 302 leads, so Vegetarian moves to row 1 and Loyalty club to row 3.
		waitFor(() -> list.getCount() == 4);
		assertEquals("Vegetarian", text(row(list, 1), R.id.activityName));
		assertEquals("Loyalty club", text(row(list, 3), R.id.activityName));
		List<CategoryActivity> left = api.getMyActivities(deviceid);
		assertEquals(2, left.size());
		assertEquals("Vegetarian", left.get(0).getName());
	}

	@Test
	public void deleteWithNothingCheckedHidesTheCheckboxes() throws Exception {
		final int deviceid = device(true);
		API.getInstance().registerCategory(deviceid, 102);
		MyActivitiesActivity my = fromSettings(start(MainActivity.class), R.id.textView_myActivities, MyActivitiesActivity.class);
		ListView list = loaded(my, R.id.listView_activities);

		my.findViewById(R.id.button_delete).performClick();
		my.findViewById(R.id.button_delete).performClick();
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.checkBox_delete).getVisibility());
		assertEquals(1, API.getInstance().getMyActivities(deviceid).size());
	}
}
