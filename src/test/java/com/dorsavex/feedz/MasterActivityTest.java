/*
 * Checks the shared header and footer of MasterActivity screens. The footer's info button opens
 * InfoActivity with the backend's information rendered from HTML. The header's home button starts
 * a single-top MainActivity, and the back button finishes the screen.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MasterActivityTest extends AppTestBase {

	@Test
	public void theFooterInfoShowsTheBackendsInformation() throws Exception {
		MainActivity main = start(MainActivity.class);
		// On the main screen the back button is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.imageButton_back).getVisibility());
		main.findViewById(R.id.footer_info).performClick();

		InfoActivity info = next(main, InfoActivity.class);
		final TextView text = (TextView) info.findViewById(R.id.textView_information);
		waitFor(() -> text.getText().length() > 0);
		// The expected text is the backend's info fetched directly and rendered through
		// Html.fromHtml.
		assertEquals(Html.fromHtml(API.getInstance().getInfo()).toString(), text.getText().toString());
	}

	@Test
	public void theHeaderGoesHomeAndBack() {
		InfoActivity info = start(InfoActivity.class);
		info.findViewById(R.id.imageButton_home).performClick();
		Intent home = shadowOf(info).peekNextStartedActivity();
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		next(info, MainActivity.class);

		// The back button on the same info screen finishes it.
		info.findViewById(R.id.imageButton_back).performClick();
		assertTrue(info.isFinishing());
	}
}
