/*
 * Fetches a question image for an owner, type and image type on a five-thread pool and delivers it
 * through ImageCallback on the handler's thread. loadDrawable never reads the cache and always
 * returns null, so the bitmap reaches callers only through the callback, which is skipped when the
 * fetch yields null.
 */
package com.sydatec.pailida.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadImageQuestion {
	private Map<String, SoftReference<Bitmap>> imageCache;
	private ExecutorService executorService;
	private final Handler handler = new Handler();
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String ownerId);
	}
	/**
	 * 构造器
	 */
	public LoadImageQuestion() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		executorService = Executors.newFixedThreadPool(5);
	}
	
	public Bitmap loadDrawable(
			final String ownerId,final String type, final ImageCallback callback,final String imgType) {
		Bitmap bm = null;
			executorService.submit(new Runnable() {
				public void run() {
					Log.d("userId", ownerId);
					final Bitmap bm = HttpClient.getInstance().getQuestionImageStream(type, ownerId, imgType);
					// The key is the plain concatenation of type and ownerId, for example type
					// "QUESTION" and owner "23" give "QUESTION23".
					imageCache.put(type+ownerId, new SoftReference<Bitmap>(bm));
					Log.d("eee", "---" + imageCache.size());
					handler.post(new Runnable() {
						public void run() {
							if (bm != null) {
								callback.imageLoaded(bm, ownerId);
							}
						}
					});
				}
			});
		return bm;
	}
}
