// Plain stand-in for the ad service's media view (not served): an empty View, as no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is shown here, while the ad service's MediaView displays the ad's image or video.
     */
    public void setNativeAd(NativeAd ad) {
    }

    public void setAutoplay(boolean autoplay) {
    }
}
