/*
 * Wraps a single private Android preferences file behind typed get and save methods that pass
 * straight through to it. Every save is committed with apply. The object registers itself as a
 * change listener, so each change to that file asks the backup service to schedule a backup.
 */
package com.ixmedex.revolutionwalls.helper;

import android.app.backup.BackupManager;
import android.content.Context;
import android.util.Log;

public class SharedPreferences implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default file name. The two-argument constructor overwrites it before initialize opens the
     * file.
     */
    private String file = "preferences";
    private android.content.SharedPreferences prefs;
    private Context context;
    private android.content.SharedPreferences.Editor editor;
    private BackupManager backupManager;

    public SharedPreferences(Context context){
        initialize(context);
    }

    /**
     * The file name must be set before initialize runs, because initialize reads the field to open
     * the preferences.
     */
    public SharedPreferences(String file, Context context){
        this.file = file;
        initialize(context);
    }

    private void initialize(Context context){
        this.context = context;
        backupManager = new BackupManager(context);
        prefs = this.context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Android keeps change listeners only weakly, so backups are requested only while this
        // wrapper object stays reachable.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public boolean getBoolean(String key, boolean defValue){
        return prefs.getBoolean(key,defValue);
    }

    public int getInteger(String key, int defValue){
        return prefs.getInt(key,defValue);
    }

    public String getString(String key, String defValue){
        return prefs.getString(key,defValue);
    }

    public long getLong(String key, long defValue){
        return prefs.getLong(key,defValue);
    }

    public void saveBoolean(String key, boolean value){
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,value);
        // apply updates the in-memory values at once and writes them to disk in the background. No
        // success or failure result is returned.
        editor.apply();
    }

    public void saveInteger(String key, int value){
        editor = prefs.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    public void saveString(String key, String value){
        editor = prefs.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public void saveLong(String key, long value){
        editor = prefs.edit();
        editor.putLong(key,value);
        editor.apply();
    }

    @Override
    public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key) {
        // dataChanged only asks the backup service to schedule a pass; it does not run the backup
        // immediately.
        backupManager.dataChanged();
        Log.i("BackupManager", "Backup started");
    }


}
