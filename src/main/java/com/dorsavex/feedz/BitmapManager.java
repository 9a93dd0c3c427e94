package com.dorsavex.feedz;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Gets images through the ImageLoader file cache, scales them when a size is given and sets them
 * on image views off the UI thread.
 */
public class BitmapManager {

	private final Context context;

	public BitmapManager(Context context) {
		this.context = context;
	}

	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, 0, 0);
	}

	/**
	 * A failed download leaves the view as it was.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				return downloadBitmap(url, width, height);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if(result != null)
					imageView.setImageBitmap(result);
			}
		}.execute(null, null);
	}

	/**
	 * Runs on the calling thread, so it must not be called on the UI thread. A width or height of
	 * 0 keeps the image's own size.
	 */
	public Bitmap downloadBitmap(String url, int width, int height) {
		Bitmap image = ImageLoader.getImage(url, context);
		if(image != null && width > 0 && height > 0)
			image = Bitmap.createScaledBitmap(image, width, height, true);
		return image;
	}
}
