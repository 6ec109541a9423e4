/*
 * Runs the intro or what's-new screen as a full-screen card pager whose background colour blends
 * between pages as the user swipes. onCreate reads whether the app was already initialised and
 * fills the pager with one NewChangesDialogFragment per feature. It then wires the page margin,
 * transformer, colour list and page indicator. On first launch a welcome page is added, back is
 * blocked, and the start button records init_app and opens MainActivity; otherwise the button and
 * back simply close the activity. onPageScrolled drives the background from colorList, indexed by
 * page position.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.SimplePagerAdapter;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.transformer.CardPagerTransformer;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.views.DefaultPageIndicatorEngine;
import com.ixmedex.revolutionwalls.views.PageIndicator;

public class NewChangesDialogActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnLongClickListener {
    private SharedPreferences mSharedPreferences;
    /**
     * True when launched to show changes after setup, false for the first-run intro. It decides
     * the welcome page, the back behaviour and what the start button does.
     */
    boolean isInitialisedApp;
    private SimplePagerAdapter mAdapter;
    private PageIndicator mPageIndicator;
    private RelativeLayout mBackground;
    private ViewPager mViewPager;
    public TextView mBtnStarted;

    /**
     * One background colour per page position, each a theme colour passed through
     * TintUtils.adjustAlpha with 0.2f. It must have at least as many entries as there are pages,
     * since onPageScrolled indexes it by position.
     */
    int[] colorList;
    ArgbEvaluator mArgbEvaluator;

    public enum SelectPosition {
        WELCOME,
        WALLPAPER,
        COLLECTION,
        TINT,
        FAVORITE,
        EDITOR,
        DONATE
    }

    public PageIndicator.Engine getPageIndicatorEngine() {
        return new DefaultPageIndicatorEngine();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout extends under a transparent status bar so the blended
        // background fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_dialog_new_changes);

        mSharedPreferences = new SharedPreferences(getApplicationContext());
        // A missing extra counts as true, so a plain launch shows the changes without the welcome
        // page and lets back and the button just close.
        isInitialisedApp = getIntent()
                .getBooleanExtra("com.ixmedex.revolutionwalls.extra.INITIALISED_INTRO", true);

        mBackground = (RelativeLayout) findViewById(R.id.relativeLayout_background);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPageIndicator = (PageIndicator) findViewById(R.id.indicator_pager);

        mBtnStarted = (TextView) findViewById(R.id.btn_started);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.viewpager_container);
        // Touches on the surrounding container are forwarded to the pager, so swipes outside the
        // pager's own bounds still turn pages.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.onTouchEvent(event);
            }
        });
        mBtnStarted.setOnClickListener(this);

        mAdapter = new SimplePagerAdapter(getSupportFragmentManager());
        poblarViewPager();

        // Keeps up to three pages on each side of the current one alive; from the middle of seven
        // pages, that is all of them.
        mViewPager.setOffscreenPageLimit(3);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 16dp is converted to pixels for this display, for example 32 px at a density of 2.0,
        // leaving a visible gap between cards.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        mViewPager.setPageMargin(pageMargin);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setPageTransformer(true, new CardPagerTransformer());

        colorList = new int[]{
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_indigo), 0.2f),
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_teal), 0.2f),
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_blue), 0.2f),
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_cyan), 0.2f),
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_indigo), 0.2f),
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_teal), 0.2f),
                TintUtils.adjustAlpha(ContextCompat.getColor(this, R.color.color_blue), 0.2f)};
        mArgbEvaluator = new ArgbEvaluator();

        // The adapter was set in poblarViewPager before this, so the pager the indicator is
        // attached to already holds all pages.
        mPageIndicator.setEngine(getPageIndicatorEngine());
        mPageIndicator.setViewPager(mViewPager);
    }

    private void poblarViewPager() {
        // The welcome page comes first and only on first launch, giving seven pages; otherwise
        // there are six. Each page gets a back image, a front image, a title and a description,
        // and the title is also passed as the page title.
        if (!isInitialisedApp) {
            mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                    .setImageResourceBack(R.mipmap.intro_welcome_back)
                    .setImageResourceFont(R.mipmap.intro_welcome_front)
                    .setTitle(getResources().getString(R.string.intro_welcome_title))
                    .setDescription(getResources().getString(R.string.intro_welcome_subtitle))
                    .build(), getResources().getString(R.string.intro_welcome_title));
        }
        mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                .setImageResourceBack(R.mipmap.intro_wallpaper_back)
                .setImageResourceFont(R.mipmap.intro_wallpaper_front)
                .setTitle(getResources().getString(R.string.intro_wallpapers_title))
                .setDescription(getResources().getString(R.string.intro_wallpapers_subtitle))
                .build(), getResources().getString(R.string.intro_wallpapers_title));
        mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                .setImageResourceBack(R.mipmap.intro_collection_back)
                .setImageResourceFont(R.mipmap.intro_collection_front)
                .setTitle(getResources().getString(R.string.intro_collections_title))
                .setDescription(getResources().getString(R.string.intro_collections_subtitle))
                .build(), getResources().getString(R.string.intro_collections_title));
        mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                .setImageResourceBack(R.mipmap.intro_tint_back)
                .setImageResourceFont(R.mipmap.intro_tint_front)
                .setTitle(getResources().getString(R.string.intro_tint_title))
                .setDescription(getResources().getString(R.string.intro_tint_subtitle))
                .build(), getResources().getString(R.string.intro_tint_title));
        mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                .setImageResourceBack(R.mipmap.intro_favorite_back)
                .setImageResourceFont(R.mipmap.intro_favorite_front)
                .setTitle(getResources().getString(R.string.intro_favorites_title))
                .setDescription(getResources().getString(R.string.intro_favorites_subtitle))
                .build(), getResources().getString(R.string.intro_favorites_title));
        mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                .setImageResourceBack(R.mipmap.intro_editor_back)
                .setImageResourceFont(R.mipmap.intro_editor_front)
                .setTitle(getResources().getString(R.string.intro_effects_title))
                .setDescription(getResources().getString(R.string.intro_effects_subtitle))
                .build(), getResources().getString(R.string.intro_effects_title));
        mAdapter.addFragment(new NewChangesDialogFragment.Builder()
                .setImageResourceBack(R.mipmap.intro_fullviewer_back)
                .setImageResourceFont(R.mipmap.intro_fullviewer_front)
                .setTitle(getResources().getString(R.string.intro_fullviewer_title))
                .setDescription(getResources().getString(R.string.intro_fullviewer_subtitle))
                .build(), getResources().getString(R.string.intro_fullviewer_title));

        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_started:
                if (!isInitialisedApp) {
                    // First run: records init_app, then starts MainActivity with NEW_TASK and
                    // CLEAR_TOP, slides it in from the right and closes this screen.
                    mSharedPreferences.saveBoolean("init_app", true);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.transition_slide_right_in, android.R.anim.fade_out);
                    finish();
                } else
                    finish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Blends from the colour of the page at position toward the next one by the scroll
        // fraction. For example, position 2 with offset 0.5 gives the midpoint of the blue and
        // cyan entries. On the last entry both ends are the same colour, so no index beyond the
        // array is read.
        int colorUpdate = (Integer) mArgbEvaluator.evaluate(positionOffset, colorList[position],
                colorList[position == colorList.length - 1 ? position : position + 1]);
        mBackground.setBackgroundColor(colorUpdate);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // On first launch back is ignored, so the intro can only be left through the start button.
        if (isInitialisedApp)
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
