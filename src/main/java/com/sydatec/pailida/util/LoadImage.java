/*
 * Loads user images off the calling thread on a pool of five workers and hands each result back
 * through ImageCallback on the handler's thread. loadDrawable checks a soft-reference cache keyed
 * by user id and returns a hit at once; on a miss it fetches the image, rounds its corners with
 * radius 6, caches it and returns null. loadbitMap always fetches, skips the cache and the
 * rounding, and always returns null.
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

//主要负责图片的异步加载
public class LoadImage {
	private Map<String, SoftReference<Bitmap>> imageCache;
	private ExecutorService executorService;
	/**
	 * Built without a Looper argument, so it posts to the thread that constructs this object;
	 * construct it on the UI thread for callbacks to run there.
	 */
	private final Handler handler = new Handler();

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String userId);
	}

	/**
	 * 构造器
	 */
	public LoadImage() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * 图片圆角处理
	 * 
	 * @param userId
	 *            用户id
	 * @param callback
	 *            监听图片加载回调函数
	 * @return 返回一个bitmap对象
	 */
	public Bitmap loadDrawable(final String userId, final ImageCallback callback) {
		Bitmap bm = null;
		SoftReference<Bitmap> softReference = imageCache.get(userId);
		if (softReference != null) {
			// The collector may clear soft references under memory pressure, so a present entry
			// can still yield null and fall through to a fresh fetch.
			bm = softReference.get();
			Log.d("111", "bm");
		}
		if (bm == null) {
			executorService.submit(new Runnable() {
				public void run() {
					Log.d("userId", userId);
					final Bitmap bm = ImageUitl.toRoundCorner(HttpClient
							.getInstance().getImageStream(userId), 6);
					imageCache.put(userId, new SoftReference<Bitmap>(bm));
					Log.d("eee", "---" + imageCache.size());
					handler.post(new Runnable() {
						public void run() {
							if (bm != null) {
								callback.imageLoaded(bm, userId);
							}
						}
					});
				}
			});
		}
		return bm;
	}

	/**
	 * 加载图片
	 * 
	 * @param userId
	 *            用户id
	 * @param callback
	 *            监听回调函数
	 * @return
	 */
	public Bitmap loadbitMap(final String userId, final ImageCallback callback) {
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bm = HttpClient.getInstance().getImageStream(userId);
				handler.post(new Runnable() {
					public void run() {
						if (bm != null) {
							callback.imageLoaded(bm, userId);
						}
					}
				});
			}
		});
		return null;
	}
}
