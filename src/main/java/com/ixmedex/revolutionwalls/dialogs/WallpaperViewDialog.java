/*
 * Shows a preview dialog for one wallpaper picked from a list, with buttons to apply, crop, save
 * or edit it, and a tap on the image that opens a full viewer. create packs the list, the
 * position, the caller tag and the thumbnail size into the arguments, and createDialogo reads them
 * back. createDialogo then builds the view and loads a sized thumbnail before swapping in the full
 * image. Clicks go through onClick: each action first checks the wallpaper's payment type, then
 * calls WallpaperUtils.download, starts ViewerActivity with a request code chosen by the caller
 * tag, or on newer systems shows the apply choice dialog. Long presses only show tooltips.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.fragments.FavoritesFragment;
import com.ixmedex.revolutionwalls.fragments.WallpapersFragment;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.ui.CollectionDetailsActivity;
import com.ixmedex.revolutionwalls.util.KeepRatio;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils.Wallpaper;
import com.ixmedex.revolutionwalls.util.WallpaperUtils.WallpapersHolder;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

/**
 * The class is its own click and long-click listener, so the image frame and all four buttons
 * share one switch on view id.
 */
public class WallpaperViewDialog extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = WallpaperViewDialog.class.getSimpleName();


    /**
     * thumbnail holds the sized listing image that shows while mPhoto, the full image, loads;
     * mPlaceHolder gets a tinted placeholder icon.
     */
    ImageView thumbnail;
    ImageView mPlaceHolder;
    ImageView mPhoto;
    ProgressBar mProgress;

    /**
     * The whole list passed in, kept so openViewer can forward it together with mIndex.
     */
    WallpapersHolder mWallpapers;

    private Wallpaper mWallpaper;
    private int mIndex;
    /**
     * Tag of the screen that opened the dialog; openViewer compares it, ignoring case, to pick a
     * request code.
     */
    private String mClaseBase;
    private boolean isFullImageLoaded;

    /**
     * The size the thumbnail request is overridden to; it is also forwarded to the viewer.
     */
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Stores every value the dialog needs in its arguments, which survive re-creation of the
     * fragment; build the dialog through here, because createDialogo reads all five keys back.
     */
    public static WallpaperViewDialog create(String classBase, WallpapersHolder wallpapers, int index, int thumbWidth, int thumbHeight) {
        WallpaperViewDialog dialog = new WallpaperViewDialog();
        Bundle args = new Bundle();

        args.putString("com.ixmedex.revolutionwalls.extra.CLASS_BASE", classBase);
        args.putSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS", wallpapers);
        args.putInt("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", index);
        args.putInt("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", thumbWidth);
        args.putInt("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", thumbHeight);

        dialog.setArguments(args);
        return dialog;
    }





    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return createDialogo();
    }

    public Dialog createDialogo() {

        mClaseBase = getArguments().getString("com.ixmedex.revolutionwalls.extra.CLASS_BASE");
        mWallpapers = (WallpapersHolder) getArguments().getSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS");
        // These ints were stored with putInt; getSerializable returns them as boxed Integer values
        // that the cast unboxes, so an absent key would throw a NullPointerException here.
        mIndex = (int) getArguments().getSerializable("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION");
        thumbWidth = (int) getArguments().getSerializable("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH");
        thumbHeight = (int) getArguments().getSerializable("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT");




        Utils.vibrate(getActivity(),100);


        // The inflated view is kept so the lookups below can use view.findViewById; the no-title
        // feature is requested before setContentView, as the window requires.
        Dialog dialog = new Dialog(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_wallpaper_options, null);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);



        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mPlaceHolder = (ImageView) view.findViewById(R.id.placeholder);
        mPhoto = (ImageView) view.findViewById(R.id.image_wallpaper);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        TextView title = (TextView) view.findViewById(R.id.title);


        ImageButton btn_apply =  (ImageButton) view.findViewById(R.id.btn_apply);
        ImageButton btn_crop =  (ImageButton) view.findViewById(R.id.btn_crop);
        ImageButton btn_save =  (ImageButton) view.findViewById(R.id.btn_save);
        ImageButton btn_editor =  (ImageButton) view.findViewById(R.id.btn_editor);


        Drawable iconLoading = getActivity().getResources().getDrawable(R.drawable.ic_placeholder_wallpaper);
        // The placeholder icon is tinted with the color TintUtils derives from the theme attribute
        // colorPrimary of the activity.
        mPlaceHolder.setImageDrawable(TintUtils.createTintedDrawable(iconLoading, TintUtils.resolveColor(getActivity(), R.attr.colorPrimary)));

        // Wrapping and mutating gives each button its own drawable state, so the tint does not
        // leak into other users of the same resource drawable. Where wrapping makes a new
        // drawable, the wrapper is set back on its button.
        Drawable tintedIconApply = DrawableCompat.wrap(btn_apply.getDrawable());
        Drawable tintedIconCrop = DrawableCompat.wrap(btn_crop.getDrawable());
        Drawable tintedIconSave = DrawableCompat.wrap(btn_save.getDrawable());
        Drawable tintedIconEditor = DrawableCompat.wrap(btn_editor.getDrawable());

        DrawableCompat.setTint(tintedIconApply.mutate(), getActivity().getResources().getColor(R.color.accent_1_dark));
        DrawableCompat.setTint(tintedIconCrop.mutate(), getActivity().getResources().getColor(R.color.accent_1_dark));
        DrawableCompat.setTint(tintedIconSave.mutate(), getActivity().getResources().getColor(R.color.accent_1_dark));
        DrawableCompat.setTint(tintedIconEditor.mutate(), getActivity().getResources().getColor(R.color.accent_1_dark));
        btn_apply.setImageDrawable(tintedIconApply);
        btn_crop.setImageDrawable(tintedIconCrop);
        btn_save.setImageDrawable(tintedIconSave);
        btn_editor.setImageDrawable(tintedIconEditor);



        // Each button starts fully transparent and fades to opaque over 800 ms, all four at once.
        btn_apply.setAlpha(0);
        btn_apply.animate().setDuration(800).alpha(1).start();
        btn_crop.setAlpha(0);
        btn_crop.animate().setDuration(800).alpha(1).start();
        btn_save.setAlpha(0);
        btn_save.animate().setDuration(800).alpha(1).start();
        btn_editor.setAlpha(0);
        btn_editor.animate().setDuration(800).alpha(1).start();


        // mIndex must be a valid position in mWallpapers; the chosen wallpaper drives the title,
        // both image loads and every action below.
        mWallpaper = mWallpapers.get(mIndex);

        title.setText(mWallpaper.wallpaper_name);
        // The progress bar stays up and mPhoto stays invisible, still holding its layout space,
        // until the full image arrives; only the listeners in loadFullPhoto change this.
        mProgress.setVisibility(View.VISIBLE);
        mPhoto.setVisibility(View.INVISIBLE);


        // Load the thumbnail first, then the full-size image
        Glide.with(this)
                .load( mWallpaper.getListingImageUrl())
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new KeepRatio(getActivity()))
                .override(thumbWidth, thumbHeight)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide. The full image is
                        // still requested, and its own listener hides the progress bar.
                        loadFullPhoto();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // After the thumbnail is ready, the full image request waits 300 ms. The
                        // getActivity check skips it if the host is gone by then, and a
                        // NullPointerException or IllegalArgumentException from the load is
                        // printed instead of thrown.
                        mPhoto.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    if (getActivity() != null) {
                                        loadFullPhoto();
                                    }
                                } catch (NullPointerException | IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                        // Returning false lets Glide still put the thumbnail into its ImageView.
                        return false;
                    }
                })
                .into(thumbnail);



        view.findViewById(R.id.frameImageWallpaper).setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_crop.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_editor.setOnClickListener(this);

        btn_apply.setOnLongClickListener(this);
        btn_crop.setOnLongClickListener(this);
        btn_save.setOnLongClickListener(this);
        btn_editor.setOnLongClickListener(this);


        return dialog;
    }


    /**
     * Loads the full-size source image into mPhoto with the same KeepRatio transform and no size
     * override. It is called from both outcomes of the thumbnail load, so the full image is
     * requested whether or not the thumbnail arrived.
     */
    private void loadFullPhoto() {
        Glide.with(this)
                .load(mWallpaper.wallpaper_url_source)
                .transform(new KeepRatio(getActivity()))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure only the spinner is hidden; mPhoto stays invisible, and the
                        // thumbnail stays in view if it loaded.
                        mProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mProgress.setVisibility(View.GONE);
                        mPhoto.setVisibility(View.VISIBLE);
                        // The thumbnail is hidden 500 ms after mPhoto becomes visible, so the two
                        // overlap for a moment before the thumbnail goes.
                        thumbnail.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (thumbnail != null) thumbnail.setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                        isFullImageLoaded = true;
                        return false;
                    }
                })
                .into(mPhoto);
    }






    /**
     * Starts ViewerActivity with the list, the position and the thumbnail size, as a result
     * request on the host activity, so the result returns to that activity. The request code
     * follows mClaseBase: the collection and wallpaper-list tags both use
     * REQUEST_CODE_VIEWWALLPAPER, the favorites tag uses REQUEST_CODE_VIEWFAVORITE, and any other
     * tag starts nothing.
     */
    private void openViewer() {

        Intent intent = new Intent(getActivity(), ViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS", mWallpapers);
        extras.putInt("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", mIndex);
        extras.putInt("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", thumbWidth);
        extras.putInt("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", thumbHeight);
        intent.putExtras(extras);

        if (mClaseBase.equalsIgnoreCase(CollectionDetailsActivity.TAG)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // From Lollipop the viewer grows out of mPhoto's current bounds, from its
                    // top-left corner at 0,0 to its full width and height. If building or using
                    // those options throws, the same request starts with no animation.
                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, ActivityOptionsCompat.makeScaleUpAnimation(mPhoto, 0, 0, mPhoto.getWidth(), mPhoto.getHeight()).toBundle());


                } catch (Exception e) {

                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);

                }

            } else {

                ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);
            }

        } else if (mClaseBase.equalsIgnoreCase(WallpapersFragment.TAG)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, ActivityOptionsCompat.makeScaleUpAnimation(mPhoto, 0, 0, mPhoto.getWidth(), mPhoto.getHeight()).toBundle());


                } catch (Exception e) {

                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);

                }

            } else {

                ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);
            }

        } else if (mClaseBase.equalsIgnoreCase(FavoritesFragment.TAG)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWFAVORITE, ActivityOptionsCompat.makeScaleUpAnimation(mPhoto, 0, 0, mPhoto.getWidth(), mPhoto.getHeight()).toBundle());


                } catch (Exception e) {

                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWFAVORITE, null);

                }

            } else {

                ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWFAVORITE, null);
            }

        }
    }



    /**
     * Below API 24 the wallpaper is applied at once with statesApply left null. From API 24, the
     * level where the platform can set the system and lock wallpapers separately, the user first
     * picks a target from a list.
     */
    private void applyWallpaper() {
        boolean[] statesApply = null;
        boolean fixed = false;
        boolean share = false;   // For Share
        boolean preview = false; // For Preview Views

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            WallpaperUtils.download(getActivity(), mWallpaper, preview, true, statesApply, fixed, share, false);
        } else {

            final String[] mItemApplyIcons = getResources().getStringArray(R.array.items_apply_wallpaper_icons);
            final String[] mItemApplyNames = getResources().getStringArray(R.array.items_apply_wallpaper_names);

            // The host must be an AppCompatActivity for this cast. The picked row's name, not its
            // index, is passed on, and the choice dialog is dismissed after the apply has started.
            ItemsOptionDialog.show(getActivity(), ((AppCompatActivity) getActivity()).getSupportFragmentManager(), mItemApplyNames, mItemApplyIcons, new ItemsOptionDialog.OnSelectItemListener() {
                @Override
                public void onSelectItem(DialogInterface dialog, int which) {
                    onOptionApply(mItemApplyNames, mItemApplyNames[which]);

                    dialog.dismiss();
                }
            });


        }

    }

    /**
     * Maps the picked name to a pair {system, lock} by comparing it, ignoring case, with the first
     * three names; for example, picking itemsNames[1] gives {false, true}, a lock-only apply. Any
     * other name applies to both targets but, unlike the three matches, leaves this dialog open.
     */
    private void onOptionApply(final String[] itemsNames, String item) {
        boolean statesApply[]; // statesApply = {whichSystem, whichLock}
        boolean whichSystem;
        boolean whichLock;
        boolean fixed = false;
        boolean share = false;   // For Share
        boolean preview = false; // For Preview Views



        if (item.equalsIgnoreCase(itemsNames[0])) {
            dismiss();
            whichSystem = true;
            whichLock = false;

        } else if (item.equalsIgnoreCase(itemsNames[1])) {
            dismiss();


            whichSystem = false;
            whichLock = true;

        } else if (item.equalsIgnoreCase(itemsNames[2])) {
            dismiss();


            whichSystem = true;
            whichLock = true;

        } else {

            whichSystem = true;
            whichLock = true;

        }

        // Apart from this pair, the arguments match the direct apply used below API 24 in
        // applyWallpaper.
        statesApply = new boolean[]{whichSystem, whichLock};
        WallpaperUtils.download(getActivity(), mWallpaper, preview, true, statesApply, fixed, share, false);
    }


    /**
     * Each action on the frame and the four buttons first tests wallpaper_payment_type against
     * "premium", ignoring case. A premium wallpaper only gets the payment alert and no action, so
     * wallpaper_payment_type must not be null.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {


            case R.id.frameImageWallpaper:

                if (mWallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
                    Utils.showAlertPaymentTypePremium(getActivity(), getDialog());

                } else {
                    openViewer();

                    // The preview is dismissed 1250 ms after the viewer starts, not at once. At
                    // that point it closes only if the host still exists, is not finishing and the
                    // dialog is still showing, and any exception is printed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (getActivity() != null && !getActivity().isFinishing() && getDialog().isShowing()) {
                                                WallpaperViewDialog.this.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }
                    }, 1250);


                }


                break;



            case R.id.btn_apply:


                if (mWallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
                    Utils.showAlertPaymentTypePremium(getActivity(), getDialog());


                } else {


                    applyWallpaper();
                }


                break;


            case R.id.btn_crop:

                if (mWallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
                    Utils.showAlertPaymentTypePremium(getActivity(), getDialog());

                } else {

                    // Crop, save and editor differ only in their flags. Crop sets the third
                    // argument, the slot applyWallpaper fills from its preview local; editor sets
                    // the last one; save sets none; all three pass null for statesApply. Each then
                    // closes the dialog at once.
                    WallpaperUtils.download(getActivity(), mWallpaper, true, false, null, false, false, false);
                    dismiss();

                }


                break;


            case R.id.btn_save:

                if (mWallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
                    Utils.showAlertPaymentTypePremium(getActivity(), getDialog());

                } else {

                    WallpaperUtils.download(getActivity(), mWallpaper, false, false, null, false, false, false);
                    dismiss();

                }


                break;


            case R.id.btn_editor:

                if (mWallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
                    Utils.showAlertPaymentTypePremium(getActivity(), getDialog());

                } else {

                    WallpaperUtils.download(getActivity(), mWallpaper, false, false, null, false, false, true);
                    dismiss();

                }

                break;

        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Each button's tooltip text is its content description; String.valueOf turns a null
        // description into the text "null".
        switch (v.getId()) {

            case R.id.btn_apply:
                Utils.showToolTip(v, getActivity(), String.valueOf(v.getContentDescription()));
                break;

            case R.id.btn_crop:
                Utils.showToolTip(v, getActivity(), String.valueOf(v.getContentDescription()));
                break;

            case R.id.btn_save:
                Utils.showToolTip(v, getActivity(), String.valueOf(v.getContentDescription()));
                break;

            case R.id.btn_editor:
                Utils.showToolTip(v, getActivity(), String.valueOf(v.getContentDescription()));
                break;
        }
        // Returning true consumes the long press, so releasing it shows the tooltip only and runs
        // no action.
        return true;
    }




}
