/*
 * Shows the device's current home wallpaper full screen, lets the user save or share it, and
 * places a darkened, blurred copy behind a top container. onCreate binds the views, sets up the
 * toolbar and a RenderScript context, and then starts a thread that calls doWork. doWork posts to
 * the UI thread, which reads the wallpaper into mCurrentWallpaper and mBitmapWallpaper. 700 ms
 * later it puts the wallpaper on the background image and calls setBlurredContainerView, which
 * blurs a capture in captureView and crops the part behind mContainerBlurredView in loadBitmap.
 * Saving from the menu or fab and sharing both read mBitmapWallpaper, and onDestroy unbinds the
 * views and destroys the RenderScript context.
 */
package com.ixmedex.revolutionwalls.ui;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RenderScript;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.events.OnSwipeTouchListener;
import com.ixmedex.revolutionwalls.tasks.SaveWallpaperTask;
import com.ixmedex.revolutionwalls.ui.base.BaseDonateActivity;
import com.ixmedex.revolutionwalls.util.ImageHelper;
import com.ixmedex.revolutionwalls.util.Utils;

public class CurrentWallActivity
        extends BaseDonateActivity
        implements View.OnClickListener {

    private static final String TAG = CurrentWallActivity.class.getSimpleName();

    @SuppressWarnings("unused")
    ImageView mCurrentLockWallpaperView;

    @Bind(R.id.photo)
    ImageView         mPhoto;
    @Bind(R.id.fab)
    FloatingActionButton mFab;
    @Bind(R.id.fullscreen_content_widgets)
    RelativeLayout    mContainerWidgets;
    @Bind(R.id.blurred)
    RelativeLayout                   mContainerBlurredView;
    @Bind(R.id.current_home_wallpaper)
    ImageView         mCurrentHomeWallpaperView;
    @Bind(R.id.toolbar)
    Toolbar           mToolbar;

    TextView mCustomTitleBar;

    private WallpaperManager mWallpaperManager;
    /**
     * Drawable read from WallpaperManager in doWork and shown in both image views.
     */
    private Drawable         mCurrentWallpaper;
    /**
     * Bitmap taken from that drawable; it stays null until doWork succeeds, and save and share
     * read it.
     */
    private Bitmap           mBitmapWallpaper;

    RenderScript rs;

    /**
     * Scratch bitmap that each captureView call replaces; the caller receives this same object.
     */
    Bitmap mBlurredBitmap        = null;
    /**
     * Current background of mContainerBlurredView, recycled before setBlurredContainerView
     * replaces it.
     */
    Bitmap mBitmapContainerPhoto = null;

    private static final int COMPLETE = 0;
    private static final int FAILED   = 1;

    /**
     * Runnable which will get current home wallpaper and set on ImageView.
     */
    private final Runnable mGetCurrentWallRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // doWork only posts to the UI thread, so this thread does no image work itself.
                doWork();
            } catch (Error | Exception e) {
            }
        }
    };

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars. For that reason the
        // widget container below gets bottom padding equal to the navigation bar height, and the
        // toolbar gets a top margin equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        this.setContentView(R.layout.activity_currentwall);

        // Must come after setContentView so the views exist to bind; every call below uses the
        // bound fields.
        ButterKnife.bind(this);

        setCustomToolbar();

        mCurrentHomeWallpaperView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPhoto.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mContainerWidgets
                .setPadding(0, 0, 0, Utils.getNavBarHeight(CurrentWallActivity.this));



        mPhoto.setOnTouchListener(new OnSwipeTouchListener(CurrentWallActivity.this){

            @Override
            public void onSwipeDown() {
                super.onSwipeUp();
            }
        });


        // Clicks go to onClick, which saves the wallpaper.
        mFab.setOnClickListener(this);


        // One RenderScript context is created here, reused by every blur pass in captureView and
        // destroyed in onDestroy.
        rs = RenderScript.create(this);
        // Started after rs exists, because the delayed blur in doWork uses it.
        new Thread(mGetCurrentWallRunnable).start();

        statusBarMarginTop();

    }

    /**
     * Both API branches push the toolbar down by the status bar height; from Lollipop on, the
     * status bar is also made transparent.
     */
    private void statusBarMarginTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            lp.setMargins(0, Utils.getStatusBarHeight(CurrentWallActivity.this), 0, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            lp.setMargins(0, Utils.getStatusBarHeight(CurrentWallActivity.this), 0, 0);
        }
    }
                

    /**
     * Runs after binding. The close icon goes through onBackPressed, and the default title is
     * hidden in favour of the titleBar TextView, which starts empty.
     */
    private void setCustomToolbar() {
        setSupportActionBar(mToolbar);
        final Drawable iconBack = Utils.getDrawableWithShadow(this, R.drawable.ic_action_close);
        // When the shadowed icon can't be made, the toolbar keeps its default navigation icon.
        if (iconBack != null){
            mToolbar.setNavigationIcon(iconBack);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setup custom title bar
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            mCustomTitleBar = (TextView) findViewById(R.id.titleBar);
            mCustomTitleBar.setText("");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.currentwall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both ids must exist in the menu inflated in onCreateOptionsMenu. Each title is replaced
        // only when its shadowed icon loads.
        MenuItem itemShare = menu.findItem(R.id.share);
        MenuItem itemSave = menu.findItem(R.id.save);

        final Drawable iconShare = Utils.getDrawableWithShadow(this, R.drawable.ic_action_share);
        if (iconShare != null) {
            itemShare.setIcon(iconShare);
            itemShare.setTitle(getResources().getString(R.string.share));
        }
        final Drawable iconSave = Utils.getDrawableWithShadow(this, R.drawable.ic_action_save);
        if (iconSave != null) {
            itemSave.setIcon(iconSave);
            itemSave.setTitle(getResources().getString(R.string.save_to_device));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Any exception while sharing, for example before the wallpaper bitmap exists,
                // ends in the error toast.
                try {
                    shareCurrentWall();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(CurrentWallActivity.this, R.string.error, R.color.error);
                }


                break;
            case R.id.save:
                saveWallpaper();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares current wallpaper
     */
    public void shareCurrentWall() {
        // Writes the bitmap into the media store and shares the returned content URI; any failure
        // here reaches the caller's catch.
        String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmapWallpaper,"currentWall", "Current wallpaper from InsWall");
        Uri bmpUri = Uri.parse(pathofBmp);
        // Create share intent
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_wallpaper_with)));
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running toolbar animation once the activity is no longer visible.
        mToolbar.animate().cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the generated unbind. rs is released here because
        // onCreate created it.
        ButterKnife.unbind(this);
        rs.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                saveWallpaper();
                break;
        }
    }

    /**
     * Saves the bitmap read in doWork. It stays null until that read succeeds, and until then only
     * the error toast shows.
     */
    private void saveWallpaper() {
        if (mBitmapWallpaper == null) Utils.showToast(CurrentWallActivity.this, R.string.error, R.color.error);
        else new SaveWallpaperTask(CurrentWallActivity.this).execute(mBitmapWallpaper);
    }

    /**
     * Set blurred effect to top container
     */
    private void setBlurredContainerView(ImageView view) {
        // Recycles the previous background bitmap first, so only one is held at a time.
        if (mBitmapContainerPhoto != null)
            mBitmapContainerPhoto.recycle();

        // Up to API 18 no blur is made. The background is instead a plain black bitmap at alpha
        // 235 of 255, sized like the passed view.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int w = view.getWidth();
            int h = view.getHeight();

            mBitmapContainerPhoto = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapContainerPhoto.eraseColor(Color.argb(235, 0, 0, 0));
        } else {
                try {
                    mBitmapContainerPhoto = loadBitmap(view, mContainerBlurredView);
                } catch (Exception e) {
                    e.printStackTrace();
                // With a null bitmap, setBackgroundOnView then removes the background.
                mBitmapContainerPhoto = null;
            }
        }
        setBackgroundOnView(mContainerBlurredView, mBitmapContainerPhoto);
    }

    /**
     * Set bitmap to background view
     */
    private void setBackgroundOnView(View view, Bitmap bitmap) {
        // A null bitmap leaves d null, which clears the view's background.
        Drawable d = null;
        if (bitmap != null)
            d = new BitmapDrawable(getResources(), bitmap);

        view.setBackground(d);
    }

    /**
     * Load blurred effect bitmap from background view
     *
     * @return blurred bitmap
     */
    private Bitmap loadBitmap(View backgroundView, View targetView) {
        Bitmap bitmap = null;

        // getLocalVisibleRect overwrites the hit rect with the target's visible part. It returns
        // false when none of the target is on screen, and null is then returned.
        Rect backgroundBounds = new Rect();
        backgroundView.getHitRect(backgroundBounds);
        if (!targetView.getLocalVisibleRect(backgroundBounds)) {

        } else {

            Bitmap blurredBitmap = captureView(backgroundView);

            // The crop takes the target's width and height, starting at its x position and its
            // window y.
            int w = targetView.getMeasuredWidth();
            int h = targetView.getHeight();
            int l = (int) targetView.getX();
            int targetLocation[] = new int[2];
            int backgroundLocation[] = new int[2];
            backgroundView.getLocationInWindow(backgroundLocation);
            targetView.getLocationInWindow(targetLocation);
            int y = targetLocation[1];
            // When the background starts lower than the target, the part of the target above it is
            // cut from the height. Example: a target at window y 100 with height 400 and a
            // background at y 150 gives h 350, with y still 100.
            if (backgroundLocation[1] >= targetLocation[1]) {
                h -= (backgroundLocation[1] - targetLocation[1]);
                if (y < 0) {
                    y = 0;
                }
            }
            // Clamps the crop to the captured bitmap. Example: bitmap height 1920, y 1700 and h
            // 350 give h 220; if y is at or past the bottom, null is returned.
            if (y + h > blurredBitmap.getHeight()) {
                h = blurredBitmap.getHeight() - y;
                if (h <= 0) {
                    return bitmap;
                }
            }

            // Scales the crop to half size with filtering. For example, 1080 by 350 becomes 540 by
            // 175, a quarter of the pixels.
            Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);
            bitmap = Bitmap.createBitmap(blurredBitmap, l, y, w, h, matrix, true);

        }


        return bitmap;
    }

    /**
     * Capturing bitmap for view and returns it.
     * @return photo blurred bitmap
     */
    public Bitmap captureView(View view){
        // Drawn at the view's measured size, so the view must already have been measured; each
        // call replaces mBlurredBitmap.
        mBlurredBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBlurredBitmap);
        view.draw(canvas);
        // Fifteen RenderScript blur passes on the same bitmap deepen the blur, and every pass
        // needs rs to still be alive.
        for(int i=0; i<15; i++) {
           ImageHelper.blurBitmapWithRenderscript(rs, mBlurredBitmap);
        }
        // Redraws the bitmap onto itself, darkened. The lighting filter multiplies each colour
        // channel by 0x44 out of 0xFF, so 200 becomes about 53, and SRC_IN keeps the existing
        // alpha.
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColorFilter(new LightingColorFilter(0xFF444444, 0x00000000));
        canvas.drawBitmap(mBlurredBitmap, 0, 0, paint);
        return mBlurredBitmap;
    }

    /**
     * Run the work on the UI thread
     */
    public void doWork() {
        // All the work below, including the WallpaperManager read, runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    if (mWallpaperManager != null) {
                        mCurrentWallpaper = mWallpaperManager.getDrawable();
                        // Assumes the wallpaper drawable is a BitmapDrawable. Any other type
                        // throws, the outer catch shows the error toast, and nothing is shown.
                        mBitmapWallpaper = ((BitmapDrawable) mCurrentWallpaper).getBitmap();
                    }

                    // Set bitmap on photo in the container
                    mPhoto.setImageDrawable(mCurrentWallpaper);

                    // Container image animate
                    Utils.animateScale(mPhoto);

                        // Runs 700 ms later; isFinishing skips it once the activity is closing.
                        // captureView relies on the views having measured sizes by then.
                        mCurrentHomeWallpaperView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                try {
                                    mCurrentHomeWallpaperView.setImageDrawable(mCurrentWallpaper);
                                    setBlurredContainerView(mCurrentHomeWallpaperView);

                                    // Launch animation with little delay
                                    mCurrentHomeWallpaperView.setVisibility(View.VISIBLE);
                                    mCurrentHomeWallpaperView.startAnimation(Utils
                                            .loadAnimationRes(getApplicationContext(), R
                                                    .anim.fade_in));
                                } catch (Exception e) {
                                    // If setting the image or making the blur fails, the view is
                                    // still faded in, with no image.
                                    mCurrentHomeWallpaperView.setImageDrawable(null);
                                    mCurrentHomeWallpaperView.setVisibility(View.VISIBLE);
                                    mCurrentHomeWallpaperView.startAnimation(Utils
                                            .loadAnimationRes(getApplicationContext(), R
                                                    .anim.fade_in));
                                }
                            }
                        }
                    }, 700);
                } catch (OutOfMemoryError | Exception e) {
                    // Out-of-memory errors are caught alongside exceptions, so a failed read shows
                    // the toast and leaves mBitmapWallpaper as it was.
                    Utils.showToast(CurrentWallActivity.this, R.string.error, R.color.error);
                }
            }
        });
    }
}
