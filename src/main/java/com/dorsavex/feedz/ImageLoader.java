/*
 * Returns a bitmap for a URL, using the app cache directory as a disk cache keyed by the URL's
 * last path segment. getImage decodes the cached file when one exists. Otherwise loadImage
 * downloads and decodes the image, and getImage writes it back to the cache. Both methods return
 * null when reading or decoding fails, after printing the exception.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader {
	
	public static Bitmap getImage(String url, Context c) {
		String cacheDir = c.getCacheDir().getAbsolutePath();
		// Only the last segment names the cache file, so ".../a/logo.png" and ".../b/logo.png"
		// both map to logo.png and share one entry.
		String[] locations = url.split("/");
		String fileName = locations[locations.length-1];
		File f = new File(cacheDir, fileName);
		
		Log.d("IMAGECACHE", url);
		Log.d("IMAGECACHE", "1: "+f.getPath());
		
		Bitmap image = null;
		
		// A file that exists but fails to decode yields null and is not downloaded again.
		if(f.exists()) {
			Log.d("IMAGECACHE", "2: "+f.getPath());
			
			try {
				FileInputStream in = new FileInputStream(f);
				image = BitmapFactory.decodeStream(in);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			Log.d("IMAGECACHE", f.getPath()+" Loaded from cache.");
		}
		else {
			Log.d("IMAGECACHE", "3: "+f.getPath());
			
			image = loadImage(url);
			
			// A failed download writes nothing, so the next call tries the network again.
			if(image != null) {
				try {
					FileOutputStream out = new FileOutputStream(f);
					// The file extension decides the cache format.
					String[] nameParts = fileName.split("\\.");
					String format = nameParts[nameParts.length - 1];
					// Only jpg, jpeg and png extensions are compressed into the cache file, at
					// quality 100. Other images are not cached.
					if("jpeg".equals(format) || "jpg".equals(format))
						image.compress(Bitmap.CompressFormat.JPEG, 100, out);
					else if("png".equals(format))
						image.compress(Bitmap.CompressFormat.PNG, 100, out);
					else {
						Log.d("IMAGECACHE", "Error, unknown format recieved");
						// The FileOutputStream has already created the file, so it is deleted to
						// avoid leaving an empty entry that a later call would find and try to
						// decode.
						f.delete();
					}
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d("IMAGECACHE", fileName+" Loaded from web.");
			}
			
		}
		
		return image;
	}
	
	
	public static Bitmap loadImage(String url) {
		DataInputStream in = null;
		Bitmap image = null;
		
		try {
			URL u = new URL(url);
			
			URLConnection conn = u.openConnection();
			
			conn.setUseCaches(true);
			in = new DataInputStream(conn.getInputStream());
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e ) {
			e.printStackTrace();
		}
		finally {
			// Closing in finally releases the stream whether decoding finished or an exception was
			// thrown.
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return image;
	}
	
}
