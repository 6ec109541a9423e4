package com.ixmedex.revolutionwalls.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts density-independent pixels to whole pixels for this screen's density.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
