/*
 * Shows an "applying" spinner, then in the background turns the URI into a bitmap and hands it to
 * Utils.setWallpaper with the apply states and the fixed flag. The Boolean it gets back selects
 * either a success dialog or an error toast. Whatever the result, the spinner is dismissed and
 * WallpaperUtils.resetOptionCache(true) is called. The static scaleToActualAspectRatio fits a
 * bitmap to the display size and is not called within this class.
 */
package com.ixmedex.revolutionwalls.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.dialogs.WallpaperSuccessDialog;
import com.ixmedex.revolutionwalls.util.ImageConverterUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

/**
 * Decodes the image at mUriWallpaper off the main thread and applies it with Utils.setWallpaper.
 * Bitmaps passed to execute are ignored.
 */
public class SetWallpaperTask extends AsyncTask<Bitmap,Void,Boolean> {
    private ProgressDialog progress;
    private Activity mActivity;
    private Uri mUriWallpaper;
    /**
     * Passed unchanged to Utils.setWallpaper and may be null.
     */
    private boolean[] mStatesApply;
    private boolean mFixed;

    public SetWallpaperTask(Activity activity, Uri uriWallpaper, @Nullable boolean[] statesApply, boolean fixed){
        mActivity = activity;
        mUriWallpaper = uriWallpaper;
        mStatesApply = statesApply;
        mFixed = fixed;
        progress = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mActivity.getApplicationContext() == null || mActivity.isFinishing()) return;
        progress.setMessage(mActivity.getResources().getString(R.string.applying_wallpaper));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.getContext().setTheme(R.style.MyAppProgressDialogDark);
        progress.show();
    }

    @Override
    protected Boolean doInBackground(final Bitmap... params) {
        Bitmap bitmap;
        try {
            bitmap = ImageConverterUtils.uriToBitmap(mActivity, mUriWallpaper);
        } catch (OutOfMemoryError | Exception e){
            e.printStackTrace();
            bitmap = null;
        }
        return Utils.setWallpaper(mActivity, bitmap, mStatesApply, mFixed);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        if (result) {
            try {
                new WallpaperSuccessDialog().show(((AppCompatActivity) mActivity).getSupportFragmentManager(), "Success");
            } catch (IllegalStateException |IllegalArgumentException e){
                Utils.showToast(mActivity, R.string.wallpaper_set, R.color.successful);
            }
        } else {
            Utils.showToast(mActivity, R.string.error_apply_wallpaper, R.color.error);
        }
        try {
            if (progress != null) {
                progress.dismiss();
            }
        } catch (IllegalStateException | IllegalArgumentException e){}
        //Override Cache Lock Screen
        WallpaperUtils.resetOptionCache(true);
    }

    /**
     * Returns the bitmap resized to the screen, or the input itself when it is null, already fits,
     * or scaling throws.
     */
    public static Bitmap scaleToActualAspectRatio(Activity activity, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            // Stays true only when the first branch did not run, which makes the two scaling
            // branches exclusive.
            boolean scaledOnWidth = true;
            DisplayMetrics m = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(m);

            int deviceWidth = m.widthPixels;
            int deviceHeight =  m.heightPixels;

            int bitmapHeight =  bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            // wider than the screen: scale to the device height, keeping the aspect ratio
            if (bitmapWidth > deviceWidth) {
                scaledOnWidth = false;
                int necessaryHeight = deviceHeight;
                // Integer division truncates. On a 1080x1920 screen, a 2160x1440 bitmap gets
                // height 1920 and width 1920*2160/1440 = 2880, so it matches the screen height
                // while staying wider than the screen.
                int necessaryWidth = (necessaryHeight * bitmapWidth) / bitmapHeight;
                if (necessaryHeight > deviceHeight) {
                    necessaryHeight = deviceHeight;
                }
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, necessaryWidth, necessaryHeight, true);
                } catch (Exception e) {
                    // no scale - no big deal
                    e.printStackTrace();
                }
            }

            // If the width fits but the height is greater than the device height
            // then scale using the height, capping the width to the device width
            if (scaledOnWidth && bitmapHeight > deviceHeight) {
                int necessaryWidth = (deviceHeight * bitmapWidth) / bitmapHeight;
                if (necessaryWidth > deviceWidth) {
                    necessaryWidth = deviceWidth;
                }
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, necessaryWidth, deviceHeight, true);
                } catch (Exception e) {
                    // no scale - no big deal
                    e.printStackTrace();
                }
            }
        }

        // Both scaling branches reassign bitmap only after createScaledBitmap succeeds.
        return bitmap;
    }
}
