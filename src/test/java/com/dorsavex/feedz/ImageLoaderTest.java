/*
 * Loads the same image URL twice through ImageLoader and requires a bitmap both times, the second
 * call following the first one's work.
 */
package com.dorsavex.feedz;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets Robolectric really decode the image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppTestBase {

	@Test
	public void anImageOfAnotherFormatLoadsAgain() {
		Context c = RuntimeEnvironment.getApplication();
		assertNotNull(ImageLoader.getImage("http://admin.example/logos/gym.PNG", c));
		assertNotNull(ImageLoader.getImage("http://admin.example/logos/gym.PNG", c));
	}
}
