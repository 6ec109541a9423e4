/*
 * Shows the user's stored favorites in a staggered grid and switches between the list, an empty
 * placeholder with a button to the wallpapers tab, and a progress view. The Favorites object is
 * fetched in onCreateView, and load() rebuilds the adapter from it on creation, resume, tab
 * selection, swipe refresh and after clearing all. A short tap opens ViewerActivity unless the
 * wallpaper is premium, and a long press opens WallpaperViewDialog. Both first copy the adapter's
 * list into a WallpapersHolder array. A "clear all" menu item, tinted to show whether it is
 * enabled, asks for confirmation and then removes every favorite through the adapter.
 */
package com.ixmedex.revolutionwalls.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.FavoriteAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.dialogs.ConfirmDialog;
import com.ixmedex.revolutionwalls.dialogs.WallpaperViewDialog;
import com.ixmedex.revolutionwalls.fragments.base.BasePageFragment;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.model.Favorites;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

import java.util.List;

public class FavoritesFragment extends BasePageFragment {

    /**
     * Passed to WallpaperViewDialog.create as the caller's tag.
     */
    public static final String TAG = FavoritesFragment.class.getSimpleName();

    public FavoritesFragment() {
    }

    /**
     * Written to the saved state under the WALLPAPERS key and read back from it in onCreateView.
     */
    WallpaperUtils.WallpapersHolder mWallpapers;

    /**
     * Shared by both setListShown methods, so whichever of them runs last decides whether the
     * progress view is visible.
     */
    View mProgress;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private Context mContext;

    private FavoriteAdapter mAdapter;

    private SharedPreferences mSharedPreferences;

    private NestedScrollView emptyLayout;

    private RecyclerView.LayoutManager layoutManager;

    private Button mBtnGoWallpapers;

    /**
     * Assigned in onCreateOptionsMenu; enabledMenuItemClearAllFav dereferences it, so that method
     * must only run after the menu exists.
     */
    MenuItem mCleanItem;

    /**
     * Fetched once per view creation; load() re-reads its list and does not fetch a new Favorites
     * object.
     */
    private Favorites favorites;


    private TabLayout mTabs;

    /**
     * A long press opens the options dialog and returns true; a short tap opens the viewer and
     * returns false.
     */
    private final FavoriteAdapter.OnItemClickListener onItemClickListener = new FavoriteAdapter.OnItemClickListener() {
        @Override
        public boolean onItemClick(View v, int position, boolean longClick) {
            if (longClick) {
                showOptions(v, position);
                return true;
            } else {
                openViewer(v, position);
                return false;
            }
        }
    };

    @Override
    public int getTitle() {
        return R.string.favorites;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS", mWallpapers);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the clear-all item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        mContext = view.getContext();

        mSharedPreferences = new SharedPreferences(getActivity().getApplicationContext());

        /*Get Favorites*/
        favorites = Favorites.getFavorites(mContext);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listFavorite);
        emptyLayout = (NestedScrollView) view.findViewById(R.id.emptyFavorites);
        mBtnGoWallpapers = (Button) view.findViewById(R.id.go_wallpaper);
        mProgress = view.findViewById(android.R.id.progress);

        // Column count comes from Config, the same setting the collections grid uses.
        layoutManager = new StaggeredGridLayoutManager(Config.get().gridWidthWallpaper(), StaggeredGridLayoutManager.VERTICAL);


        if (savedInstanceState != null) {
            mWallpapers = (WallpaperUtils.WallpapersHolder) savedInstanceState.getSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS");
        }

        // load() depends on favorites, mRecyclerView, emptyLayout and mProgress, which are all
        // assigned above, so it has to stay below them.
        if (getActivity() != null) {
            load();
        }

        // Resetting both states first shows the progress view; then exactly one of the list or the
        // empty layout is switched on below.
        setListShownData(false);
        setListShownEmpty(false);

        if (favorites.hasFavorites()) {

            mAdapter = new FavoriteAdapter(favorites.getFavoritesList(), getActivity());
            mAdapter.setOnItemClickListener(onItemClickListener);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            setListShownData(true);

        } else {
            setListShownEmpty(true);
        }

        // The spinner uses the primary dark colour for its background and the accent colour for
        // its arrow.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.primary_1_dark));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.accent_dark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
                // load() works synchronously on in-memory data, so the spinner can be stopped
                // right after it returns.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


        /*Click Button go wallpaper fragment*/
        mBtnGoWallpapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the host activity having a TabLayout with id tabs_bottom; selecting
                // the wallpapers tab index switches pages.
                mTabs = (TabLayout) getActivity().findViewById(R.id.tabs_bottom);
                mTabs.getTabAt(MainActivity.PAGE_INDEX_WALLPAPERS).select();
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, and when the tab is selected (setUserVisibleHint), picks up
        // favorites added or removed while this page was not in front.
        load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed() check matters because this hint can arrive before onCreateView, when
        // favorites and the views are still null and load() would fail.
        if (isVisibleToUser && isResumed()) load();
    }

    /**
     * The drawable is wrapped and mutated before tinting, so the tint changes only this icon
     * instance and not other users of the same resource. Enabled uses the primary text colour and
     * disabled uses the secondary one.
     */
    private void enabledMenuItemClearAllFav(boolean enabled) {
        Drawable iconRemoveAllFav = DrawableCompat.wrap(mCleanItem.getIcon());

        if (enabled) {
            DrawableCompat.setTint(iconRemoveAllFav.mutate(), (getActivity().getResources().getColor(R.color.primary_text_selector_dark)));

            mCleanItem.setIcon(iconRemoveAllFav);
            mCleanItem.setEnabled(true);

        } else {

            DrawableCompat.setTint(iconRemoveAllFav.mutate(), (getActivity().getResources().getColor(R.color.secondary_text_selector_dark)));
            mCleanItem.setIcon(iconRemoveAllFav);
            mCleanItem.setEnabled(false);

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorites, menu);

        super.onCreateOptionsMenu(menu, inflater);

        mCleanItem = menu.findItem(R.id.clear_all);

        // Enabled state follows whether an adapter was ever created, meaning some earlier load
        // found favorites, not whether the list is non-empty now.
        if (mAdapter != null) {
            enabledMenuItemClearAllFav(true);
        } else {
            enabledMenuItemClearAllFav(false);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.clear_all:
                // With no favorites, tapping the item shows nothing.
                if (favorites.hasFavorites()) {
                    ConfirmDialog.show(getActivity(), getActivity().getSupportFragmentManager(),
                            getString(R.string.confirm), getString(R.string.clear_all_favorites_message_dialog),
                            getActivity().getResources().getString(R.string.cancel),
                            getActivity().getResources().getString(R.string.accept),
                            getActivity().getResources().getColor(R.color.primary_text_selector_dark),
                            getActivity().getResources().getColor(R.color.accent_1_dark),
                            getActivity().getResources().getColor(R.color.error),
                            true, new ConfirmDialog.OnConfirmClickListener() {
                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    // Clears through the adapter, greys out the menu item, then
                                    // reloads; load() shows the empty layout if
                                    // favorites.hasFavorites() now reports none.
                                    mAdapter.removeAllFavorites();
                                    enabledMenuItemClearAllFav(false);
                                    load();
                                    dialog.dismiss();
                                }
                            });

                }

                break;

            default:
                break;
        }

        // Every selection falls through to super, including a handled clear_all, and its return
        // value is passed back.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Does nothing while getView() is null, and that includes calls made inside onCreateView
     * before the view is returned. Visibility is then decided by the next call after creation,
     * such as load() from onResume. Showing data hides the progress view, and hiding it shows the
     * progress view.
     */
    public void setListShownData(boolean data) {
        if (getView() != null) {
            mRecyclerView.setVisibility(data ? View.VISIBLE : View.GONE);
            mProgress.setVisibility(data ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same guard as setListShownData. Showing the empty layout hides the progress view, and hiding
     * it brings the progress view back.
     */
    public void setListShownEmpty(boolean empty) {
        if (getView() != null) {
            emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            mProgress.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both states are cleared first; then either the list or the empty layout is shown. With
     * favorites and an existing adapter, the adapter's contents are cleared and replaced with the
     * current list. Without an adapter, one is built and attached the same way as in onCreateView.
     * With no favorites, the adapter is left untouched and only the empty layout is shown.
     */
    private void load() {
        setListShownData(false);
        setListShownEmpty(false);

        if (favorites.hasFavorites()) {

            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.cleanDataSet();
                mAdapter.set(favorites.getFavoritesList());
                setListShownData(true);
            } else {

                mAdapter = new FavoriteAdapter(favorites.getFavoritesList(), getActivity());
                mAdapter.setOnItemClickListener(onItemClickListener);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(mAdapter);
                setListShownData(true);
            }

        } else {
            setListShownEmpty(true);
        }
    }

    private void openViewer(View v, int position) {
        ImageView wp_image = (ImageView) v.findViewById(R.id.image);

        // position indexes both the adapter list and the copied array, so the holder must keep the
        // adapter's order. For example, tapping the third item passes position 2 and opens
        // walls.get(2).
        List<WallpaperUtils.Wallpaper> listWallpaper = mAdapter.getList();

        WallpaperUtils.WallpapersHolder walls = new WallpaperUtils.WallpapersHolder();
        WallpaperUtils.Wallpaper[] w = new WallpaperUtils.Wallpaper[listWallpaper.size()];

        for (int i = 0; i < listWallpaper.size(); i++) {
            w[i] = listWallpaper.get(i);
        }

        walls.wallpapers = w;

        WallpaperUtils.Wallpaper selectedWallpaper = walls.get(position);


        // The match ignores case, so "Premium" and "PREMIUM" also lead to the payment alert, and
        // no viewer is started.
        if (selectedWallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
            Utils.showAlertPaymentTypePremium(getActivity());
        } else {
            Intent i = new Intent(getActivity(), ViewerActivity.class);

            i.putExtra("com.ixmedex.revolutionwalls.extra.WALLPAPERS", walls);
            i.putExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", position);
            // The tapped image's on-screen size is passed along for the viewer's use.
            i.putExtra("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", wp_image.getWidth());
            i.putExtra("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", wp_image.getHeight());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The scale-up animation grows from the tapped image's full bounds, from (0,0)
                    // to its width and height. If building or starting with it throws, the viewer
                    // starts again without animation.
                    ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeScaleUpAnimation(wp_image, 0, 0, wp_image.getWidth(), wp_image.getHeight());
                    // The activity, not this fragment, starts the viewer, so the result for
                    // REQUEST_CODE_VIEWFAVORITE is delivered to the host activity's
                    // onActivityResult.
                    ActivityCompat.startActivityForResult(getActivity(), i, Constants.REQUEST_CODE_VIEWFAVORITE, transitionActivityOptions.toBundle());
                } catch (Exception e) {
                    ActivityCompat.startActivityForResult(getActivity(), i, Constants.REQUEST_CODE_VIEWFAVORITE, null);
                }

            } else {
                ActivityCompat.startActivityForResult(getActivity(), i, Constants.REQUEST_CODE_VIEWFAVORITE, null);
            }

        }

    }


    /**
     * Builds the same WallpapersHolder copy as openViewer, without the premium check, and shows
     * the dialog through the activity's framework FragmentManager under the tag "Walls".
     */
    public void showOptions(View v, final int position) {
        ImageView wp_image = (ImageView) v.findViewById(R.id.image);

        final List<WallpaperUtils.Wallpaper> listWallpaper = mAdapter.getList();

        WallpaperUtils.WallpapersHolder walls = new WallpaperUtils.WallpapersHolder();
        WallpaperUtils.Wallpaper[] w = new WallpaperUtils.Wallpaper[listWallpaper.size()];

        for (int i = 0; i < listWallpaper.size(); i++) {
            w[i] = listWallpaper.get(i);
        }

        walls.wallpapers = w;

        WallpaperViewDialog.create(TAG, walls, position, wp_image.getWidth(), wp_image.getHeight()).show(getActivity().getFragmentManager(), "Walls");
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Returns null until some load has found favorites.
     */
    public FavoriteAdapter getFavoriteAdapter() {
        return mAdapter;
    }

}
