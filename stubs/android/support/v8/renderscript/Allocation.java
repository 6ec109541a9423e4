// Stands in for the RenderScript support library (not served): a block of ARGB pixels in memory.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final Type type;
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.width * type.height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    /** Writes the pixels into bitmap, which has this allocation's size. */
    public void copyTo(Bitmap bitmap) {
        // No size or format check is made here, unlike the library, which throws on a mismatch.
        bitmap.setPixels(pixels, 0, type.width, 0, 0, type.width, type.height);
    }
}
