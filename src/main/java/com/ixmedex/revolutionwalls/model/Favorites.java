/*
 * Keeps the user's favourite wallpapers in a Paper-backed list stored under one key, with one
 * cached instance from getFavorites. Each add or remove writes the full list and then reloads it,
 * so the held list is replaced after each change. Wallpapers are matched by wallpaper_id, ignoring
 * case.
 */
package com.ixmedex.revolutionwalls.model;

import android.content.Context;

import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Favorites implements Serializable {
    private static final String FAVORITE_LIST = "favorite_wallpapers";
    private final Context mContext;
    private List<WallpaperUtils.Wallpaper> mFavoriteList;
    private static Favorites mFavorites;

    private Favorites(Context context){
        mContext = context;
        Paper.init(mContext);
        mFavoriteList = Paper.book().read(FAVORITE_LIST, new LinkedList<WallpaperUtils.Wallpaper>());
    }

    /**
     * Instances built here are not the cached one, and their list is separate from it.
     */
    public Favorites(Context context, WallpaperUtils.Wallpaper[] wallpapers) {
        mContext = context;
        Paper.init(mContext);
        mFavoriteList = Paper.book().read(FAVORITE_LIST, new LinkedList<WallpaperUtils.Wallpaper>());
    }

    /**
     * The first caller's context is the one kept.
     */
    public static Favorites getFavorites(Context context) {
        if (mFavorites == null)
            mFavorites = new Favorites(context);
        return mFavorites;
    }

    private void reloadFavorites(){
        mFavoriteList = Paper.book().read(FAVORITE_LIST, new LinkedList<WallpaperUtils.Wallpaper>());
    }

    private void saveFavorites(){
        Paper.book().write(FAVORITE_LIST, mFavoriteList);
    }

    public boolean hasFavorites(){
        return !mFavoriteList.isEmpty();
    }

    public boolean isFavorite(WallpaperUtils.Wallpaper wallpaper) {
        for (WallpaperUtils.Wallpaper wall : mFavoriteList) {
            // wallpaper_id is read from both the argument and the stored entries, so a null id on
            // the argument throws.
            if (wallpaper.wallpaper_id.equalsIgnoreCase(wall.wallpaper_id))
                return true;
        }
        return false;
    }

    /**
     * No duplicate check is made; isFavorite can be called first to avoid a second copy.
     */
    public void addFavorite(WallpaperUtils.Wallpaper wallpaper){
        mFavoriteList.add(wallpaper);
        saveFavorites();
        reloadFavorites();
    }

    public void removeFavorite(WallpaperUtils.Wallpaper wallpaper){
        for (int i = 0; i < mFavoriteList.size(); i++){
            if (mFavoriteList.get(i).wallpaper_id.equalsIgnoreCase(wallpaper.wallpaper_id)) {
                // Stepping i back keeps the element that shifts into slot i from being skipped, so
                // every matching entry is removed.
                mFavoriteList.remove(i--);
            }
        }
        saveFavorites();
        reloadFavorites();
    }

    public void removeAllFavorites(){
        mFavoriteList.removeAll(mFavoriteList);
        saveFavorites();
        reloadFavorites();
    }


    /**
     * The returned list is live until the next change replaces it.
     */
    public List<WallpaperUtils.Wallpaper> getFavoritesList() {
        return mFavoriteList;
    }

}
