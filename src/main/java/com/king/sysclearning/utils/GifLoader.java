/*
 * Caches animated GIF drawables loaded from resources, keyed by resource id, plus one
 * MultiCallback per id so several views can share one drawable's callbacks. getInstance builds the
 * single instance on its first call, whose constructor fills the static caches once. The context
 * passed on that first call is the one used for every later load.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.king.sysclearning.widght.ExtGifDrawable;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.MultiCallback;

public class GifLoader {
	private static LruCache<Integer, ExtGifDrawable> mMemLruCache;
	private static Map<Integer, MultiCallback> multiCallbacks;
	/**
	 * In bytes: each drawable counts the bytes of one frame at its shown size (width × height × 4).
	 */
	private static int mMemCacheMaxSize = 1024 * 1024 * 10;// 内存缓存容量
	private static boolean mCacheInit = false;

	private Context context;

	// 用一个全局变量来表示当前唯一实例
	private static GifLoader loader;

	private GifLoader(Context context) {
		initCaches(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized GifLoader getInstance(Context context) {
		if (loader == null) {
			loader = new GifLoader(context);
		}
		return loader;
	}

	/**
	 * A cache hit returns the shared drawable. On a miss it decodes from resources and caches the
	 * result; if decoding throws, null is returned and nothing is cached, so the next call tries
	 * again.
	 */
	public ExtGifDrawable getGif(int resId) {
		ExtGifDrawable gifDrawable = mMemLruCache.get(resId);
		if (gifDrawable == null) {
			try {
				gifDrawable = new ExtGifDrawable(context.getResources(), resId);
				mMemLruCache.put(resId, gifDrawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gifDrawable;
	}

	/**
	 * Callbacks are kept in a plain map for the life of the process, separately from the drawable
	 * cache's eviction.
	 */
	public MultiCallback getCallback(int resId) {
		MultiCallback multiCallback = multiCallbacks.get(resId);
		if (multiCallback == null) {
			try {
				multiCallback = new MultiCallback();
				multiCallbacks.put(resId, multiCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return multiCallback;
	}

	// 初始化缓存
	private void initCaches(Context context) {
		if (!mCacheInit) {
			mMemLruCache = new LruCache<Integer, ExtGifDrawable>(mMemCacheMaxSize) {
				@Override
				protected int sizeOf(Integer key, ExtGifDrawable value) {
					// Example: a 200×150 GIF counts 120,000 bytes, so about 87 such drawables fit
					// under the 10 MB limit before the least recently used ones are evicted.
					return value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4;
				}
			};
			multiCallbacks = new HashMap<>();
			mCacheInit = true;
			this.context = context;
		}
	}


}
