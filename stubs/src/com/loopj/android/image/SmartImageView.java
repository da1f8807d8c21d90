/*
 * Stand-in written for this project (stubs/): the image view that the app's layouts use. It is
 * not the library's code; it keeps only the calls that the app makes.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows the picture at a URL: the loading resource first, then the picture,
 * fetched off the main thread, or the fallback resource when there is no URL or the fetch fails.
 */
public class SmartImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource) {
        this.url = url;
        if (loadingResource != null) setImageResource(loadingResource);
        if (url == null) {
            if (fallbackResource != null) setImageResource(fallbackResource);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // shown as the fallback below
                }
                final Bitmap loaded = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may have been given another URL meanwhile.
                        if (!url.equals(SmartImageView.this.url)) return;
                        if (loaded != null) {
                            setImageBitmap(loaded);
                        } else if (fallbackResource != null) {
                            setImageResource(fallbackResource);
                        }
                    }
                });
            }
        });
    }
}
