/*
 * Lets the user build a two-color gradient in a WallTintView and set it as the wallpaper. onCreate
 * fills the random palettes. onCreateView restores the last start and end colors from preferences
 * and paints the two color buttons. From then on, button clicks, long presses and menu items all
 * come through this fragment's own listener methods. After each color or rotate change, the
 * current colors are read back from the tint view to repaint the button swatches; onPause stores
 * them, and applying takes the view's drawing cache as the image, asking first which screen to use
 * on Android N and above.
 */
package com.ixmedex.revolutionwalls.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.taltevio.library.colorpicker.ColorPickerDialog;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.dialogs.ItemsOptionDialog;
import com.ixmedex.revolutionwalls.dialogs.WallpaperSuccessDialog;
import com.ixmedex.revolutionwalls.fragments.base.BasePageFragment;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.views.WallTintView;

import java.util.ArrayList;

/**
 * Serves as the click and long-click listener for all five buttons, so onClick and onLongClick
 * dispatch on the view id and share the swatch-repaint steps.
 */
public class TintWallFragment extends BasePageFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public int getTitle() {
        return R.string.tintwall;
    }

    private boolean stateClickRotate = false;
    private double i;
    /**
     * Palette for random start colors, filled once in onCreate with sixteen entries; randomize
     * indexes into it, so it must stay non-empty.
     */
    private final ArrayList<Integer> mColorsStart = new ArrayList<>();
    /**
     * Holds the same sixteen colors in the same order as mColorsStart, so start and end are drawn
     * independently from one palette and can come out equal.
     */
    private final ArrayList<Integer> mColorsEnd = new ArrayList<>();
    private final Handler handler = new Handler();
    /**
     * Holds the live colors once onCreateView has run; picks, randomize and onPause all read them
     * back from here with getStartColor and getEndColor.
     */
    private WallTintView mTintView;
    /**
     * Set only in onCreateView from preferences; later changes go to mTintView alone, so these
     * keep the values from view creation.
     */
    private int mStartColor, mEndColor;
    private Button mButtonStart, mButtonEnd;
    private Context mContext;
    /**
     * Created in onCreateView and used in onPause, which therefore relies on the view having been
     * created first.
     */
    SharedPreferences mSharedPreferences;


    /**
     * Nothing is added to the bundle; the colors survive through the preferences written in
     * onPause instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu and route the menu items into
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // The activity is attached by onCreate, so getActivity() can supply the resources here.
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_red));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_pink));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_purple));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_deeppurple));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_indigo));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_blue));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_lightblue));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_cyan));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_teal));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_green));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_lightgreen));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_lime));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_yellow));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_amber));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_orange));
        mColorsStart.add(getActivity().getResources().getColor(R.color.color_deeporange));

        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_red));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_pink));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_purple));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_deeppurple));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_indigo));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_blue));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_lightblue));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_cyan));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_teal));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_green));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_lightgreen));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_lime));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_yellow));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_amber));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_orange));
        mColorsEnd.add(getActivity().getResources().getColor(R.color.color_deeporange));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tintwall, container, false);

        // Kept for the color picker dialogs that onClick opens later.
        mContext = view.getContext();
        // The application context keeps the preferences wrapper independent of this activity's
        // lifetime.
        mSharedPreferences = new SharedPreferences(getActivity().getApplicationContext());

        mTintView = (WallTintView) view.findViewById(R.id.wallTintView);
        // Lets getDrawingCache in applyWallpaper and onOptionApply return a rendered bitmap of the
        // gradient to set as wallpaper.
        mTintView.setDrawingCacheEnabled(true);

        // Keys match those saved in onPause; the tint resource colors are used only when nothing
        // has been saved yet.
        mStartColor = mSharedPreferences.getInteger("start_selected_color",
                getResources().getColor(R.color.start_color_tint));
        mEndColor = mSharedPreferences.getInteger("end_selected_color",
                getResources().getColor(R.color.end_color_tint));
        //Set color Gradient background
        mTintView.setStartColor(mStartColor);
        mTintView.setEndColor(mEndColor);

        mButtonStart = (Button) view.findViewById(R.id.btnStart);
        mButtonEnd = (Button) view.findViewById(R.id.btnEnd);
        ImageButton btn_randomize = (ImageButton) view.findViewById(R.id.btn_randomize);
        ImageButton btn_apply = (ImageButton) view.findViewById(R.id.btn_apply);
        ImageButton btn_rotate = (ImageButton) view.findViewById(R.id.btn_rotate);


        // Each button gets its own drawable from the picker resource, with the oval_color layer
        // filled with its color and the label color chosen for contrast against it.
        LayerDrawable layerDrawableSTART = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_image_picker_tint);
        GradientDrawable gradientDrawableSTART = (GradientDrawable) layerDrawableSTART.findDrawableByLayerId(R.id.oval_color);
        gradientDrawableSTART.setColor(mStartColor);
        mButtonStart.setBackground(layerDrawableSTART);
        setTextColorButton(mButtonStart, mStartColor);

        LayerDrawable layerDrawableEND = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_image_picker_tint);
        GradientDrawable gradientDrawableEND = (GradientDrawable) layerDrawableEND.findDrawableByLayerId(R.id.oval_color);
        gradientDrawableEND.setColor(mEndColor);
        mButtonEnd.setBackground(layerDrawableEND);
        setTextColorButton(mButtonEnd, mEndColor);


        // Add click listener to the button
        mButtonStart.setOnClickListener(this);
        // The long-click listener is set on every button, but onLongClick consumes the press only
        // for the three image buttons.
        mButtonStart.setOnLongClickListener(this);

        mButtonEnd.setOnClickListener(this);
        mButtonEnd.setOnLongClickListener(this);
        btn_randomize.setOnClickListener(this);
        btn_randomize.setOnLongClickListener(this);

        btn_apply.setOnClickListener(this);
        btn_apply.setOnLongClickListener(this);

        btn_rotate.setOnClickListener(this);
        btn_rotate.setOnLongClickListener(this);


        return view;
    }

    /**
     * Chooses a readable label color for a swatch: white passed through adjustAlpha with 0.7f on
     * colors TintUtils does not rate as light, black with 0.4f otherwise.
     */
    private void setTextColorButton(Button button, int color) {

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        // Joining the channels again with Color.argb gives back the same int as color, so the
        // lightness test is on the color as passed.
        if (!TintUtils.isColorLight(Color.argb(alpha,red, green,blue)))  {
            button.setTextColor(TintUtils.adjustAlpha(Color.WHITE, 0.7f));
        } else {
            button.setTextColor(TintUtils.adjustAlpha(Color.BLACK, 0.4f));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the randomize, rotate and apply_gradient items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.tintwall, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    /**
     * Left empty, so the menu stays as inflated.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.randomize:
                // Math.random() is in [0, 1); scaled by 16 and floored it gives 0 to 15, for
                // example 0.999 * 16 = 15.98 becomes 15, always a valid index.
                int startIndex = (int) Math.floor(Math.random() * mColorsStart.size());
                int endIndex = (int) Math.floor(Math.random() * mColorsEnd.size());
                // Only the view is updated; mStartColor and mEndColor keep their old values.
                mTintView.setStartColor(mColorsStart.get(startIndex));
                mTintView.setEndColor(mColorsEnd.get(endIndex));
                // Forces a redraw so the new gradient shows at once.
                mTintView.invalidate();

                // The same swatch repaint as the btn_randomize case in onClick, done here with
                // drawables built for this call.
                LayerDrawable layerDrawableSTART = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_image_picker_tint);
                GradientDrawable gradientDrawableSTART = (GradientDrawable) layerDrawableSTART.findDrawableByLayerId(R.id.oval_color);
                gradientDrawableSTART.setColor(mTintView.getStartColor());
                mButtonStart.setBackground(layerDrawableSTART);
                setTextColorButton(mButtonStart, mTintView.getStartColor());

                LayerDrawable layerDrawableEND = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_image_picker_tint);
                GradientDrawable gradientDrawableEND = (GradientDrawable) layerDrawableEND.findDrawableByLayerId(R.id.oval_color);
                gradientDrawableEND.setColor(mTintView.getEndColor());
                mButtonEnd.setBackground(layerDrawableEND);
                setTextColorButton(mButtonEnd, mTintView.getEndColor());
                break;
            case R.id.rotate:
                // The same as the rotate button: switches between 0 and 180.
                onClick(getView().findViewById(R.id.btn_rotate));
                break;
            case R.id.apply_gradient:
                applyWallpaper();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves from the tint view, not from mStartColor and mEndColor, so picked and random
        // colors are what gets restored by onCreateView.
        mSharedPreferences.saveInteger("start_selected_color", mTintView.getStartColor());
        mSharedPreferences.saveInteger("end_selected_color", mTintView.getEndColor());
    }


    @Override
    public void onClick(View v) {

        // Both swatch drawables are built on every click, before the switch; the picker callbacks
        // below capture them, so they must stay effectively final.
        LayerDrawable layerDrawableSTART = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_image_picker_tint);
        GradientDrawable gradientDrawableSTART = (GradientDrawable) layerDrawableSTART.findDrawableByLayerId(R.id.oval_color);

        LayerDrawable layerDrawableEND = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_image_picker_tint);
        GradientDrawable gradientDrawableEND = (GradientDrawable) layerDrawableEND.findDrawableByLayerId(R.id.oval_color);

        switch (v.getId()) {
            case R.id.btnStart:
                // Opens the picker seeded with the current start color; the callback runs later,
                // only once a color is chosen.
                ColorPickerDialog.show(mContext, getActivity().getSupportFragmentManager(),
                        mTintView.getStartColor(), null, new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(DialogInterface dialog, int selectedColor, String key) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(selectedColor, hsv);
                        mTintView.setStartColor(selectedColor);
                        mTintView.setEndColor(mTintView.getEndColor());
                        mTintView.invalidate();
                        // Both swatches are repainted, though only the start color changed.
                        gradientDrawableSTART.setColor(mTintView.getStartColor());
                        mButtonStart.setBackground(layerDrawableSTART);
                        setTextColorButton(mButtonStart, mTintView.getStartColor());

                        gradientDrawableEND.setColor(mTintView.getEndColor());
                        mButtonEnd.setBackground(layerDrawableEND);
                        setTextColorButton(mButtonEnd, mTintView.getEndColor());
                    }
                });
                break;
            case R.id.btnEnd:
                // Opens the picker seeded with the current end color; only the end color is
                // replaced in the callback.
                ColorPickerDialog.show(mContext, getActivity().getSupportFragmentManager(),
                        mTintView.getEndColor(), null, new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(DialogInterface dialog, int selectedColor, String key) {
                        mTintView.setStartColor(mTintView.getStartColor());
                        mTintView.setEndColor(selectedColor);
                        mTintView.invalidate();
                        gradientDrawableSTART.setColor(mTintView.getStartColor());
                        mButtonStart.setBackground(layerDrawableSTART);
                        setTextColorButton(mButtonStart, mTintView.getStartColor());

                        gradientDrawableEND.setColor(mTintView.getEndColor());
                        mButtonEnd.setBackground(layerDrawableEND);
                        setTextColorButton(mButtonEnd, mTintView.getEndColor());

                    }
                });
                break;
            case R.id.btn_randomize:
                // Same range rule as the menu path: each index falls in 0 to 15 for the
                // sixteen-entry lists.
                int startIndex = (int) Math.floor(Math.random() * mColorsStart.size());
                int endIndex = (int) Math.floor(Math.random() * mColorsEnd.size());
                mTintView.setStartColor(mColorsStart.get(startIndex));
                mTintView.setEndColor(mColorsEnd.get(endIndex));
                mTintView.invalidate();
                gradientDrawableSTART.setColor(mTintView.getStartColor());
                mButtonStart.setBackground(layerDrawableSTART);
                setTextColorButton(mButtonStart, mTintView.getStartColor());

                gradientDrawableEND.setColor(mTintView.getEndColor());
                mButtonEnd.setBackground(layerDrawableEND);
                setTextColorButton(mButtonEnd, mTintView.getEndColor());


                break;
            case R.id.btn_apply:
                applyWallpaper();
                break;
        case R.id.btn_rotate:
                // Each tap flips the view between INVERT and NORMAL, so two taps return to the
                // starting direction.
                if (!mTintView.hasRotate()) {
                    mTintView.setRotateMode(WallTintView.INVERT);
                    mTintView.invalidate();
                }else{
                    mTintView.setRotateMode(WallTintView.NORMAL);
                    mTintView.invalidate();
                }

                // Colors are unchanged by rotation; the swatches are still rebuilt from the fresh
                // drawables.
                gradientDrawableSTART.setColor(mTintView.getStartColor());
                mButtonStart.setBackground(layerDrawableSTART);
                setTextColorButton(mButtonStart, mTintView.getStartColor());

                gradientDrawableEND.setColor(mTintView.getEndColor());
                mButtonEnd.setBackground(layerDrawableEND);
                setTextColorButton(mButtonEnd, mTintView.getEndColor());
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Only the three image buttons show a tooltip, built from their content description, and
        // consume the long press, so no click follows it. The start and end buttons fall to
        // default. Returning false leaves the long press unconsumed.
        switch (view.getId()) {
            case R.id.btn_apply:
                Utils.showToolTip(view, getActivity(), String.valueOf(view.getContentDescription()));
                return true;
            case R.id.btn_randomize:
                Utils.showToolTip(view, getActivity(), String.valueOf(view.getContentDescription()));
                return true;
            case R.id.btn_rotate:
                Utils.showToolTip(view, getActivity(), String.valueOf(view.getContentDescription()));
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * Apply wallpaper
     */
    private void applyWallpaper() {


        // Below Android N the gradient is applied straight away with no target flags; N and above
        // first ask which screen to use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            boolean[] statesApply = null;
            boolean fixed = false;
            // Redraw before taking the drawing cache so the bitmap reflects the latest colors and
            // rotation.
            mTintView.invalidate();
            // setWallpaper reports success as a boolean; false leads to the error toast.
            if (Utils.setWallpaper(getActivity(), mTintView.getDrawingCache(), statesApply, fixed)) {

                try {
                    // Showing a dialog can throw IllegalStateException once the activity state is
                    // saved; the catch still reports success with a toast, since the wallpaper was
                    // already set.
                    new WallpaperSuccessDialog().show(getActivity().getSupportFragmentManager(), "Success");
                } catch (IllegalStateException | IllegalArgumentException e) {
                    e.printStackTrace();
                    Utils.showToast(getActivity(), R.string.wallpaper_set, R.color.successful);
                }
            } else {
                Utils.showToast(getActivity(), R.string.error_apply_wallpaper, R.color.error);
            }
        } else {
            // Icons and names are parallel arrays read by the same index in the options dialog.
            final String[] applyIcons = getResources()
                    .getStringArray(R.array.items_apply_wallpaper_icons);
            final String[] applyNames = getResources()
                    .getStringArray(R.array.items_apply_wallpaper_names);

            ItemsOptionDialog.show(getActivity(), getActivity().getSupportFragmentManager(),
                    applyNames, applyIcons, new ItemsOptionDialog.OnSelectItemListener() {
                        @Override
                        public void onSelectItem(DialogInterface dialog, int indexItem) {
                            // Passes the chosen name together with the whole names array, so
                            // onOptionApply matches by name rather than by index.
                            onOptionApply(applyNames, applyNames[indexItem]);
                            // The dialog is dismissed only after the wallpaper attempt has run.
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Maps the chosen name to system and lock flags by comparing it, ignoring case, with names 0,
     * 1 and 2; for example the second name gives {false, true}.
     */
    private void onOptionApply(String[] itemsNames, String item) {
        // Both flags start true, so a name matching none of the first three entries applies to
        // both screens.
        boolean whichSystem = true;
        boolean whichLock = true;
        if (item.equalsIgnoreCase(itemsNames[0])) { //System
            whichSystem = true;
            whichLock = false;
        } else if (item.equalsIgnoreCase(itemsNames[1])) { // Lock screen
            whichSystem = false;
            whichLock = true;
        } else if (item.equalsIgnoreCase(itemsNames[2])) { // Both
            whichSystem = true;
            whichLock = true;
        }

        // Order is {system, lock}; setWallpaper receives it in this order.
        boolean[] statesApply = new boolean[]{whichSystem, whichLock};

        // This path passes fixed as true, while the pre-N path in applyWallpaper passes false.
        boolean fixed = true;

        // Redraw before taking the drawing cache, as in applyWallpaper.
        mTintView.invalidate();
        if (Utils.setWallpaper(getActivity(), mTintView.getDrawingCache(), statesApply, fixed)) {

            try {
                // Same fallback as applyWallpaper: if the dialog cannot be shown, a success toast
                // replaces it.
                new WallpaperSuccessDialog().show(getActivity()
                        .getSupportFragmentManager(), "Success");

            } catch (IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                Utils.showToast(getActivity(), R.string.wallpaper_set, R.color.successful);

            }

        } else {
            // Shown when setWallpaper returns false for the chosen screens.
            Utils.showToast(getActivity(), R.string.error_apply_wallpaper , R.color.error);
        }

    }

}
