package com.ixmedex.revolutionwalls.util;

import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class ImageHelper {

    private static final float BLUR_RADIUS = 10f;

    /**
     * Blurs the bitmap in place with one pass of the intrinsic blur.
     */
    public static void blurBitmapWithRenderscript(RenderScript rs, Bitmap bitmap) {
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(BLUR_RADIUS);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
    }
}
