/*
 * Saves a bitmap as a PNG file on external storage off the main thread, with a spinner shown
 * meanwhile and a toast afterwards. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground clears the static mFile and calls saveCurrentWallpaper. That method either writes
 * the file and sets mFile, or asks for WRITE_EXTERNAL_STORAGE through Assent and returns at once.
 * onPostExecute reads the Boolean result together with mFile to pick a toast, then dismisses the
 * dialog.
 */
package com.ixmedex.revolutionwalls.tasks;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.afollestad.assent.Assent;
import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class SaveWallpaperTask extends AsyncTask<Bitmap,Void,Boolean> {
    private ProgressDialog progress;
    /**
     * Static so that the static saveCurrentWallpaper and its permission callbacks can set it; one
     * value is shared by every instance of this task.
     */
    private static File mFile;
    private Activity mActivity;

    public SaveWallpaperTask(Activity activity){
        mActivity = activity;
        progress = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When the activity is finishing, the dialog is configured but never shown; onPostExecute
        // still calls dismiss on it.
        if (mActivity.getApplicationContext() == null || mActivity.isFinishing()) return;
        progress.setMessage(mActivity.getResources().getString(R.string.wait_a_moment));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.getContext().setTheme(R.style.MyAppProgressDialogDark);
        progress.show();
    }

    @Override
    protected Boolean doInBackground(final Bitmap... params) {
        // Execute must be given at least one bitmap, and only the first is saved; this read sits
        // outside the try below.
        final Bitmap bitmap = params[0];
        boolean result = false;
        try {
            // Stays null while the save waits for the storage permission.
            mFile = null;
            result = saveCurrentWallpaper(mActivity, bitmap);
        } catch (Exception e) {}
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        // There are three outcomes: true with mFile set shows the saved path; true with mFile null
        // (permission pending) shows nothing; false shows the error toast.
        if (success && mFile != null) {
            Utils.showToastNoResMessage(
                    mActivity,
                    mActivity.getString(R.string.saved_to_x, mFile.getAbsolutePath()),
                    R.color.primary_1_dark,
                    R.color.successful);

        } else if (!success) {
            Utils.showToast(mActivity, R.string.error, R.color.error);
        }
        // Runs on every outcome, so the dialog opened in onPreExecute is always closed here.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Returns false when the file could not be written. A save that waits for the storage
     * permission returns true and leaves mFile null.
     */
    private static boolean saveCurrentWallpaper(final Activity context, final Bitmap bitmap) {

        try {
            // When the permission is missing, the request is sent and true is returned right away.
            // On a grant, the callback calls this method again, which writes the file; on a denial
            // it shows the denied toast instead.
            if (!Assent.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Assent.requestPermissions(new AssentCallback() {
                    @Override
                    public void onPermissionResult(PermissionResultSet result) {
                        if (result.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            saveCurrentWallpaper(context, bitmap);
                        } else {
                            Utils.showToast(context, R.string.write_storage_permission_denied, R.color.error);
                        }
                    }
                }, 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                Assent.setActivity(context, context);
                if (!Assent.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Assent.requestPermissions(new AssentCallback() {
                        @Override
                        public void onPermissionResult(PermissionResultSet result) {
                            if (result.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                saveCurrentWallpaper(context, bitmap);
                            } else {
                                Utils.showToast(context, R.string.write_storage_permission_denied, R.color.error);
                            }
                        }
                    }, 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return true;
                }
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
                return false;
            }
        }

        //permission granted
        try {
            // The target is <external storage>/<app_name>/InsWall Current/current-wallpaper.png.
            // The name is fixed, so every save overwrites the previous file.
            File saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + Constants.INSWALL_FOLDER_CURRENT);
            String filename = String.format("current-wallpaper.%s", "png");
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and the catch returns false.
            saveFolder.mkdirs();
            mFile = new File(saveFolder, filename);
            // Both branches write the same way, because FileOutputStream truncates an existing
            // file; whether the file exists does not change the result.
            if (!mFile.exists()) {
                FileOutputStream out = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } else {
                FileOutputStream out = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }

        } catch (Throwable e) {
            // Write errors are printed here and reach doInBackground as false.
            e.printStackTrace();
            return false;
        }
        // Reached only after a complete write, with mFile pointing at the written file.
        return true;
    }
}
