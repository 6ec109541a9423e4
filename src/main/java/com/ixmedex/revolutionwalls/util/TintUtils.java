package com.ixmedex.revolutionwalls.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixmedex.revolutionwalls.R;

public class TintUtils {

    /**
     * Multiplies the colour's alpha by factor (0..1).
     */
    public static int adjustAlpha(int color, float factor) {
        return com.taltevio.library.colorpicker.utils.TintUtils.adjustAlpha(color, factor);
    }

    public static Drawable createTintedDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * A colour counts as light when its perceived darkness is below 0.5.
     */
    public static boolean isColorLight(int color) {
        return com.taltevio.library.colorpicker.utils.TintUtils.isColorLight(color);
    }

    /**
     * The colour the context's theme gives the attribute, 0 when it has none.
     */
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Colours the search view's text, hint and icons, and the toolbar's overflow icon, with
     * tintColor; the underline of the text field gets editTextColor.
     */
    public static void themeSearchView(Toolbar toolbar, SearchView searchView, int tintColor, int editTextColor) {
        if (toolbar.getOverflowIcon() != null) {
            toolbar.setOverflowIcon(createTintedDrawable(toolbar.getOverflowIcon(), tintColor));
        }
        EditText text = (EditText) searchView.findViewById(R.id.search_src_text);
        text.setTextColor(tintColor);
        text.setHintTextColor(adjustAlpha(tintColor, 0.5f));
        int[] icons = {R.id.search_button, R.id.search_close_btn, R.id.search_voice_btn, R.id.search_mag_icon};
        for (int id : icons) {
            ((ImageView) searchView.findViewById(id)).setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        View plate = searchView.findViewById(R.id.search_plate);
        plate.getBackground().mutate().setColorFilter(editTextColor, PorterDuff.Mode.SRC_IN);
    }
}
