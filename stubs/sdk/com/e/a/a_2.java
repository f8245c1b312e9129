package com.e.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.e.a.a.a.b_2;
import com.e.a.a.c_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the image loader library the app was built against (a bitmap loader with a memory
 * and a disk cache): it loads the url with HttpURLConnection on a background thread, keeps the
 * bytes in the disk cache directory and the bitmap in memory, and calls back on the main thread.
 */
public class a_2 {

	private static LruCache<String, Bitmap> sMemoryCache;

	private String mDiskCachePath;
	private int mMaxWidth;
	private int mMaxHeight;
	private boolean mMemoryCacheEnabled;
	private boolean mDiskCacheEnabled;
	private int mConnectTimeout = 15000;
	private int mReadTimeout = 15000;
	private c_2 mConfig = new c_2();

	public a_2(Context context, String diskCachePath, float memoryCachePercent) {
		mDiskCachePath = diskCachePath;
		synchronized (a_2.class) {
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
	public void a(int maxWidth, int maxHeight) {
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	public void a(boolean memoryCacheEnabled) {
		mMemoryCacheEnabled = memoryCacheEnabled;
	}

	public void b(boolean diskCacheEnabled) {
		mDiskCacheEnabled = diskCacheEnabled;
	}

	public void c(int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	public void d(int readTimeout) {
		mReadTimeout = readTimeout;
	}

	/**
	 * 显示图片
	 */
	public <T extends View> void a(final T container, final String uri, final com.e.a.a.a.a_2<T> callback) {
		Bitmap cached = mMemoryCacheEnabled ? sMemoryCache.get(uri) : null;
		if (cached != null) {
			callback.a(container, uri, cached, mConfig, b_2.MEMORY_CACHE);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				b_2 from = b_2.DISK_CACHE;
				Bitmap bitmap = null;
				try {
					File file = new File(mDiskCachePath, String.valueOf(uri.hashCode()));
					byte[] data;
					if (mDiskCacheEnabled && file.exists()) {
						data = read(new FileInputStream(file));
					} else {
						from = b_2.URI;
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
				final b_2 loadedFrom = from;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.a(container, uri, (Drawable) null);
							return;
						}
						if (mMemoryCacheEnabled) {
							sMemoryCache.put(uri, result);
						}
						callback.a(container, uri, result, mConfig, loadedFrom);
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
