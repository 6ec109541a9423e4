package com.ixmedex.revolutionwalls.config;

import android.support.annotation.Nullable;

public interface IConfig {

    // The URL of the wallpapers JSON config
    @Nullable
    public String wallpapersJsonUrl();

    // Introduction handling

    public boolean introductionEnabled();

    public boolean initPrivacyPolicyEnabled();

    public boolean initNewChangesEnabled();

    // The contact email address
    public @Nullable
    String contactEmail();

    public boolean persistSelectedPage();


    public boolean feedbackEnabled();

    public boolean downloadWallpaperEnabled();

    public boolean wallpapersFragmentEnabled();

    public boolean favoritesFragmentEnabled();

    public boolean collectionsFragmentEnabled();

    public boolean wallTintFragmentEnabled();

    public boolean homepageFragmentEnabled();

    public boolean aboutEnabled();

    public boolean settingsEnabled();

    public boolean donationEnabled();

    /**
     * May be null, and so may the three donation arrays below.
     */
    @Nullable
    public String donationLicenseKey();

    // The array containing the names of the donation options
    public @Nullable
    String[] donateOptionsNames();

    // The array containing the ids of the donation options
    public @Nullable
    String[] donateOptionsIds();

    // The array containing the icons of the donation options
    public @Nullable
    String[] donateOptionsIcons();

    public int gridWidthWallpaper();
}
