/*
 * Loads images from URLs off the calling thread and caches them by URL under soft references,
 * which the garbage collector may clear. loadDrawable either answers at once from the cache, or
 * returns null and fetches the image on a pool of five threads. It then posts the callback through
 * a Handler to the thread that created the loader. The static helpers fetch one image
 * synchronously.
 */
package com.sydatec.pailida.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the looper of the thread that builds the loader, which must have one; callbacks run
	 * on that thread.
	 */
	private final Handler handler = new Handler();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable result = null;
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		if (softReference != null) {
			result = softReference.get();
		}
		if (result == null) {
			executorService.submit(new Runnable() {
				public void run() {
					final Drawable drawable = loadImageFromUrl(imageUrl);
					// A failed load is cached as a reference to null, so the next call for that
					// URL sees a miss and fetches again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					handler.post(new Runnable() {
						public void run() {
							// The callback is skipped on failure, so callers only hear about
							// images that loaded.
							if (drawable != null) {
								callback.imageLoaded(drawable, imageUrl);
							}
						}
					});
				}
			});
		}

		return result;
	}

	public static Bitmap loadImageByUrl(String url) {
		System.gc();
		Bitmap bitmap = null;
		if (url == null || url.equals("")) {
			return null;
		}

		if (url.startsWith("http")) {
		}

		System.out.println("url :" + url);
		try {

			URL remoteUrl = new URL(url);
			URLConnection conn = remoteUrl.openConnection();
			InputStream is = conn.getInputStream();
			int length = conn.getContentLength();
			// With an unknown length (-1), nothing is read and null is returned. Otherwise the
			// body is read in 512-byte chunks into a buffer of the reported size; for example,
			// 1300 bytes may arrive as 512, 512 and 276.
			if (length != -1) {
				byte[] imgData = new byte[length];
				byte[] temp = new byte[512];
				int readLen = 0;
				int destPos = 0;
				while ((readLen = is.read(temp)) > 0) {
					System.arraycopy(temp, 0, imgData, destPos, readLen);
					destPos += readLen;
				}
				bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return bitmap;
	}

	public static Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		System.gc();
		if (url == null || url.equals("")) {
			return null;
		}

		if (url.startsWith("http")) {

		}

		System.out.println("url :" + url);
		InputStream istr;
		try {
			URL remoteUrl = new URL(url);
			istr = (InputStream) remoteUrl.getContent();
			if (istr == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		drawable = Drawable.createFromStream(istr, "src");

		return drawable;
	}

	static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			long bytesSkipped = 0L;
			// When the wrapped stream skips nothing, one byte is read to tell a stall from end of
			// stream. For example, n = 10 with skips of 4 and then 0 reads one byte, reaching 5,
			// and loops on. At end of stream the returned total can be less than n.
			while (totalBytesSkipped < n) {
				bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int nextByte = read();
					if (nextByte < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
