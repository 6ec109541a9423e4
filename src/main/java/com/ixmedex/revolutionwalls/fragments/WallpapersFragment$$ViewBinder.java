package com.ixmedex.revolutionwalls.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;

public class WallpapersFragment$$ViewBinder<T extends WallpapersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mProgress is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, android.R.id.list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fastScroll, "field 'fastScroller'");
    target.fastScroller = finder.castView(view, R.id.fastScroll, "field 'fastScroller'");
    view = finder.findRequiredView(source, R.id.retry, "field 'mBtnRetry'");
    target.mBtnRetry = finder.castView(view, R.id.retry, "field 'mBtnRetry'");
    view = finder.findRequiredView(source, R.id.btn_position_top, "field 'mBtnPositionUp'");
    target.mBtnPositionUp = finder.castView(view, R.id.btn_position_top, "field 'mBtnPositionUp'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.server_exception, "field 'mServerExceptionView'");
    target.mServerExceptionView = finder.castView(view, R.id.server_exception, "field 'mServerExceptionView'");
    view = finder.findRequiredView(source, R.id.img_exception, "field 'mImageViewException'");
    target.mImageViewException = finder.castView(view, R.id.img_exception, "field 'mImageViewException'");
    view = finder.findRequiredView(source, R.id.txt_exception, "field 'mTexViewException'");
    target.mTexViewException = finder.castView(view, R.id.txt_exception, "field 'mTexViewException'");
  }

  @Override public void unbind(T target) {
    target.mProgress = null;
    target.mRecyclerView = null;
    target.fastScroller = null;
    target.mBtnRetry = null;
    target.mBtnPositionUp = null;
    target.mSwipeRefreshLayout = null;
    target.mServerExceptionView = null;
    target.mImageViewException = null;
    target.mTexViewException = null;
  }
}
