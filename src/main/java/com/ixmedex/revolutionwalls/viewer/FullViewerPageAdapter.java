package com.ixmedex.revolutionwalls.viewer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixmedex.revolutionwalls.util.WallpaperUtils;

/**
 * Pages of FullViewerPageFragment, one per wallpaper of the holder, kept in the activity's
 * FragmentManager under the tag "page:" + position so the activity can find the page on screen.
 */
public class FullViewerPageAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final WallpaperUtils.WallpapersHolder mWallpapers;
    private final int mThumbWidth;
    private final int mThumbHeight;
    private FragmentTransaction mTransaction;

    /**
     * The page on screen; the activity keeps it in step with the pager.
     */
    public int mCurrentPage;

    public FullViewerPageAdapter(Activity activity, int position, WallpaperUtils.WallpapersHolder wallpapers, int thumbWidth, int thumbHeight) {
        mFragmentManager = activity.getFragmentManager();
        mCurrentPage = position;
        mWallpapers = wallpapers;
        mThumbWidth = thumbWidth;
        mThumbHeight = thumbHeight;
    }

    @Override
    public int getCount() {
        return mWallpapers.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
        String tag = "page:" + position;
        // A page detached earlier (or restored after rotation) is attached again, not rebuilt.
        FullViewerPageFragment page = (FullViewerPageFragment) mFragmentManager.findFragmentByTag(tag);
        if (page != null) {
            mTransaction.attach(page);
        } else {
            page = FullViewerPageFragment.create(mWallpapers.get(position), mThumbWidth, mThumbHeight);
            mTransaction.add(container.getId(), page, tag);
        }
        page.setIsActive(position == mCurrentPage);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
        mTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
