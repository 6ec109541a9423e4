/*
 * Static helpers for the picker. They show a styled toast that replaces the previous one, load an
 * animation, and vibrate when the device has the hardware. They also build a checkerboard bitmap
 * for showing transparency and pick a dark or light color by the brightness of another color. The
 * last toast is the only state shared between calls.
 */
package com.taltevio.library.colorpicker.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.annotation.AnimRes;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevio.library.colorpicker.R;

public abstract class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * The last toast shown, kept so the next call can cancel it and toasts don't queue up behind
     * each other.
     */
    private static Toast mToast;

    public static void showToast(Activity context, String msg, int background, int text) {
        if (mToast != null) {
            mToast.cancel();
        }

        // The kept toast holds its view, so both are made from the application, never the activity.
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        CardView toastCard = (CardView) inflater.inflate(R.layout.toast_custom, null);
        // background and text are color resource ids, not ARGB values; getColor resolves them
        // through the activity's resources.
        toastCard.setCardBackgroundColor(context.getResources().getColor(background));

        TextView toastText = (TextView) toastCard.findViewById(R.id.toast_text);
        toastText.setText(msg);
        toastText.setTextColor(context.getResources().getColor(text));

        mToast = new Toast(context.getApplicationContext());
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toastCard);

        mToast.show();
    }

    public static Animation loadAnimationRes(Context context, @AnimRes int animRes) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.reset();

        return animation;
    }

    public static void vibrate(Activity context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // hasVibrator is false on devices without the hardware, and then nothing happens.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static Bitmap getAlphaPatternBitmap(int squareSize) {
        // A row-major 2x2 grid with each color on one diagonal, which makes one checkerboard cell.
        final int[] colors = {Color.parseColor("#CFD8DC"), Color.parseColor("#90A4AE"),
                Color.parseColor("#90A4AE"), Color.parseColor("#CFD8DC")};
        final Bitmap bitmap = Bitmap.createBitmap(colors, 2, 2, Bitmap.Config.ARGB_8888);

        try {
            // With filtering off the squares keep hard edges instead of blending. Each of the four
            // squares ends up squareSize/2 pixels wide, so 20 gives 10-pixel squares.
            return Bitmap.createScaledBitmap(bitmap, squareSize, squareSize, false);
        } finally {
            bitmap.recycle();
        }
    }

    public static int getContrastYIQ(int color, int threshold, int darkColor, int lightColor) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // The weights sum to 1000, so yiq stays in 0 to 255 and alpha is ignored. For example,
        // pure red gives 255*299/1000 = 76, which is below a threshold of 128, so lightColor is
        // returned.
        int yiq = ((r * 299) + (g * 587) + (b * 114)) / 1000;
        return (yiq < threshold) ? lightColor : darkColor;
    }
}
