// Stands in for the RenderScript support library (not served): the context ScriptIntrinsicBlur's CPU blur runs in.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Releases the context; the CPU blur holds nothing to release. */
    public void destroy() {
    }
}
