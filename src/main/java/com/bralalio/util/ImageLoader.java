package com.bralalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bralalio.http.ApiUrls;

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
        // A null or empty url leaves the view unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File href = new File(ApiUrls.imageDir);
        if (!href.exists()) {
            href.mkdirs();
        }
        // A new loader is built on every call, with the cache directory created just above.
        final com.e.a.a_2 loader = new com.e.a.a_2(context, ApiUrls.imageDir, .125f);
        // Before layout, getWidth and getHeight return 0, so an unmeasured view passes 0 by 0.
        loader.a(view.getWidth(), view.getHeight());
        loader.a(true);
        loader.b(true);
        loader.c(10000);
        loader.d(10000);
        // Both callbacks cast to ImageView, so the target view must be one.
        loader.a(view, url, new com.e.a.a.a.a_2<View>() {
            @Override
            public void a(View view, String imageUri, Drawable loadedDrawable) {
                ((ImageView) view).setImageDrawable(loadedDrawable);
            }

            @Override
            public void a(View view, String imageUri, Bitmap loadedBitmap,
                    com.e.a.a.c_2 config,
                    com.e.a.a.a.b_2 source) {
                ((ImageView) view).setImageBitmap(loadedBitmap);
            }
        });
    }

}
