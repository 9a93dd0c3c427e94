/*
 * Checks the registration form that opens when a device without a user chooses a category. Valid
 * input creates the backend user, subscribes the device and saves the first name locally. An empty
 * first name stops at an error dialog, and the terms link shows the backend's terms.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterActivityTest extends AppTestBase {

	/** A new user taps an establishment's "Events" choose button. */
	private RegisterActivity openRegister() throws Exception {
		EstablishmentActivity est = openEstablishment("Bean There");
		// Row 2 of Bean There's categories is "Events", the category that the thank-you screen
		// then names.
		row(loaded(est, R.id.listView_categories), 2).findViewById(R.id.button_choose).performClick();
		return next(est, RegisterActivity.class);
	}

	private static void fill(RegisterActivity reg, String fname) {
		((EditText) reg.findViewById(R.id.editText_fname)).setText(fname);
		((EditText) reg.findViewById(R.id.editText_lname)).setText("Lee");
		((EditText) reg.findViewById(R.id.editText_phone)).setText("555-0100");
		((EditText) reg.findViewById(R.id.editText_email)).setText("ann@example.com");
		reg.findViewById(R.id.button_register).performClick();
	}

	@Test
	public void aNewUserRegistersAndChoosesTheCategory() throws Exception {
		int deviceid = device(false);
		RegisterActivity reg = openRegister();
		fill(reg, "Ann");
		waitForStart(reg);

		ThankYouActivity thanks = next(reg, ThankYouActivity.class);
		assertEquals("Category: \"Events\"", text(thanks, R.id.textView_category_name));
		// For a key it already knows, the backend's registerDevice returns that device with its
		// user id as the pair's second value. Calling it again therefore reads the stored user
		// without making a new device.
		int userid = API.getUserID(reg);
		assertTrue(userid != -1);
		assertEquals(userid, (int) API.getInstance().registerDevice("test-key").second);
		assertEquals("Events", API.getInstance().getMyActivities(deviceid).get(0).getName());
		assertEquals("Ann", reg.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE).getString("fname", null));
	}

	@Test
	public void anEmptyFirstNameShowsTheErrorAndSendsNothing() throws Exception {
		int deviceid = device(false);
		RegisterActivity reg = openRegister();
		fill(reg, "");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(reg.getString(R.string.empty_text_error), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(reg).getNextStartedActivity());
		// The id is still -1: the failed form created no user for the device, and it subscribed
		// the device to nothing.
		assertEquals(-1, (int) API.getInstance().registerDevice("test-key").second);
		assertTrue(API.getInstance().getMyActivities(deviceid).isEmpty());
	}

	@Test
	public void theTermsLinkShowsTheBackendsTerms() throws Exception {
		device(false);
		RegisterActivity reg = openRegister();
		reg.findViewById(R.id.textView_termsOfUse).performClick();

		TermsOfUseActivity terms = next(reg, TermsOfUseActivity.class);
		final TextView text = (TextView) terms.findViewById(R.id.textView_terms);
		waitFor(() -> text.getText().length() > 0);
		// The backend serves the terms as HTML and the screen shows them rendered, so the expected
		// text also goes through Html.fromHtml.
		assertEquals(Html.fromHtml(API.getInstance().getTerms()).toString(), text.getText().toString());
	}
}
