/*
 * Checks the pixel-to-dp conversion on a high-density screen.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	@Config(qualifiers = "hdpi")
	public void pixelsBecomeFewerDpOnADenseScreen() {
		// hdpi has density 1.5, so 150 px become 150 / 1.5 = 100 dp.
		assertEquals(100f, Utils.getDPFromPixels(150, RuntimeEnvironment.getApplication()), 0.01f);
	}
}
