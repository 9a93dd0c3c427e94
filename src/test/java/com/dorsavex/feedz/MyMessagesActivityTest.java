/*
 * Checks the inbox against four backend notifications that the test stores in the local Messages
 * table, as the push receiver would. It opens the inbox from MainActivity's footer and checks the
 * row layout, the two-step report sent back to the backend, and that a delete removes the message
 * from both the list and the table.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MyMessagesActivityTest extends AppTestBase {

	/** The backend's notification, stored as the push receiver stores it. */
	private static void store(MessageOpenHelper db, int notificationid) {
		Message m = API.getInstance().getData(notificationid, 1);
		db.insertMessage(m.getTitle(), m.getContent(), m.getURL(), m.getURLMask(), m.getEstablishmentID(), m.getDate(), m.getCategory(), m.getRealID());
	}

	@Test
	public void showsTheStoredMessagesReportsAndDeletes() throws Exception {
		MainActivity main = start(MainActivity.class);
		MessageOpenHelper db = new MessageOpenHelper(main);
		for(int id = 1; id <= 4; id++)
			store(db, id);

		main.findViewById(R.id.footer_myMessages).performClick();
		MyMessagesActivity my = next(main, MyMessagesActivity.class);
		final ListView list = loaded(my, R.id.listView_messages);
		// Four messages and two establishment title rows: the newest message at 0, titles at 1 and
		// 3, and messages at 2, 4 and 5.
		assertEquals(6, list.getCount());

		// the newest as breaking news, from its establishment
		final TextView from = (TextView) row(list, 0).findViewById(R.id.date);
		// The sender line is filled in after the row appears, so it is polled instead of read
		// once.
		waitFor(() -> from.getText().toString().equals("Received from Olive & Thyme"));
		assertEquals("Wine club", text(row(list, 0), R.id.category));
		// then the others under their establishments' titles, as headlines with their dates
		final TextView title = (TextView) row(list, 3);
		waitFor(() -> title.getText().toString().endsWith("Bean There Café"));
		Message open = (Message) list.getAdapter().getItem(4);
		assertEquals("Open mic night", open.getTitle());
		// The expected date goes through the same formatter and context, so the check does not
		// depend on the locale's date format.
		assertEquals(Utils.getFullDateFromTimestamp(my, open.getDate()), text(row(list, 4), R.id.date));
		assertEquals("http://www.example.com/beanthere/events", text(row(list, 4), R.id.url));
		assertEquals("See the breakfast menu", text(row(list, 5), R.id.url));
		assertEquals("", text(row(list, 2), R.id.url));

		// the two-step report: cancel, then confirm
		View spring = row(list, 2);
		View report = spring.findViewById(R.id.textView_button_stage1);
		report.performClick();
		// Stage 2_1 cancels: the stage-one button shows again and nothing reaches the backend.
		spring.findViewById(R.id.textView_button_stage2_1).performClick();
		assertEquals(View.VISIBLE, report.getVisibility());
		report.performClick();
		spring.findViewById(R.id.textView_button_stage2_2).performClick();
		// The backend adds one per report request, so a count of exactly 1 shows that the
		// cancelled attempt sent nothing. Row 2 holds notification 3.
		waitFor(() -> backend.reportCount(3) == 1);
		assertEquals(my.getString(R.string.thanks_for_report), ((TextView) report).getText().toString());
		assertFalse(report.isClickable());

		// delete the checked message
		View delete = my.findViewById(R.id.button_delete);
		delete.performClick();
		((CheckBox) row(list, 5).findViewById(R.id.checkBox_delete)).performClick();
		delete.performClick();
		assertEquals(5, list.getCount());
		Cursor c = db.getReadableDatabase().rawQuery("SELECT RealID FROM Messages WHERE RealID = ?", new String[] {"1"});
		assertEquals(0, c.getCount());
		c.close();
	}
}
