// Stands in for the RenderScript support library (not served): the context the CPU blur below runs in.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing is held outside the Java heap, so there is nothing to free. */
    public void destroy() {
    }
}
