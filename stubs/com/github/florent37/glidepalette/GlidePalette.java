// Stands in for the GlidePalette library (not served): a Glide bitmap-load listener that builds the
// palette-v7 Palette of each loaded image.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette implements RequestListener<Object, Bitmap> {

    private GlidePalette() {
    }

    public static GlidePalette with(String url) {
        return new GlidePalette();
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
        // The palette is built and then dropped here, while GlidePalette hands it to the views and
        // callbacks registered with it.
        Palette.from(resource).generate();
        // The bitmap still goes to the target as usual.
        return false;
    }
}
