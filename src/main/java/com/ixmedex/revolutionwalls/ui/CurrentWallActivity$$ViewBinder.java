/*
 * Binds six views of CurrentWallActivity from its layout into the activity's fields by id, and
 * clears them again on unbind. For each field, bind looks the view up with findRequiredView and
 * then casts it with castView. The quoted field name is the description ButterKnife reports when a
 * view is missing or has the wrong type. unbind nulls the same six fields, so the activity keeps
 * no view references after ButterKnife.unbind runs in onDestroy.
 */
package com.ixmedex.revolutionwalls.ui;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;

public class CurrentWallActivity$$ViewBinder<T extends CurrentWallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Needs the activity's layout to be set first, because every view is required.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhoto'");
    target.mPhoto = finder.castView(view, R.id.photo, "field 'mPhoto'");
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mFab = finder.castView(view, R.id.fab, "field 'mFab'");
    view = finder.findRequiredView(source, R.id.fullscreen_content_widgets, "field 'mContainerWidgets'");
    target.mContainerWidgets = finder.castView(view, R.id.fullscreen_content_widgets, "field 'mContainerWidgets'");
    view = finder.findRequiredView(source, R.id.blurred, "field 'mContainerBlurredView'");
    target.mContainerBlurredView = finder.castView(view, R.id.blurred, "field 'mContainerBlurredView'");
    view = finder.findRequiredView(source, R.id.current_home_wallpaper, "field 'mCurrentHomeWallpaperView'");
    target.mCurrentHomeWallpaperView = finder.castView(view, R.id.current_home_wallpaper, "field 'mCurrentHomeWallpaperView'");
  }

  /**
   * Clears exactly the fields that bind set, so the two methods must change together.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mPhoto = null;
    target.mFab = null;
    target.mContainerWidgets = null;
    target.mContainerBlurredView = null;
    target.mCurrentHomeWallpaperView = null;
  }
}
