// Stands in for the GlidePalette library (not served): a Glide bitmap-load listener that builds the
// palette-v7 Palette of each loaded image, kept per image URL.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.util.LruCache;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette implements RequestListener<Object, Bitmap> {

    private static final LruCache<String, Palette> CACHE = new LruCache<>(40);

    private final String mUrl;

    private GlidePalette(String url) {
        mUrl = url;
    }

    public static GlidePalette with(String url) {
        return new GlidePalette(url);
    }

    /**
     * The swatch profile (0 = vibrant) that views given to this listener would be painted with. The
     * callers give it no views, so only the palette is built.
     */
    public GlidePalette use(int profile) {
        return this;
    }

    @Override
    public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Palette palette = mUrl != null ? CACHE.get(mUrl) : null;
        if (palette == null) {
            palette = Palette.from(resource).generate();
            if (mUrl != null) CACHE.put(mUrl, palette);
        }
        // The bitmap still goes to the target as usual.
        return false;
    }
}
