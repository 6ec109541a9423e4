package com.ixmedex.revolutionwalls.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.dialogs.AlertDialog;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * The message in the colour textColorRes on the dark primary background.
     */
    public static void showToast(Activity context, @StringRes int message, @ColorRes int textColorRes) {
        showToastNoResMessage(context, context.getString(message), R.color.primary_1_dark, textColorRes);
    }

    /**
     * Both colours are colour resource ids.
     */
    public static void showToastNoResMessage(Activity context, String message, @ColorRes int backgroundColorRes, @ColorRes int textColorRes) {
        com.taltevio.library.colorpicker.utils.Utils.showToast(context, message, backgroundColorRes, textColorRes);
    }

    /**
     * A short toast just below the view.
     */
    public static void showToolTip(View view, Activity context, String text) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.START, location[0], location[1] + view.getHeight());
        toast.show();
    }

    public static void vibrate(Activity context, long milliseconds) {
        com.taltevio.library.colorpicker.utils.Utils.vibrate(context, milliseconds);
    }

    public static Animation loadAnimationRes(Context context, @AnimRes int animRes) {
        return com.taltevio.library.colorpicker.utils.Utils.loadAnimationRes(context, animRes);
    }

    /**
     * The drawable with a soft dark shadow around it; null when it cannot be drawn to a bitmap.
     */
    @Nullable
    public static Drawable getDrawableWithShadow(Activity context, @DrawableRes int drawableRes) {
        Bitmap bitmap = ImageConverterUtils.drawableToBitmap(context, drawableRes);
        if (bitmap == null) return null;
        return new BitmapDrawable(context.getResources(), applyStyleBlurMaskImage(context, bitmap, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Draws the bitmap over a blurred dark copy of its shape, in the given blur style. The result
     * is larger by the blur radius on each side.
     */
    public static Bitmap applyStyleBlurMaskImage(Activity context, Bitmap bitmap, BlurMaskFilter.Blur style) {
        int radius = DisplayUtil.dpToPx(context, 2);
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, style));
        int[] offset = new int[2];
        Bitmap shadow = bitmap.extractAlpha(blurPaint, offset);

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * radius, bitmap.getHeight() + 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.argb(140, 0, 0, 0));
        canvas.drawBitmap(shadow, radius + offset[0], radius + offset[1], shadowPaint);
        canvas.drawBitmap(bitmap, radius, radius, null);
        shadow.recycle();
        return result;
    }

    public static int getStatusBarHeight(Activity context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Activity context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Activity context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Zooms the image from slightly enlarged back to its normal size.
     */
    public static void animateScale(ImageView view) {
        view.setScaleX(1.15f);
        view.setScaleY(1.15f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(800).setInterpolator(new DecelerateInterpolator()).start();
    }

    public static void openLink(Activity context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLinkInChromeCustomTab(Activity context, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }

    /**
     * For a dialog's onCreate. A dialog restored after the process restarted finds its static
     * fields empty and has no listener to report to, so it closes instead of being built.
     */
    public static void closeIfRestored(DialogFragment dialog, @Nullable Object listener) {
        if (listener == null) {
            dialog.setShowsDialog(false);
            dialog.dismiss();
        }
    }

    /**
     * Tells the user the wallpaper is premium; accepting closes the alert.
     */
    public static void showAlertPaymentTypePremium(Activity context) {
        showAlertPaymentTypePremium(context, null);
    }

    /**
     * As above; accepting also dismisses the given dialog.
     */
    public static void showAlertPaymentTypePremium(Activity context, @Nullable final Dialog dialogToDismiss) {
        AlertDialog.show(context, ((FragmentActivity) context).getSupportFragmentManager(),
                context.getString(R.string.premium_wallpaper_title),
                context.getString(R.string.premium_wallpaper_message),
                true, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        if (dialogToDismiss != null) {
                            dialogToDismiss.dismiss();
                        }
                    }
                });
    }

    /**
     * statesApply is {home, lock}; null sets the home screen only. fixed = true sets the bitmap as
     * it is, false first scales it, keeping its ratio, to cover the screen. Returns false when
     * there is no bitmap or the wallpaper cannot be set.
     */
    public static boolean setWallpaper(Activity context, Bitmap bitmap, @Nullable boolean[] statesApply, boolean fixed) {
        boolean system = statesApply == null || statesApply[0];
        boolean lock = statesApply != null && statesApply[1];
        return setWallpaperBitmap(context, bitmap, system, lock, fixed);
    }

    /**
     * Decodes the image at uri and sets it on the home screen (system) and/or the lock screen.
     */
    public static boolean setWallpaper(Context context, Uri uri, boolean system, boolean lock, boolean fixed) {
        Bitmap bitmap;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return setWallpaperBitmap(context, bitmap, system, lock, fixed);
    }

    private static boolean setWallpaperBitmap(Context context, Bitmap bitmap, boolean system, boolean lock, boolean fixed) {
        if (bitmap == null) return false;
        if (!fixed) {
            bitmap = scaleToCoverScreen(context, bitmap);
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int which = (system ? WallpaperManager.FLAG_SYSTEM : 0) | (lock ? WallpaperManager.FLAG_LOCK : 0);
                wallpaperManager.setBitmap(bitmap, null, true, which);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Bitmap scaleToCoverScreen(Context context, Bitmap bitmap) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.max((float) metrics.widthPixels / bitmap.getWidth(), (float) metrics.heightPixels / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
