// Stands in for the RenderScript support library (not served): the one pixel format used, 4 x 8-bit (ARGB).
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        // Returns a new Element on every call; the library caches one per context.
        return new Element();
    }
}
