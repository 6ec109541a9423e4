// Plain stand-in for the ad service's native ad (not served): no ad ever loads, so no NativeAd is ever handed out.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd {

    private NativeAd() {
    }

    /**
     * Every getter gives null in this stub, while the ad service's NativeAd returns the loaded
     * ad's text and images.
     */
    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /** Shows nothing: there is no ad image to fetch. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public void registerViewForInteraction(View view) {
    }

    public static class Image {

        private Image() {
        }

        public String getUrl() {
            return null;
        }
    }
}
