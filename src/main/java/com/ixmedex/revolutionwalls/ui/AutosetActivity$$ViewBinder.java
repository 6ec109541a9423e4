/*
 * Copies each view of the AutosetActivity layout into the matching field of the activity and later
 * clears those fields. `ButterKnife.bind(this)` in `AutosetActivity.onCreate` reaches `bind`, and
 * `ButterKnife.unbind` in `onDestroy` reaches `unbind`. Both methods touch the same thirteen
 * fields, so any field added to one must be added to the other.
 */
package com.ixmedex.revolutionwalls.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;

public class AutosetActivity$$ViewBinder<T extends AutosetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks the ID up in source and then casts the view to the field's declared
   * type. The quoted description names the field in the error the finder raises when a required
   * view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppBar'");
    target.mAppBar = finder.castView(view, R.id.app_bar, "field 'mAppBar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapser'");
    target.collapser = finder.castView(view, R.id.collapsing_toolbar, "field 'collapser'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mImageBanner'");
    target.mImageBanner = finder.castView(view, R.id.banner, "field 'mImageBanner'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconHeader'");
    target.mIconHeader = finder.castView(view, R.id.icon, "field 'mIconHeader'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.btn_toggle_autoset, "field 'mToggleAutoset'");
    target.mToggleAutoset = finder.castView(view, R.id.btn_toggle_autoset, "field 'mToggleAutoset'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listChangeWall, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.listChangeWall, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.emptyChangeWall, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.emptyChangeWall, "field 'emptyLayout'");
    // This is a platform ID, not one from the app's R. The field is a plain View, so the view is
    // assigned without a cast.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.img_empty, "field 'mImgEmpty'");
    target.mImgEmpty = finder.castView(view, R.id.img_empty, "field 'mImgEmpty'");
  }

  /**
   * Nulls every field set in bind, so the activity keeps no view references after unbinding. Any
   * later use of these fields in the activity sees null.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mAppBar = null;
    target.collapser = null;
    target.mImageBanner = null;
    target.mIconHeader = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mToggleAutoset = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.emptyLayout = null;
    target.mProgress = null;
    target.mImgEmpty = null;
  }
}
