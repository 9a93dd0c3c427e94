/*
 * Drives EstablishmentActivity against the backend replacement's data. The tests cover the
 * category list and a drill-down into a category and back, the field header and its fetch, and
 * choosing and unchoosing a category. They also cover a login-required request and the tree that
 * getAllCategories returns.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class EstablishmentActivityTest extends AppTestBase {

	@Test
	public void showsItsCategoriesGoesDownIntoOneAndBackUp() throws Exception {
		// The device is known to the backend but has no user.
		device(false);
		EstablishmentActivity est = openEstablishment("Bean There");
		assertEquals("12 Market Street, Riverton", text(est, R.id.textView_address));
		assertEquals("Welcome to Bean There! Pick the news you want from us.", text(est, R.id.textView_short_description));

		ListView list = loaded(est, R.id.listView_categories);
		// There are four rows: the master category row first, then the three top-level categories
		// that getAllCategories(1) also returns.
		assertEquals(4, list.getCount());
		assertEquals(est.getString(R.string.master_category), text(row(list, 0), R.id.catItemRow_Name));
		assertEquals("Daily specials", text(row(list, 1), R.id.catItemRow_Name));
		// a category with children has no choose button, a leaf has one
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.button_choose).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.button_choose).getVisibility());

		// On a top-level screen, tapping the master row does not close the activity.
		list.performItemClick(row(list, 0), 0, 0);
		assertFalse(est.isFinishing());
		// Tapping a category that has children opens another EstablishmentActivity for it.
		list.performItemClick(row(list, 1), 1, 1);
		EstablishmentActivity child = next(est, EstablishmentActivity.class);
		ListView children = loaded(child, R.id.listView_categories);
		// The child screen's first row is the parent category, followed by its children.
		assertEquals("Daily specials", text(row(children, 0), R.id.catItemRow_Name));
		assertEquals("Breakfast", text(row(children, 1), R.id.catItemRow_Name));
		assertEquals(View.GONE, child.findViewById(R.id.textView_address).getVisibility());

		children.performItemClick(row(children, 0), 0, 0);
		// Tapping the parent row on a child screen finishes it, going back up.
		assertTrue(child.isFinishing());
	}

	@Test
	public void itsFieldIsFetchedAndTheHeaderOpensTheFieldsList() throws Exception {
		// No device is registered here; a short description that the establishment lacks is left
		// invisible.
		EstablishmentActivity est = openEstablishment("Olive");
		assertEquals(View.INVISIBLE, est.findViewById(R.id.textView_short_description).getVisibility());
		final TextView header = (TextView) est.findViewById(R.id.textView_fieldNameHeader);
		// The field name arrives from a background fetch, so the test waits for the header text.
		waitFor(() -> header.getText().toString().equals("Restaurants"));

		header.performClick();
		SearchActivity search = next(est, SearchActivity.class);
		assertEquals(2, loaded(search, R.id.listView_estSearchResult).getCount());
	}

	@Test
	public void theHeaderDoesNothingUntilTheFieldIsFetched() throws Exception {
		Intent in = new Intent().putExtra("est", API.getInstance().getEstablishment(3));
		// a slow network: the field's fetch waits behind this
		final CountDownLatch slow = new CountDownLatch(1);
		// This blocks AsyncTask's serial executor, so the activity's field fetch cannot run while
		// the header is clicked.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
		EstablishmentActivity est = start(EstablishmentActivity.class, in);
		try {
			est.findViewById(R.id.textView_fieldNameHeader).performClick();
		} finally {
			// The executor is released in any case so that later tasks, and stopBackend's wait,
			// can run.
			slow.countDown();
		}
		assertNull(shadowOf(est).getNextStartedActivity());
	}

	@Test
	public void aRegisteredUserChoosesAndUnchoosesACategory() throws Exception {
		// The device has a user, so choosing goes straight to ThankYouActivity.
		final int deviceid = device(true);
		EstablishmentActivity est = openEstablishment("Bean There");
		// Row 2 is the leaf category "Events", which has a choose button.
		View events = row(loaded(est, R.id.listView_categories), 2);
		Button choose = (Button) events.findViewById(R.id.button_choose);
		choose.performClick();

		ThankYouActivity thanks = next(est, ThankYouActivity.class);
		assertEquals("Category: \"Events\"", text(thanks, R.id.textView_category_name));
		assertEquals("From now on you will receive the news of \"Bean There Café\".", text(thanks, R.id.textView_confirmation));
		// A category that needs no login hides the additional text.
		assertEquals(View.GONE, thanks.findViewById(R.id.relativeLayout_additional_text).getVisibility());
		waitFor(() -> API.getInstance().getMyActivities(deviceid).size() == 1);
		// After choosing, the button reads "choosen"; a second press unchooses the category and
		// the backend drops it.
		assertEquals(est.getString(R.string.choosen), choose.getText().toString());

		choose.performClick();
		assertEquals(est.getString(R.string.choose), choose.getText().toString());
		waitFor(() -> API.getInstance().getMyActivities(deviceid).isEmpty());
	}

	@Test
	public void aLoginRequiredCategoryWaitsForApproval() throws Exception {
		final int deviceid = device(true);
		EstablishmentActivity est = openEstablishment("Bean There");
		// Row 3 holds the third top-level category, which is the login-required one (tree index 2
		// plus the master row).
		row(loaded(est, R.id.listView_categories), 3).findViewById(R.id.button_choose).performClick();

		ThankYouActivity thanks = next(est, ThankYouActivity.class);
		assertEquals("Thank you! Your request was sent to \"Bean There Café\".", text(thanks, R.id.textView_confirmation));
		assertEquals(View.VISIBLE, thanks.findViewById(R.id.relativeLayout_additional_text).getVisibility());
		waitFor(() -> API.getInstance().getMyActivities(deviceid).size() == 1);
		// The subscription exists but is not yet approved.
		assertFalse(API.getInstance().getMyActivities(deviceid).get(0).isApproved());
	}

	@Test
	public void getAllCategoriesReturnsTheNestedTree() {
		// Called directly on the test thread: top-level categories carry their children in childs.
		ArrayList<Category> tree = API.getInstance().getAllCategories(1);
		assertEquals(3, tree.size());
		assertEquals("Daily specials", tree.get(0).getName());
		assertEquals("Lunch", tree.get(0).childs.get(1).getName());
		assertEquals(0, tree.get(0).childs.get(1).childs.size());
		assertTrue(tree.get(2).isLoginRequired());
	}
}
