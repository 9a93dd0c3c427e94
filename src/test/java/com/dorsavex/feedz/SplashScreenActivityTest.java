/*
 * Checks the splash screen's start-up. It registers the device with the backend or, if a device id
 * is stored, updates that device's key, and then opens the fields grid. Pressing back or having no
 * network opens nothing.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.util.Pair;
import android.widget.GridView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SplashScreenActivityTest extends AppTestBase {

	@Test
	public void registersTheDeviceAndOpensTheFieldsGrid() throws Exception {
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Runs the main looper two seconds ahead so that the splash's delayed steps have run
		// before the checks.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertTrue(splash.isFinishing());
		final MainActivity main = next(splash, MainActivity.class);
		// The device id is saved after the backend answers, so it is polled.
		waitFor(() -> API.getDeviceID(splash) != -1);

		final GridView grid = (GridView) main.findViewById(R.id.gridView_Fields);
		waitFor(() -> grid.getAdapter() != null);
		Field first = (Field) grid.getAdapter().getItem(0);
		assertEquals(API.getInstance().getFields().size(), grid.getAdapter().getCount());
		assertEquals(first.getName(), text(row(grid, 0), R.id.fieldName));
		// The count shown is the field's estCount, which the backend computes as the number of
		// establishments with that fieldid.
		assertEquals(String.valueOf(first.getEstCount()), text(row(grid, 0), R.id.textView_count));
	}

	@Test
	public void aStoredDeviceIsUpdatedNotRegisteredAgain() throws Exception {
		Pair<Integer, Integer> device = API.getInstance().registerDevice("old-key");
		Context c = org.robolectric.RuntimeEnvironment.getApplication();
		// Stores a device id as a previous run would have, so the splash has to update that device
		// rather than register a new one.
		API.setDeviceID(c, device.first);

		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// the old key now names no device: the new key went to the stored one
		waitFor(() -> API.getInstance().registerDevice("old-key").first != device.first);
		assertEquals((int) device.first, API.getDeviceID(c));
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Back is pressed before the two-second wait ends.
		splash.onBackPressed();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheErrorDialogClosesTheApp() {
		Context c = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isFinishing());
	}
}
