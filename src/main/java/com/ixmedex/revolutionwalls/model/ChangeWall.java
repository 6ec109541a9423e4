/*
 * Keeps a list of ChangeWallItem entries persisted with Paper under one key, with one shared
 * instance created lazily by getChangeWall. Each change first writes the whole list and then reads
 * it back, which replaces the in-memory list with a freshly deserialized copy. Entries are matched
 * by id, ignoring case.
 */
package com.ixmedex.revolutionwalls.model;

import android.content.Context;
import android.net.Uri;

import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ChangeWall implements Serializable {
    private static final String CHANGE_WALL_LIST = "changeWallpapers";
    final Context context;
    List<ChangeWallItem> changeWallList;
    private static ChangeWall changeWall;

    private ChangeWall(Context context){
        this.context = context;
        // Paper must be initialised with a context before Paper.book() is used.
        Paper.init(this.context);
        // When nothing is stored under the key yet, the empty LinkedList is returned, so the list
        // is never null.
        changeWallList = Paper.book().read(CHANGE_WALL_LIST, new LinkedList<ChangeWallItem>());
    }

    /**
     * This constructor builds an instance that getChangeWall does not cache. Two instances hold
     * separate lists, and a write from either one replaces the whole stored list.
     */
    public ChangeWall(Context context, WallpaperUtils.Wallpaper[] wallpapers) {
        this.context = context;
        Paper.init(this.context);
        changeWallList = Paper.book().read(CHANGE_WALL_LIST, new LinkedList<ChangeWallItem>());
    }

    /**
     * The context passed on the first call is the one kept for all later calls.
     */
    public static ChangeWall getChangeWall(Context context) {
        if (changeWall == null)
            changeWall = new ChangeWall(context);
        return changeWall;
    }

    private void reloadChangeWall(){
        changeWallList = Paper.book().read(CHANGE_WALL_LIST, new LinkedList<ChangeWallItem>());
    }

    private void saveChangeWall(){
        Paper.book().write(CHANGE_WALL_LIST, changeWallList);
    }

    public boolean hasChangeWall(){
        return !changeWallList.isEmpty();
    }

    /**
     * For example, ids "Abc" and "abc" count as the same wallpaper.
     */
    public boolean isChangeWall(ChangeWallItem wallpaper) {
        for (ChangeWallItem stored : changeWallList) {
            if (wallpaper.getId().equalsIgnoreCase(stored.getId()))
                return true;
        }
        return false;
    }

    /**
     * Nothing checks for an existing id here, so adding an id that is already present stores a
     * second entry.
     */
    public void addChangeWall(ChangeWallItem wallpaper){
        changeWallList.add(wallpaper);
        saveChangeWall();
        // After the reload, a list obtained earlier from getChangeWallList is no longer the one
        // this object holds.
        reloadChangeWall();
    }

    /**
     * Every entry with a matching id is renamed. If none matches, the unchanged list is still
     * written.
     */
    public void renameChangeWall(ChangeWallItem wallpaper, String name){
        for (int i = 0; i < changeWallList.size(); i++){
            if (changeWallList.get(i).getId().equalsIgnoreCase(wallpaper.getId())) {
                ChangeWallItem stored = changeWallList.get(i);
                stored.setName(name);
            }
        }
        saveChangeWall();
        reloadChangeWall();
    }

    public void changeImageChangeWall(ChangeWallItem wallpaper,Uri uri, String path){
        for (int i = 0; i < changeWallList.size(); i++){
            if (changeWallList.get(i).getId().equalsIgnoreCase(wallpaper.getId())) {
                ChangeWallItem stored = changeWallList.get(i);
                stored.setUri(uri);
                stored.setPath(path);
            }
        }
        saveChangeWall();
        reloadChangeWall();
    }

    public void removeChangeWall(ChangeWallItem wallpaper){
        for (int i = 0; i < changeWallList.size(); i++){
            if (changeWallList.get(i).getId().equalsIgnoreCase(wallpaper.getId())) {
                // Decrementing i re-examines the slot the next element shifts into. For example,
                // with ids [a, a, b], removing a deletes index 0, checks index 0 again and deletes
                // the second a, then keeps b.
                changeWallList.remove(i--);
            }
        }
        saveChangeWall();
        reloadChangeWall();
    }

    public void removeAllChangeWall(){
        // Removing the list's own contents from itself empties it.
        changeWallList.removeAll(changeWallList);
        saveChangeWall();
        reloadChangeWall();
    }


    /**
     * Returns the live list. Edits made through it are not saved until another mutating method
     * runs.
     */
    public List<ChangeWallItem> getChangeWallList() {
        return changeWallList;
    }

}
