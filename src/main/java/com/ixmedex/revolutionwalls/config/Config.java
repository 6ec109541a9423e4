package com.ixmedex.revolutionwalls.config;

import android.support.annotation.Nullable;

public class Config implements IConfig {

    private static Config mConfig;

    private Config() {
    }

    public static Config get() {
        if (mConfig == null)
            mConfig = new Config();
        return mConfig;
    }

    @Nullable
    @Override
    public String wallpapersJsonUrl() {
        return "http://localhost:8765/wallpapers.json";
    }

    @Override
    public boolean introductionEnabled() {
        return false;
    }

    @Override
    public boolean initPrivacyPolicyEnabled() {
        return false;
    }

    @Override
    public boolean initNewChangesEnabled() {
        return true;
    }

    @Nullable
    @Override
    public String contactEmail() {
        return "contact@example.com";
    }

    @Override
    public boolean persistSelectedPage() {
        return true;
    }

    @Override
    public boolean feedbackEnabled() {
        return true;
    }

    @Override
    public boolean downloadWallpaperEnabled() {
        return true;
    }

    @Override
    public boolean wallpapersFragmentEnabled() {
        return true;
    }

    @Override
    public boolean favoritesFragmentEnabled() {
        return true;
    }

    @Override
    public boolean collectionsFragmentEnabled() {
        return true;
    }

    @Override
    public boolean wallTintFragmentEnabled() {
        return true;
    }

    @Override
    public boolean homepageFragmentEnabled() {
        return true;
    }

    @Override
    public boolean aboutEnabled() {
        return true;
    }

    @Override
    public boolean settingsEnabled() {
        return false;
    }

    @Override
    public boolean donationEnabled() {
        return true;
    }

    // No licence key is set.
    @Nullable
    @Override
    public String donationLicenseKey() {
        return null;
    }

    // DonationDialog preselects its child 4 (buttons and dividers alternate), the third option.
    @Nullable
    @Override
    public String[] donateOptionsNames() {
        return new String[]{"Small donation", "Medium donation", "Large donation"};
    }

    @Nullable
    @Override
    public String[] donateOptionsIds() {
        return new String[]{"donate_small", "donate_medium", "donate_large"};
    }

    @Nullable
    @Override
    public String[] donateOptionsIcons() {
        return new String[]{"ic_donate_small", "ic_donate_medium", "ic_donate_large"};
    }

    @Override
    public int gridWidthWallpaper() {
        return 2;
    }
}
