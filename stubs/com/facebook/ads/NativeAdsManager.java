// Plain stand-in for the ad service's native ad manager (not served): it never has ads loaded.
package com.facebook.ads;

public class NativeAdsManager {

    private NativeAdsManager() {
    }

    /**
     * Always false here, while the ad service's manager turns true once its ads load.
     */
    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
