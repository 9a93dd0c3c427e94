/*
 * Reaches ChangeDetailsActivity through the settings pop-up on the main screen. It checks that the
 * form starts with the stored details, then submits a changed last name and phone. An invalid
 * phone must show the error dialog, open nothing and leave the stored last name as it was. A valid
 * one must save the change, open ThankYou2Activity and lead back to a single-top MainActivity.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChangeDetailsActivityTest extends AppTestBase {

	/**
	 * Callers must store the details and a user first, because the first-name check here reads the
	 * stored "Ann".
	 */
	private static ChangeDetailsActivity fill(String phone) {
		ChangeDetailsActivity details = fromSettings(start(MainActivity.class), R.id.textView_changeDetails, ChangeDetailsActivity.class);
		// the stored details fill the form
		assertEquals("Ann", ((EditText) details.findViewById(R.id.editText_fname)).getText().toString());
		((EditText) details.findViewById(R.id.editText_lname)).setText("Smith");
		((EditText) details.findViewById(R.id.editText_phone)).setText(phone);
		details.findViewById(R.id.button_register).performClick();
		return details;
	}

	@Test
	public void anInvalidPhoneShowsTheErrorDialog() {
		device(true);
		API.saveDetailsLocal(org.robolectric.RuntimeEnvironment.getApplication(), "Ann", "Lee", "555-0100", "ann@example.com");
		// A space instead of the hyphen makes the phone fail Utils.isPhoneValid.
		ChangeDetailsActivity details = fill("555 0100");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(details.getString(R.string.invalid_phone_error), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(details).getNextStartedActivity());
		// The stored last name is still "Lee", so nothing was saved.
		assertEquals("Lee", details.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE).getString("lname", null));
	}

	@Test
	public void savedDetailsLeadToThankYouAndBackToTheMainScreen() throws Exception {
		device(true);
		API.saveDetailsLocal(org.robolectric.RuntimeEnvironment.getApplication(), "Ann", "Lee", "555-0100", "ann@example.com");
		ChangeDetailsActivity details = fill("555-0199");
		// The save runs in the background, so the test waits until the next screen has been
		// started.
		waitForStart(details);

		ThankYou2Activity thanks = next(details, ThankYou2Activity.class);
		assertEquals("Smith", details.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE).getString("lname", null));
		thanks.findViewById(R.id.button_main).performClick();
		Intent main = shadowOf(thanks).peekNextStartedActivity();
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		next(thanks, MainActivity.class);
	}
}
