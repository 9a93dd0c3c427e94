package com.dorsavex.feedz;

import android.widget.GridView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app at its launcher activity, SplashScreenActivity, under
 * Robolectric against the backend replacement, and prints what the screens show. Not a test: the
 * test run leaves it out.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		System.out.println("SplashScreenActivity started");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		MainActivity main = next(splash, MainActivity.class);
		waitFor(() -> API.getDeviceID(splash) != -1);
		System.out.println("Device registered with the backend, id " + API.getDeviceID(splash));

		final GridView grid = (GridView) main.findViewById(R.id.gridView_Fields);
		waitFor(() -> grid.getAdapter() != null);
		System.out.println("MainActivity, fields grid:");
		for(int i = 0; i < grid.getCount(); i++)
			System.out.println("  " + text(row(grid, i), R.id.fieldName) + " (" + text(row(grid, i), R.id.textView_count) + ")");
	}
}
