/*
 * Tells whether a context's configuration currently lays views out right to left.
 */
package com.ixmedex.revolutionwalls.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

public class RecyclerFastScrollerUtils {

    public static boolean isRTL(Context context) {
        // Layout direction exists only from API 17, so older platforms always report left to
        // right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = context.getResources().getConfiguration();
            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }
}
