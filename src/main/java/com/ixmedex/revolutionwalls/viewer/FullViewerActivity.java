/*
 * Shows a swipeable full-screen gallery of wallpapers over a layer of widgets: a date card
 * refreshed each second and a row of five app icons. onCreate reads the start position and
 * wallpaper list from the intent, or the position from saved state, hands them to the page adapter
 * and keeps the current position in the activity result as pages change. A background thread
 * drives doWork once a second until onDestroy interrupts it. hide and show switch between
 * immersive mode and the widget layer in two timed steps on one Handler, each cancelling the
 * other's pending step; show also reloads the icons that onClick later checks.
 */
package com.ixmedex.revolutionwalls.viewer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import com.afollestad.assent.AssentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.model.AppInfo;
import com.ixmedex.revolutionwalls.transformer.ScalePagerTransformer;
import com.ixmedex.revolutionwalls.util.ImageConverterUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.Calendar;
import java.util.TimeZone;

@SuppressLint("MissingSuperCall")
public class FullViewerActivity extends AssentActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and nulled by ButterKnife.unbind in onDestroy, so no
     * code may touch these views before the bind or after the unbind; they stay package-visible so
     * the binder can assign them.
     */
    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.fullscreen_content_widgets) RelativeLayout mContentAllWidgets;
    @Bind(R.id.content_widgets) FrameLayout mContentWidgets;
    @Bind(R.id.toolbar_navigation_icons) FrameLayout mToolbarNavigationIcons;
    @Bind(R.id.icon_arrow_box) ImageView mArrowBox;
    @Bind(R.id.widget_google) LinearLayout mWidgetGoogle;
    @Bind(R.id.widget_google_search) ImageView mSeachWidgetGoogle;
    @Bind(R.id.widget_google_text1) TextView mText1WidgetGoogle;
    @Bind(R.id.widget_google_text2) TextView mText2WidgetGoogle;
    @Bind(R.id.shadowUI) FrameLayout mShadowUI;
    @Bind(R.id.logo_navigation_1) ImageView mLogoNavigation1;
    @Bind(R.id.logo_navigation_2) ImageView mLogoNavigation2;
    @Bind(R.id.logo_navigation_3) ImageView mLogoNavigation3;
    @Bind(R.id.logo_navigation_4) ImageView mLogoNavigation4;
    @Bind(R.id.logo_navigation_5) ImageView mLogoNavigation5;

    private FullViewerPageAdapter mAdapter;
    /**
     * Index of the page on screen; also the suffix of the "page:" fragment tag used by
     * onPageSelected and onOptionsItemSelected, and the value written to the activity result and
     * the saved state.
     */
    private int mCurrentPosition;
    private WallpaperUtils.WallpapersHolder mWallpapers;
    private SharedPreferences mSharedPreferences;
    private Thread mDateTicker;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads, so a recreated activity reopens the page the
        // user was on rather than the one in the intent.
        outState.putInt("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", mCurrentPosition);
    }

    /**
     * Pushes the widget container below the status bar, since onCreate lets the window draw
     * beneath it with FLAG_LAYOUT_NO_LIMITS. Both SDK branches add the same top margin; from
     * Lollipop on the status bar is also made transparent. Below KitKat the margin stays as the
     * layout sets it. The params object is changed in place, which takes effect because this runs
     * in onCreate before the first layout pass.
     */
    private void statusBarMarginTop() {
        //LOLLIPOP
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //EDIT MARGIN TOP
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mContentWidgets.getLayoutParams();
            lp.setMargins(0, Utils.getStatusBarHeight(this), 0, 0);
        }
        //KITKAT
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //EDIT MARGIN TOP (NOTIFICATION BAR)
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mContentWidgets.getLayoutParams();
            lp.setMargins(0, Utils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window extend under the status and navigation bars; statusBarMarginTop and
            // the bottom padding on the icon bar then keep the widgets clear of them.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_fullviewer_wallpaper);

        // Must come after setContentView, because the binder looks the ids up in the layout just
        // set.
        ButterKnife.bind(this);

        //Loader helpers
        mSharedPreferences = new SharedPreferences(getApplicationContext());

        // On first launch the position comes from the intent extras, after recreation from the
        // state saved in onSaveInstanceState; a missing key gives 0.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                mCurrentPosition = getIntent().getExtras().getInt("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION");
            }
        } else {
            mCurrentPosition = savedInstanceState.getInt("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION");
        }

        // Reports the starting position back even if the user leaves without swiping;
        // onPageSelected overwrites it on each page change.
        setResult(RESULT_OK, getIntent().putExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", mCurrentPosition));

        if (getIntent() != null) {
            // The holder is read as a Serializable; without that extra mWallpapers stays null and
            // is passed to the adapter as is.
            mWallpapers = (WallpaperUtils.WallpapersHolder) getIntent().getSerializableExtra(
                    "com.ixmedex.revolutionwalls.extra.WALLPAPERS");
        }

        // Bottom padding equal to the navigation bar height keeps the icon row above the bar that
        // the window now draws under.
        mToolbarNavigationIcons.setPadding(0, 0, 0, Utils.getNavBarHeight(this));

        // Both view sizes default to -1 when the caller did not pass them.
        mAdapter = new FullViewerPageAdapter(this,
                mCurrentPosition,
                mWallpapers,
                getIntent().getIntExtra("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", -1),
                getIntent().getIntExtra("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", -1));

        // Keeps up to three pages on each side of the current one attached, so nearby swipes reuse
        // them instead of building them again.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        // Set after the adapter, since the pager needs pages to select; the listener is added
        // afterwards, so this first selection does not pass through onPageSelected.
        mPager.setCurrentItem(mCurrentPosition);
        mPager.setPageTransformer(true,  new ScalePagerTransformer());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The old page is looked up before mCurrentPosition changes, because its tag is built
            // from that field. For a swipe from 2 to 3, "page:2" is set inactive and "page:3"
            // active; a fragment not found under its tag is skipped. The adapter's current page,
            // the activity result and the options menu then follow the new position.
            @Override
            public void onPageSelected(int position) {
                // Update fragment so that the menu (i.e. action bar items) is only
                // shown for the selected fragment and not its siblings
                FullViewerPageFragment noActive = (FullViewerPageFragment) getFragmentManager()
                        .findFragmentByTag("page:" + mCurrentPosition);
                if (noActive != null) {
                    noActive.setIsActive(false);
                }

                mCurrentPosition = position;
                FullViewerPageFragment active = (FullViewerPageFragment) getFragmentManager()
                        .findFragmentByTag("page:" + mCurrentPosition);
                if (active != null) {
                    active.setIsActive(true);
                }

                mAdapter.mCurrentPage = position;
                setResult(RESULT_OK,
                        getIntent().putExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", position));
                invalidateOptionsMenu();
            }

            boolean userScrollChange;

            int previousState;
            // userScrollChange becomes true when a drag turns into settling and false when
            // settling ends at idle; previousState starts at 0, which is SCROLL_STATE_IDLE.
            @Override
            public void onPageScrollStateChanged(int state) {
                if(previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING){
                    userScrollChange = true;
                }else if(previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE){
                    userScrollChange = false;
                }
                previousState = state;
            }
        });

        // Runs after binding, since it edits the layout params of mContentWidgets.
        statusBarMarginTop();

        final Bitmap bitmap_arrow = ImageConverterUtils.drawableToBitmap(this, R.drawable.ic_action_arrow_expand_less);
        // The blurred copy is used only when the drawable converted to a bitmap; otherwise the
        // arrow keeps the image set by the layout.
        if(bitmap_arrow!=null) mArrowBox.setImageBitmap(Utils.applyStyleBlurMaskImage(this,bitmap_arrow, BlurMaskFilter.Blur.NORMAL));

        //Fix Background KITKAT
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mLogoNavigation1.setBackgroundColor(Color.TRANSPARENT);
            mLogoNavigation2.setBackgroundColor(Color.TRANSPARENT);
            mLogoNavigation3.setBackgroundColor(Color.TRANSPARENT);
            mLogoNavigation4.setBackgroundColor(Color.TRANSPARENT);
            mLogoNavigation5.setBackgroundColor(Color.TRANSPARENT);
        }

        // All six views share one listener, and onClick tells them apart by view id.
        mSeachWidgetGoogle.setOnClickListener(this);
        mLogoNavigation1.setOnClickListener(this);
        mLogoNavigation2.setOnClickListener(this);
        mLogoNavigation3.setOnClickListener(this);
        mLogoNavigation4.setOnClickListener(this);
        mLogoNavigation5.setOnClickListener(this);

        //Showcase
        initStatusTutorialOnlyOne();

        // This thread refreshes the date widget once a second until onDestroy interrupts it.
        mDateTicker = new Thread(new CountDownRunner());
        mDateTicker.start();
    }

    /**
     * Updates the date texts of the widget on the UI thread
     */
    public void doWork() {
        // Posts the update to the UI thread, since CountDownRunner calls this from its own thread
        // and views may only be changed on the UI thread. The first text is
        // R.string.widget_date_span filled with the month name and day of month; the second is the
        // weekday name, a comma and the year. Any failure, including an Error, leaves both texts
        // as they were.
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void run() {
                try{
                    Calendar c = Calendar.getInstance(TimeZone.getDefault());

                    int year = c.get(Calendar.YEAR);
                    int month =  c.get(Calendar.MONTH);
                    int day_week = c.get(Calendar.DAY_OF_WEEK);
                    int day_month = c.get(Calendar.DATE);

                    int hour = c.get(Calendar.HOUR);
                    int minute = c.get(Calendar.MINUTE);
                    int seconds = c.get(Calendar.SECOND);

                    //Update values widget

                    String[] MONTH_ARRAY = getResources().getStringArray(R.array.months);
                    // Maps each entry of R.array.months to its Calendar constant by position, so
                    // the array must list months from January on; for example Calendar.MARCH (2)
                    // matches i = 2 and picks the third name.
                    final int[] MONTH_CALENDAR = new int[]{Calendar.JANUARY,
                            Calendar.FEBRUARY,
                            Calendar.MARCH,
                            Calendar.APRIL,
                            Calendar.MAY,
                            Calendar.JUNE,
                            Calendar.JULY,
                            Calendar.AUGUST,
                            Calendar.SEPTEMBER,
                            Calendar.OCTOBER,
                            Calendar.NOVEMBER,
                            Calendar.DECEMBER};
                    // Kept only when no constant matches.
                    String month_span = MONTH_ARRAY[8];
                    for(int i=0; i<MONTH_ARRAY.length;i++){
                        if(month==MONTH_CALENDAR[i]) {
                            month_span = getResources().getString(R.string.widget_date_span, MONTH_ARRAY[i],day_month);}
                    }
                    mText1WidgetGoogle.setText(month_span);

                    String[] DAY_WEEK_ARRAY = getResources().getStringArray(R.array.days_week);
                    // Starts at Monday although Calendar numbers Sunday 1 and Monday 2, so the
                    // array must list days from Monday; a Sunday (1) matches i = 6 and picks the
                    // seventh name.
                    final int[] DAY_WEEK_CALENDAR = new int[]{Calendar.MONDAY,
                            Calendar.TUESDAY,
                            Calendar.WEDNESDAY,
                            Calendar.THURSDAY,
                            Calendar.FRIDAY,
                            Calendar.SATURDAY,
                            Calendar.SUNDAY};
                    String day_week_span = DAY_WEEK_ARRAY[2];
                    for(int i=0; i<DAY_WEEK_ARRAY.length;i++){
                        if(day_week==DAY_WEEK_CALENDAR[i]) {  day_week_span = DAY_WEEK_ARRAY[i];}
                    }
                    mText2WidgetGoogle.setText(day_week_span + ", " + year);
                }catch (Error | Exception e){
                    // Ignored
                }
            }
        });
    }

    // Refreshes the date widget once per second until the thread is interrupted.
    class CountDownRunner implements Runnable{
        @Override
        public void run(){
            // The loop ends only through the interrupt flag, which onDestroy sets.
            while(!Thread.currentThread().isInterrupted()){
                // An Error ends the loop the same way as an interrupt; any other exception is
                // ignored and the loop goes on.
                try{
                    doWork();
                    Thread.sleep(1000); // Pause of 1 Second
                }catch (Error | InterruptedException e){
                    // Thread.sleep clears the interrupt flag when it throws, so it is set again
                    // here; without that the loop condition would never see the interrupt from
                    // onDestroy and the thread would keep running.
                    Thread.currentThread().interrupt();
                }catch(Exception e){
                }
            }
        }
    }

    /**
     * Set by initAppsInfo each time show() runs and null before the first show; onClick reads them
     * to decide whether a tap does anything.
     */
    Drawable iconUISistema, iconPlayStore,
            iconTelefono, iconMensaje, iconContactos,
            iconGmail, iconChrome, iconInsWall;
    /**
     * Loads the app icons shown in the navigation bar
     */
    private void initAppsInfo() {

        // Picks a package name per slot by SDK level. Every branch gives the same names except
        // Nougat, which uses com.android.messaging, and Nougat MR1, which uses the Google
        // messaging and contacts packages. Levels below Jelly Bean fall into the KitKat branch,
        // and levels above N_MR1 into the last one.
        String packageNameUISistema, packageNamePlayStore,
                packageNameTelefono, packageNameMensaje, packageNameContactos,
                packageNameGmail, packageNameChrome, packageNameInsWall;

        //Upgrade multiversion
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.mms";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.mms";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.mms";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.mms";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.mms";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.messaging";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.google.android.apps.messaging";
            packageNameContactos = "com.google.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        }  else{
            packageNameUISistema = "com.android.systemui";
            packageNamePlayStore = "com.android.vending";
            packageNameTelefono = "com.android.phone";
            packageNameMensaje = "com.android.mms";
            packageNameContactos = "com.android.contacts";
            packageNameGmail = "com.google.android.gm";
            packageNameChrome = "com.android.chrome";
            packageNameInsWall = "com.ixmedex.revolutionwalls";
        }

        // Each lookup uses a fresh AppInfo, and all eight run on every call, so each show()
        // repeats them.
        AppInfo uiSistemaInfo = new AppInfo(this).getAppInfoUnique(false, packageNameUISistema);
        AppInfo playStoreInfo = new AppInfo(this).getAppInfoUnique(false, packageNamePlayStore);
        AppInfo telefonoInfo = new AppInfo(this).getAppInfoUnique(false, packageNameTelefono);
        AppInfo mensajesInfo = new AppInfo(this).getAppInfoUnique(false, packageNameMensaje);
        AppInfo contactosInfo = new AppInfo(this).getAppInfoUnique(false, packageNameContactos);
        AppInfo gmailInfo = new AppInfo(this).getAppInfoUnique(false, packageNameGmail);
        AppInfo chromeInfo = new AppInfo(this).getAppInfoUnique(false, packageNameChrome);
        AppInfo insWallInfo = new AppInfo(this).getAppInfoUnique(false, packageNameInsWall);

        iconUISistema = uiSistemaInfo.getIcon();
        iconPlayStore = playStoreInfo.getIcon();
        iconTelefono = telefonoInfo.getIcon();
        iconMensaje = mensajesInfo.getIcon();
        iconContactos = contactosInfo.getIcon();
        iconGmail = gmailInfo.getIcon();
        iconChrome = chromeInfo.getIcon();
        iconInsWall = insWallInfo.getIcon();

        //Phone
        if (iconTelefono != null) {
            // Each slot shows its app's icon, or a fallback icon when that one is null; the
            // fallback may itself be null, which leaves the slot without an image.
            mLogoNavigation1.setImageDrawable(iconTelefono);
        } else {
            mLogoNavigation1.setImageDrawable(iconUISistema);
        }

        //Chrome
        if (iconChrome != null) {
            mLogoNavigation2.setImageDrawable(iconChrome);
        } else {
            mLogoNavigation2.setImageDrawable(iconMensaje);
        }

        //Gmail
        if (iconGmail != null) {
            mLogoNavigation3.setImageDrawable(iconGmail);
        } else {
            mLogoNavigation3.setImageDrawable(iconUISistema);
        }

        //InsWall
        if (iconInsWall != null) {
            mLogoNavigation4.setImageDrawable(iconInsWall);
        } else {
            mLogoNavigation4.setImageDrawable(iconUISistema);
        }

        //PlayStore
        if (iconPlayStore != null) {
            mLogoNavigation5.setImageDrawable(iconPlayStore);
        } else {
            mLogoNavigation5.setImageDrawable(iconContactos);
        }
    }

    /**
     * Shows a one-time tap-target hint until the user taps the target. Only onTargetClick stores
     * the flag, and the view is not cancelable, so a dismissal without that tap shows the hint
     * again at the next onCreate.
     */
    private void initStatusTutorialOnlyOne() {
        if (!mSharedPreferences.getBoolean("init_tutorial_fullviewer", false)) {

            Display display = getWindowManager().getDefaultDisplay();

            Drawable droid = getResources().getDrawable(R.drawable.ic_tactile_instruction);
            // The target is twice the icon's size, with its top-left corner at half the display
            // width and one third of its height; a 48 px icon on a 1080 x 1920 display gives a 96
            // x 96 box at (540, 640).
            final Rect droidTarget = new Rect(0, 0, droid.getIntrinsicWidth() * 2, droid.getIntrinsicHeight() * 2);
            droidTarget.offset(display.getWidth() / 2, display.getHeight() / 3);

            TapTargetView.showFor(this,
                    TapTarget.forBounds(droidTarget,
                            getString(R.string.tutorial_your_firts_init_title),
                            getString(R.string.tutorial_fullviewer_open_widgets_description))
                            // All options below are optional
                            .cancelable(false)              // Whether tapping outside the outer circle dismisses the view
                            .dimColor(android.R.color.transparent)
                            .outerCircleColor(R.color.color_pink)    // Specify a color for the outer circle
                            .targetCircleColor(android.R.color.black)   // Specify a color for the target circle
                            .textColor(android.R.color.black)         // Specify a color for the text
                            .icon(droid)
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .tintTarget(true),                   // Whether to tint the target view's color
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            mSharedPreferences.saveBoolean("init_tutorial_fullviewer", true);
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                            Log.d("TapTargetViewSample", "You dismissed me :(");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Neither the date ticker nor a pending hide or show may reach the views unbound below.
        mDateTicker.interrupt();
        // Passing null removes every pending callback on the handler: the delayed hide and both
        // second steps.
        mHideHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Let the current page handle the item too
        final FullViewerPageFragment active = (FullViewerPageFragment) getFragmentManager()
                .findFragmentByTag("page:" + mCurrentPosition);
        // The page's return value is ignored; the result always comes from super.
        if (active != null) {
            active.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Each icon entry opens a Play Store page in a Chrome custom tab only when its icon field
        // is non-null, so before the first show() every icon tap does nothing. The search image
        // always opens its page.
        switch (v.getId()) {
            case R.id.widget_google_search:
                String urlPlayStoreSearch = "https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox";
                Utils.openLinkInChromeCustomTab(this, urlPlayStoreSearch);
                break;
            case R.id.logo_navigation_1:
                //Phone
                if (iconTelefono != null) {
                    // With a phone icon the first slot does nothing on tap.
                    break;
                }
                // Without a phone icon, falls through to the Chrome entry
            case R.id.logo_navigation_2:
                //Chrome
                if (iconChrome != null) {
                    String urlPlayStoreChrome = "https://play.google.com/store/apps/details?id=com.android.chrome";
                    Utils.openLinkInChromeCustomTab(this, urlPlayStoreChrome);
                }
                break;
            case R.id.logo_navigation_3:
                //Gmail
                if (iconGmail != null) {
                    String urlPlayStoreGmail = "https://play.google.com/store/apps/details?id=com.google.android.gm";
                    Utils.openLinkInChromeCustomTab(this, urlPlayStoreGmail);
                }
                break;
            case R.id.logo_navigation_4:
                //InsWall
                if (iconInsWall != null) {
                    String urlPlayStoreInsWall = "https://play.google.com/store/apps/details?id=com.ixmedex.revolutionwalls";
                    Utils.openLinkInChromeCustomTab(this, urlPlayStoreInsWall);
                }
                break;
            case R.id.logo_navigation_5:
                //PlayStore
                String urlPlayStore = "https://play.google.com/store";
                if (iconPlayStore != null) {
                    Utils.openLinkInChromeCustomTab(this, urlPlayStore);
                }
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(INIT_HIDE_DELAY_MILLIS);
    }

    /**
     * mVisible starts false, so a toggle before any hide or show calls show.
     */
    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * INIT_HIDE_DELAY_MILLIS delays the first hide after onPostCreate; UI_ANIMATION_DELAY
     * separates the two steps of hide and show.
     */
    private static final int INIT_HIDE_DELAY_MILLIS = 100;
    private static final int UI_ANIMATION_DELAY = 300;

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * Created during field initialisation on the main thread, so every runnable posted to it runs
     * on the UI thread.
     */
    private final Handler mHideHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Second step of hide: immersive flags on the pager hide both system bars; any exception is
     * printed and dropped.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            try {
                if (FullViewerActivity.this != null) {
                    // Delayed removal of status and navigation bar
                    // Note that some of these constants are new as of API 16 (Jelly Bean)
                    // and API 19 (KitKat). It is safe to use them, as they are inlined
                    // at compile-time and do nothing on earlier devices.
                    mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * True after show and false after hide; only toggle reads it.
     */
    private boolean mVisible;
    /**
     * Second step of show: brings back the widget layer and its shadow.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            try{
                if (FullViewerActivity.this != null) {
                    mContentAllWidgets.setVisibility(View.VISIBLE);
                    mShadowUI.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The widgets go at once and the system bars 300 ms later. The pending show step is removed
     * first, so a show() followed within 300 ms by hide() ends hidden instead of the widgets
     * coming back.
     */
    public void hide() {
        // Hide UI first
        if (FullViewerActivity.this != null) {
            mContentAllWidgets.setVisibility(View.GONE);
            mShadowUI.setVisibility(View.GONE);
        }
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Reloads the icons, then clears the immersive flags so the bars return at once while the
     * layout flags stay, and the widgets appear 300 ms later. Cancelling the pending hide step
     * stops a recent hide() from hiding the bars again after this call.
     */
    @SuppressLint("InlinedApi")
    public void show() {
        // Show the system bar
        if (FullViewerActivity.this != null) {
            initAppsInfo();//Fix Widget no show at this point
            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        mVisible = true;

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }

}
