/*
 * Keeps process-wide networking in the Application object: onCreate stores the instance and builds
 * one RequestQueue and one ImageLoader over it. Screens reach both through getInstance, which
 * returns null until onCreate has run.
 */
package com.fenrebex.controller;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the single Volley RequestQueue and the ImageLoader that the screens share.
 */
public class AppController extends Application {
    /**
     * Tag used when a caller passes a null or empty tag.
     */
    private static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        // Keeps up to 20 decoded images in memory.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // The key that Volley's ImageLoader passes combines the requested size and scale type
            // with the URL, so one image at two sizes takes two entries.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats null and "" alike.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        mRequestQueue.add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }
}
