package com.ixmedex.revolutionwalls.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Icon of an installed app, looked up by package name.
 */
public class AppInfo {
    private final Context mContext;
    private Drawable mIcon;

    public AppInfo(Context context) {
        mContext = context;
    }

    /**
     * Returns this AppInfo; its icon is null when the package is not installed, or when
     * onlyEnabled is true and the app is disabled.
     */
    public AppInfo getAppInfoUnique(boolean onlyEnabled, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            if (!onlyEnabled || app.enabled) {
                mIcon = pm.getApplicationIcon(app);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: the icon stays null.
        }
        return this;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
