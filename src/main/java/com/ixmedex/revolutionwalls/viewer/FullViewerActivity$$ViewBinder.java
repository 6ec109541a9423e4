/*
 * Connects each of the fifteen @Bind fields of the full-screen viewer activity to the view with
 * the matching id in its inflated layout, and sets them all back to null. ButterKnife.bind(this)
 * in onCreate runs bind after setContentView, so the lookups search the activity's own layout, and
 * ButterKnife.unbind in onDestroy runs unbind. The binder writes the fields directly, which works
 * only while they stay non-private and the binder stays in the same package as the activity.
 */
package com.ixmedex.revolutionwalls.viewer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;

/**
 * The type bound lets the same binder fill the fields of any subclass of the activity, since every
 * field it writes is declared on FullViewerActivity itself.
 */
public class FullViewerActivity$$ViewBinder<T extends FullViewerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks the id up under source and fails with the
   * quoted field text when the view is absent, then castView converts the found view to the
   * field's declared type and fails with the same text when the types differ. The first failure
   * stops the method and leaves later fields unset; for example, a layout without R.id.shadowUI
   * leaves mShadowUI and the five logo fields null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.fullscreen_content_widgets, "field 'mContentAllWidgets'");
    target.mContentAllWidgets = finder.castView(view, R.id.fullscreen_content_widgets, "field 'mContentAllWidgets'");
    view = finder.findRequiredView(source, R.id.content_widgets, "field 'mContentWidgets'");
    target.mContentWidgets = finder.castView(view, R.id.content_widgets, "field 'mContentWidgets'");
    view = finder.findRequiredView(source, R.id.toolbar_navigation_icons, "field 'mToolbarNavigationIcons'");
    target.mToolbarNavigationIcons = finder.castView(view, R.id.toolbar_navigation_icons, "field 'mToolbarNavigationIcons'");
    view = finder.findRequiredView(source, R.id.icon_arrow_box, "field 'mArrowBox'");
    target.mArrowBox = finder.castView(view, R.id.icon_arrow_box, "field 'mArrowBox'");
    view = finder.findRequiredView(source, R.id.widget_google, "field 'mWidgetGoogle'");
    target.mWidgetGoogle = finder.castView(view, R.id.widget_google, "field 'mWidgetGoogle'");
    view = finder.findRequiredView(source, R.id.widget_google_search, "field 'mSeachWidgetGoogle'");
    target.mSeachWidgetGoogle = finder.castView(view, R.id.widget_google_search, "field 'mSeachWidgetGoogle'");
    view = finder.findRequiredView(source, R.id.widget_google_text1, "field 'mText1WidgetGoogle'");
    target.mText1WidgetGoogle = finder.castView(view, R.id.widget_google_text1, "field 'mText1WidgetGoogle'");
    view = finder.findRequiredView(source, R.id.widget_google_text2, "field 'mText2WidgetGoogle'");
    target.mText2WidgetGoogle = finder.castView(view, R.id.widget_google_text2, "field 'mText2WidgetGoogle'");
    view = finder.findRequiredView(source, R.id.shadowUI, "field 'mShadowUI'");
    target.mShadowUI = finder.castView(view, R.id.shadowUI, "field 'mShadowUI'");
    view = finder.findRequiredView(source, R.id.logo_navigation_1, "field 'mLogoNavigation1'");
    target.mLogoNavigation1 = finder.castView(view, R.id.logo_navigation_1, "field 'mLogoNavigation1'");
    view = finder.findRequiredView(source, R.id.logo_navigation_2, "field 'mLogoNavigation2'");
    target.mLogoNavigation2 = finder.castView(view, R.id.logo_navigation_2, "field 'mLogoNavigation2'");
    view = finder.findRequiredView(source, R.id.logo_navigation_3, "field 'mLogoNavigation3'");
    target.mLogoNavigation3 = finder.castView(view, R.id.logo_navigation_3, "field 'mLogoNavigation3'");
    view = finder.findRequiredView(source, R.id.logo_navigation_4, "field 'mLogoNavigation4'");
    target.mLogoNavigation4 = finder.castView(view, R.id.logo_navigation_4, "field 'mLogoNavigation4'");
    view = finder.findRequiredView(source, R.id.logo_navigation_5, "field 'mLogoNavigation5'");
    target.mLogoNavigation5 = finder.castView(view, R.id.logo_navigation_5, "field 'mLogoNavigation5'");
  }

  /**
   * Called through ButterKnife.unbind in onDestroy. After this every bound field is null; onDestroy
   * first stops the date update and removes the delayed show and hide runnables.
   */
  @Override public void unbind(T target) {
    // A new @Bind field needs a matching line here as well as in bind, or it keeps its view after
    // unbind.
    target.mPager = null;
    target.mContentAllWidgets = null;
    target.mContentWidgets = null;
    target.mToolbarNavigationIcons = null;
    target.mArrowBox = null;
    target.mWidgetGoogle = null;
    target.mSeachWidgetGoogle = null;
    target.mText1WidgetGoogle = null;
    target.mText2WidgetGoogle = null;
    target.mShadowUI = null;
    target.mLogoNavigation1 = null;
    target.mLogoNavigation2 = null;
    target.mLogoNavigation3 = null;
    target.mLogoNavigation4 = null;
    target.mLogoNavigation5 = null;
  }
}
