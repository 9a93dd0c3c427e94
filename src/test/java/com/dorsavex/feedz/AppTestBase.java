package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * Runs each test against a fresh backend replacement; the app's AsyncTasks run on real threads, so
 * tests wait for what they expect while the main looper runs.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/** Robolectric, with all of org.apache.http from httpclient: android-all's few classes of it don't fit HTTPS. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
	}

	/** Stops the backend once the app's background work, queued on AsyncTask's executor, is done. */
	@After
	public void stopBackend() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		backend.stop();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while(System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The screen that the activity opened last, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), in.getComponent().getClassName());
		return start(expected, in);
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent in) {
		return Robolectric.buildActivity(activity, in).setup().get();
	}

	/** A device that the backend knows, stored as the app stores it; with a user when asked. */
	protected static int device(boolean withUser) {
		Context c = RuntimeEnvironment.getApplication();
		int id = API.getInstance().registerDevice("test-key").first;
		API.setDeviceID(c, id);
		if(withUser)
			API.setUserID(c, API.getInstance().registerUser("Ann", "Lee", "555-0100", "ann@example.com", id));
		return id;
	}

	/** From the main screen: a search by name, then a tap on the first result. */
	protected static EstablishmentActivity openEstablishment(String name) throws Exception {
		MainActivity main = start(MainActivity.class);
		((EditText) main.findViewById(R.id.editText_search)).setText(name);
		main.findViewById(R.id.imageButton_search).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		ListView list = loaded(search, R.id.listView_estSearchResult);
		list.performItemClick(row(list, 0), 0, 0);
		return next(search, EstablishmentActivity.class);
	}

	/** The footer's settings pop-up, then one of its options. */
	protected static <T extends Activity> T fromSettings(Activity a, int option, Class<T> expected) {
		a.findViewById(R.id.footer_settings).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		return next(a, expected);
	}

	/** The list, once its adapter is set. */
	protected static ListView loaded(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Waits until the activity has started another one. */
	protected static void waitForStart(final Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row view that the list's adapter makes at that position. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
