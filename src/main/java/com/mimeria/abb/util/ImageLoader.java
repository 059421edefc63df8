/*
 * Downloads an image's bytes through HttpDownloader and sets the decoded bitmap on an ImageView.
 * with() starts a builder, load() stores the address and into() runs the request chain.
 */
package com.mimeria.abb.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.mimeria.abb.network.HttpDownloader;

import f.a.l;
import io.reactivex.Observable;

/** Fetches an image off the main thread and shows it in a view. */
public final class ImageLoader {
    /**
     * Read inside the callable when the request runs, so load() must be called before into().
     */
    private String url;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    /**
     * Returns the same instance so that calls can be chained as with(...).load(...).into(...).
     */
    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        // The callable fetches the bytes; the first callback decodes all of them, from offset 0 to
        // bytes.length, into the view, and the second prints any failure instead of throwing it.
        new l<>(Observable.fromCallable(() -> HttpDownloader.getInstance().getBytes(url)))
                .b(f.a.a0.a.b()).a(f.a.t.b.a.a())
                .a(bytes -> view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)),
                        Throwable::printStackTrace);
    }
}
