/*
 * Loads an image URL into an ImageView through xUtils BitmapUtils, caching files under
 * ApiUrls.imageDir. One shared instance is created on the first getInstance call, but each
 * displayImage call builds a fresh BitmapUtils sized from the target view's current width and
 * height.
 */
package com.bralalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bralalio.http.ApiUrls;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;

/**
 * 图片加载
 */
public class ImageLoader {

    private static ImageLoader instance = null;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 将 url 指向的图片加载到 view 中，并缓存到本地图片目录
     */
    public void displayImage(Context context, ImageView view, String url) {
        // A null or empty URL returns at once and leaves whatever the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File href = new File(ApiUrls.imageDir);
        // The cache directory is created, with any missing parents, before BitmapUtils is pointed
        // at it.
        if (!href.exists()) {
            href.mkdirs();
        }
        final BitmapUtils loader = new BitmapUtils(context, ApiUrls.imageDir, .125f);
        loader.configDefaultBitmapMaxSize(view.getWidth(), view.getHeight());
        loader.configMemoryCacheEnabled(true);
        loader.configDiskCacheEnabled(true);
        // Both connect and read timeouts are 10000 ms, that is 10 seconds.
        loader.configDefaultConnectTimeout(10000);
        loader.configDefaultReadTimeout(10000);
        // The callbacks cast back to ImageView because display reports a generic View; on failure
        // the failure drawable is shown instead of the bitmap.
        loader.display(view, url, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadFailed(View view, String imageUri, Drawable failedDrawable) {
                ((ImageView) view).setImageDrawable(failedDrawable);
            }

            @Override
            public void onLoadCompleted(View view, String imageUri, Bitmap loadedBitmap,
                    BitmapDisplayConfig config,
                    BitmapLoadFrom source) {
                ((ImageView) view).setImageBitmap(loadedBitmap);
            }
        });
    }

}
