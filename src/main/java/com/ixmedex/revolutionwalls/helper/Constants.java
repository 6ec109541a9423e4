/*
 * Holds the shared literal keys and codes, so that code writing a value and code reading it back
 * use the same string or number. They cover folder path suffixes, preference keys, remote config
 * keys, intent extra and action names, transition names and request codes.
 */
package com.ixmedex.revolutionwalls.helper;

public class Constants {
    /**
     * Each folder value starts with a slash so it can be appended to a base directory path. The
     * cache folder has no trailing slash, while the other three end in one, so a file name can be
     * appended to them directly.
     */
    public final static String INSWALL_FOLDER_CACHE = "/wallpaper_manager_disk_cache";
    public final static String INSWALL_FOLDER_WALLPAPER = "/InsWall Wallpapers/";
    public final static String INSWALL_FOLDER_CURRENT = "/InsWall Current/";
    public final static String INSWALL_FOLDER_EDITED = "/InsWall Edited/";

    /**
     * These strings are the keys under which values are stored on disk. Renaming one leaves values
     * saved under the old key unreadable by the new code.
     */
    public static final String PREFERENCES_INIT_APP = "init_app";
    public static final String PREFERENCES_RATE_FIRST_LAUNCH = "rate_date_first_launch";
    public static final String PREFERENCES_CLEAR_CACHE_DATE_FIRST_LAUNCH = "clear_cache_date_first_launch";
    public static final String PREFERENCES_RATE_DONT_SHOW_AGAIN = "rate_dont_show_again";
    public static final String PREFERENCES_RATE_LAUNCH_COUNT = "rate_launch_count";
    public static final String PREFERENCES_LANGUAGE_APP = "language";
    public static final String PREFERENCES_INIT_TUTORIAL_WALLPAPERS = "init_tutorial_wallpapers";
    public static final String PREFERENCES_INIT_TUTORIAL_FAVORITES = "init_tutorial_favorites";
    public static final String PREFERENCES_INIT_TUTORIAL_VIEWER = "init_tutorial_viewer";
    public static final String PREFERENCES_INIT_TUTORIAL_FULLVIEWER = "init_tutorial_fullviewer";
    public static final String PREFERENCES_INIT_TUTORIAL_EDITOR = "init_tutorial_editor";
    public static final String PREFERENCES_GRID_COLUM_WALLPAPERS = "grid_column_wallpapers";
    public static final String PREFERENCES_CHANGE_WALLPAPER_CURRENT = "change_wallpaper_current";

    /**
     * Values are looked up by these exact key strings, so each must match the parameter name used
     * by the remote configuration.
     */
    public static final String REMOTE_CONFIG_CURRENT_VERSION = "current_version";
    public static final String REMOTE_CONFIG_FORCE_UPDATE_APP = "force_update_app";

    /**
     * Extra names are prefixed with the app package, following the Android convention that keeps
     * them from colliding with keys from other apps or the platform.
     */
    public static final String EXTRA_WALLPAPERS = "com.ixmedex.revolutionwalls.extra.WALLPAPERS";
    public static final String EXTRA_CURRENT_POSITION = "com.ixmedex.revolutionwalls.extra.CURRENT_POSITION";
    public static final String EXTRA_CLASS_BASE = "com.ixmedex.revolutionwalls.extra.CLASS_BASE";
    public static final String EXTRA_APPLY_DOWNLOADED = "com.ixmedex.revolutionwalls.extra.APPLY_DOWNLOADED";
    public static final String EXTRA_CANCEL_DOWNLOAD = "com.ixmedex.revolutionwalls.extra.CANCEL_DOWNLOAD";
    public static final String EXTRA_VIEW_WIDTH = "com.ixmedex.revolutionwalls.extra.VIEW_WIDTH";
    public static final String EXTRA_VIEW_HEIGHT = "com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT";

    public static final String EXTRA_SUCCESS_TITLE = "com.ixmedex.revolutionwalls.extra.SUCCESS_TITLE";
    public static final String EXTRA_SUCCESS_DESCRIPTION = "com.ixmedex.revolutionwalls.extra.SUCCESS_DESCRIPTION";
    public static final String EXTRA_SUCCESS_PATH = "com.ixmedex.revolutionwalls.extra.SUCCESS_PATH";

    public static final String EXTRA_INITIALISED_INTRO = "com.ixmedex.revolutionwalls.extra.INITIALISED_INTRO";
    public static final String EXTRA_INTRO_TITLE = "com.ixmedex.revolutionwalls.extra.INTRO_TITLE";
    public static final String EXTRA_INTRO_DESCRIPTION = "com.ixmedex.revolutionwalls.extra.INTRO_DESCRIPTION";
    public static final String EXTRA_INTRO_DRAWABLE_FRONT = "com.ixmedex.revolutionwalls.extra.INTRO_DRAWABLE_FRONT";
    public static final String EXTRA_INTRO_DRAWABLE_BACK = "com.ixmedex.revolutionwalls.extra.INTRO_DRAWABLE_BACK";

    public static final String EXTRA_COLLECTIONS_URL_IMAGE_BANNER = "com.ixmedex.revolutionwalls.extra.COLLECTIONS_URL_IMAGE_BANNER";
    public static final String EXTRA_COLLECTIONS_URL_DATA = "com.ixmedex.revolutionwalls.extra.COLLECTIONS_URL_DATA";
    public static final String EXTRA_COLLECTIONS_TITLE = "com.ixmedex.revolutionwalls.extra.COLLECTIONS_TITLE";
    public static final String EXTRA_COLLECTIONS_DESCRIPTION = "com.ixmedex.revolutionwalls.extra.COLLECTIONS_DESCRIPTION";

    public static final String EXTRA_ABOUT_DEV_PERSON = "com.ixmedex.revolutionwalls.extra.ABOUT_DEV_PERSON";
    public static final String EXTRA_ABOUT_DEV_INDEX = "com.ixmedex.revolutionwalls.extra.ABOUT_DEV_INDEX";
    public static final String EXTRA_CHANGE_WALLPAPERS = "com.ixmedex.revolutionwalls.extra.CHANGE_WALLPAPERS";

    public static final String EXTRA_EDITOR_NAME_WALLPAPER = "com.ixmedex.revolutionwalls.extra.EDITOR_NAME_WALLPAPER";

    /**
     * Transition names are plain strings; a shared element transition pairs the two views that
     * carry the same name.
     */
    public static final String TRANSITION_NAME_ABOUT_DEV_PERSON = "com.ixmedex.revolutionwalls.transition.ABOUT_DEV_PERSON";
    public static final String TRANSITION_NAME_COLLECTION_HEAD = "com.ixmedex.revolutionwalls.transition.COLLECTION_HEAD";

    public static final String FIREBASE_NOTIFICATION_DATA_LINK = "open_link_firebase";

    /**
     * Action strings are compared as exact text when an incoming intent is handled, so any
     * declaration of the same action elsewhere must use an identical string.
     */
    public static final String ACTION_SHORTCUT_FAVORITES = "com.ixmedex.revolutionwalls.action.SHORTCUT_FAVORITES";
    public static final String ACTION_SHORTCUT_COLLECTIONS = "com.ixmedex.revolutionwalls.action.SHORTCUT_COLLECTIONS";
    public static final String ACTION_SHORTCUT_CURRENTWALL = "com.ixmedex.revolutionwalls.action.SHORTCUT_CURRENTWALL";
    public static final String ACTION_SHORTCUT_TINTWALL = "com.ixmedex.revolutionwalls.action.SHORTCUT_TINTWALL";


    public static final String DEVELOPER_MAIL = "developer@mail.example";

    /**
     * All eleven request codes are distinct, so a returned result can be told apart by its code.
     * The largest, 8585, stays below 65535, the limit on request codes that FragmentActivity
     * enforces.
     */
    public final static int REQUEST_CODE_PICKFROMFILE = 2;
    public final static int REQUEST_CODE_PICKFROMFILE_CHANGEWALLPAPER = 3;
    public final static int REQUEST_CODE_INVITE = 0;
    public final static int REQUEST_CODE_EDITWALLPAPER = 100;
    public final static int REQUEST_CODE_CROPANDSETWALLPAPER = 8585;
    public final static int REQUEST_CODE_SHAREWALLPAPER = 101;
    public final static int REQUEST_CODE_REPORTWALLPAPER = 102;
    public final static int REQUEST_CODE_VIEWWALLPAPER = 2001;
    public final static int REQUEST_CODE_VIEWFAVORITE = 2002;
    public final static int REQUEST_CODE_FEEDBACKSENDEMAIL = 200;
    public final static int REQUEST_CODE_RATEAPP = 201;

    /**
     * These two keys are string preference keys like the ones above, even though they are declared
     * after the request codes.
     */
    public static final String PREFERENCES_RATE_DAYS = "rate_days";
    public static final String PREFERENCES_RATE_LAUNCHES = "rate_launches";

}
