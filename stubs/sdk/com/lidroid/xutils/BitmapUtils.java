package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils' BitmapUtils, the image loader the app was built against (a bitmap loader with a memory
 * and a disk cache): it loads the url with HttpURLConnection on a background thread, keeps the
 * bytes in the disk cache directory and the bitmap in memory, and calls back on the main thread.
 */
public class BitmapUtils {

	private static LruCache<String, Bitmap> sMemoryCache;

	private String mDiskCachePath;
	private int mMaxWidth;
	private int mMaxHeight;
	/**
	 * Both caches stay off until configMemoryCacheEnabled or configDiskCacheEnabled turns them on,
	 * unlike xUtils, where memory and disk caching are on by default.
	 */
	private boolean mMemoryCacheEnabled;
	private boolean mDiskCacheEnabled;
	private int mConnectTimeout = 15000;
	private int mReadTimeout = 15000;
	private BitmapDisplayConfig mConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
		mDiskCachePath = diskCachePath;
		synchronized (BitmapUtils.class) {
			if (sMemoryCache == null) {
				sMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/**
	 * 最大尺寸，0 表示不缩小
	 */
	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	public void configMemoryCacheEnabled(boolean memoryCacheEnabled) {
		mMemoryCacheEnabled = memoryCacheEnabled;
	}

	public void configDiskCacheEnabled(boolean diskCacheEnabled) {
		mDiskCacheEnabled = diskCacheEnabled;
	}

	public void configDefaultConnectTimeout(int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	public void configDefaultReadTimeout(int readTimeout) {
		mReadTimeout = readTimeout;
	}

	/**
	 * 显示图片
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callback) {
		Bitmap cached = mMemoryCacheEnabled ? sMemoryCache.get(uri) : null;
		if (cached != null) {
			callback.onLoadCompleted(container, uri, cached, mConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each load that misses the memory cache starts its own new thread, where xUtils runs
		// loads on a shared, bounded thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				Bitmap bitmap = null;
				try {
					File file = new File(mDiskCachePath, String.valueOf(uri.hashCode()));
					byte[] data;
					if (mDiskCacheEnabled && file.exists()) {
						data = read(new FileInputStream(file));
					} else {
						from = BitmapLoadFrom.URI;
						data = download(uri);
						if (mDiskCacheEnabled) {
							save(file, data);
						}
					}
					bitmap = decode(data);
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadedFrom = from;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.onLoadFailed(container, uri, null);
							return;
						}
						if (mMemoryCacheEnabled) {
							sMemoryCache.put(uri, result);
						}
						callback.onLoadCompleted(container, uri, result, mConfig, loadedFrom);
					}
				});
			}
		}).start();
	}

	private byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(mConnectTimeout);
		conn.setReadTimeout(mReadTimeout);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + uri);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (mMaxWidth > 0 && mMaxHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= mMaxWidth
					&& options.outHeight / (sampleSize * 2) >= mMaxHeight) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void save(File file, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// 缓存目录不可写时只是不缓存
		}
	}
}
