/*
 * Shows the wallpaper list as a staggered grid, with pull-to-refresh, retry, reload, search
 * filtering, a column-count choice and a fast scroller. load decides between the in-memory holder,
 * which survives recreation through the saved state, and a fetch through WallpaperUtils.getAll.
 * The fetch callback either fills the adapter or turns the error into an icon and a message, and
 * setListShown then switches between the progress, list and error views. Taps turn the adapter
 * position into an index into the full holder, then open the viewer activity or, on a long press,
 * an options dialog.
 */
package com.ixmedex.revolutionwalls.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.WallpaperAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.dialogs.WallpaperViewDialog;
import com.ixmedex.revolutionwalls.fragments.base.BasePageFragment;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.SnackBarMessage;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;
import com.ixmedex.revolutionwalls.views.RecyclerFastScroller;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Page fragment that also acts as the listener for the toolbar SearchView, both for query changes
 * and for closing.
 */
public class WallpapersFragment extends BasePageFragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    /**
     * Supplies the page title as a string resource id.
     */
    @Override
    public int getTitle() {
        return R.string.wallpapers;
    }

    /**
     * Tag handed to WallpaperViewDialog.create when the options dialog is opened.
     */
    public static final String TAG = WallpapersFragment.class.getSimpleName();

    private WallpaperAdapter mAdapter;


    @Bind(android.R.id.progress)
    View mProgress;
    @Bind(android.R.id.list)
    RecyclerView mRecyclerView;
    @Bind(R.id.fastScroll)
    RecyclerFastScroller fastScroller;
    @Bind(R.id.retry)
    Button mBtnRetry;

    /**
     * This field and the three views below it are looked up in the activity's layout, not in this
     * fragment's layout, so they outlive the fragment's view.
     */
    Toolbar toolbar;
    View toolbar_shadow;

    TextView mMesageLoading;
    TextView mMesageConection;

    ProgressDialog mDialogLoading;

    @Bind(R.id.btn_position_top)
    FloatingActionButton mBtnPositionUp;

    @Bind(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.server_exception)
    NestedScrollView mServerExceptionView;

    @Bind(R.id.img_exception)
    ImageView mImageViewException;
    @Bind(R.id.txt_exception)
    TextView mTexViewException;

    /**
     * Created in onCreateView, so the menu callbacks and load assume the view has already been
     * created.
     */
    SharedPreferences sharedPreferences;

    /**
     * Full, unfiltered holder that click handling, the viewer, the options dialog and the saved
     * state all index into; null means the next load must fetch.
     */
    WallpaperUtils.WallpapersHolder mWallpapers;

    /**
     * Written only by filter(), which keeps the matches here before handing them to the adapter.
     */
    ArrayList<WallpaperUtils.Wallpaper> mFiltered;

    private NativeAdsManager mNativeAdsManager;
    private NativeAd mNativeAd;

    /**
     * Index of the wallpaper whose options dialog was opened last.
     */
    int mIndex;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The holder is saved under this key, and onViewCreated reads it back from the same key
        // before calling load(). That is why a recreated fragment can redraw without a network
        // request.
        outState.putSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS", mWallpapers);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the menu callbacks below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wallpapers, container, false);

        // Uses the application context, so these preferences do not hold a reference to the
        // activity.
        sharedPreferences = new SharedPreferences(getActivity().getApplicationContext());

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar_shadow = getActivity().findViewById(R.id.toolbar_shadow);
        mMesageConection = (TextView) getActivity().findViewById(R.id.mesage_main_conection);
        mMesageLoading = (TextView) getActivity().findViewById(R.id.mesage_main_loading);
        mDialogLoading = new ProgressDialog(getActivity());
        mDialogLoading.setMessage(getResources().getString(R.string.loading));
        mDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialogLoading.setIndeterminate(true);
        mDialogLoading.setCancelable(false);

        mDialogLoading.getContext().setTheme(R.style.MyAppProgressDialogDark);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any of the bound views below are touched.
        ButterKnife.bind(this, view);

        mAdapter = new WallpaperAdapter(getActivity(), new WallpaperAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View view, int index, boolean longPress) {

                // index counts in the shown list, which a search may filter; the holder is the full one.
                index = Arrays.asList(mWallpapers.wallpapers).indexOf(mAdapter.getItemAtPosition(index));
                boolean longSelected;

                if (longPress) {
                    showOptions(view, index);
                    longSelected = true;
                } else {
                    openViewer(view, index);
                    longSelected = false;
                }

                return longSelected;
            }
        });
        // This first layout manager uses the configured width. load() replaces it with one sized
        // from the saved column preference once data is shown.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(Config.get().gridWidthWallpaper(), StaggeredGridLayoutManager.VERTICAL));

        // This restore has to come before load(). A restored holder, if not expired, is then shown
        // directly instead of fetched again.
        if (savedInstanceState != null)
            mWallpapers = (WallpaperUtils.WallpapersHolder) savedInstanceState.getSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS");

        if (getActivity() != null)
            load();

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.primary_1_dark));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.accent_dark);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the holder and passing false forces a network fetch. The spinner is
                // stopped at once because setListShown(false) shows its own progress view.
                mWallpapers = null;
                load(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mBtnPositionUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first item when the floating button is tapped.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry takes the same forced-fetch path as pull-to-refresh.
                mWallpapers = null;
                load(false);
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        fastScroller.attachRecyclerView(mRecyclerView);

        fastScroller.setOnHandleTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disable pull-to-refresh while the fast scroll handle is dragged
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // Returning false leaves the touch for the fast scroller itself to handle.
                return false;
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.wallpapers, menu);

        // The submenu is read by position, so its first three items must be the 2, 3 and 4 column
        // choices in that order.
        MenuItem gridItem = menu.findItem(R.id.columns);
        SubMenu gridSubMenu = gridItem.getSubMenu();
        MenuItem itemColumn2 = gridSubMenu.getItem(0);
        MenuItem itemColumn3 = gridSubMenu.getItem(1);
        MenuItem itemColumn4 = gridSubMenu.getItem(2);

        // The saved count defaults to the configured width. For example, 3 checks the second item,
        // while 5 or more checks the third. A saved value of 1 checks nothing.
        if (Config.get().gridWidthWallpaper() <= 2) {
            if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) == 2) {
                itemColumn2.setChecked(true);
            } else if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) == 3) {
                itemColumn3.setChecked(true);
            } else if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) >= 4) {
                itemColumn4.setChecked(true);
            }
        } else {
            if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) == 2) {
                itemColumn2.setChecked(true);
            } else if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) == 3) {
                itemColumn3.setChecked(true);
            } else if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) >= 4) {
                itemColumn4.setChecked(true);
            }
        }

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_wallpapers_hint));
        // The DONE action lets the keyboard close without a separate search step, because
        // filtering already follows each text change.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });

        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View arg0) {
// search was detached/closed
                toolbar.setBackgroundColor(getResources().getColor(R.color.primary_1_dark));
                // Window.setStatusBarColor exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary_2_dark));
                }
            }

            @Override
            public void onViewAttachedToWindow(View arg0) {
// search was opened
                toolbar.setBackgroundColor(getResources().getColor(R.color.accent_1_dark));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.accent_2_dark));
                }


            }
        });

        // The cast assumes the host activity is MainActivity. The search field and its icons are
        // tinted with the toolbar icon color and the accent color.
        if (getActivity() != null) {
            MainActivity act = (MainActivity) getActivity();
            TintUtils.themeSearchView(act.getToolbar(), searchView,
                    TintUtils.resolveColor(act, R.attr.toolbar_icons_color),
                    getResources().getColor(R.color.accent_dark));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reload:
                // The reload runs 250 ms later on the main thread's Handler. The activity is
                // checked again because the fragment may have detached during that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getActivity() != null) {
                                mWallpapers = null;
                                load(false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 250);
                break;

            case R.id.column2:
                // The layout manager is rebuilt only when the choice differs from the saved count,
                // which defaults to the configured width. The new count is saved first, so later
                // loads use it.
                if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) != 2) {

                    sharedPreferences.saveInteger("grid_column_wallpapers", 2);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

                }
                break;
            case R.id.column3:
                if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) != 3) {

                    sharedPreferences.saveInteger("grid_column_wallpapers", 3);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

                }
                break;
            case R.id.column4:
                if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) != 4) {

                    sharedPreferences.saveInteger("grid_column_wallpapers", 4);
                    mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

                }
                break;


        }
        // Toggles the check mark on whichever item was picked, reload included.
        item.setChecked(!item.isChecked());
        return super.onOptionsItemSelected(item);
    }

    /**
     * The index given here is already an index into the full holder, remapped by the click
     * listener in onViewCreated.
     */
    private void openViewer(View view, int index) {
        ImageView iv = (ImageView) view.findViewById(R.id.image);

        final WallpaperUtils.Wallpaper wallpaper = mWallpapers.get(index);

        // Wallpapers whose payment type is "premium" (case ignored) only show the premium alert
        // and never open the viewer.
        if (wallpaper.wallpaper_payment_type.equalsIgnoreCase("premium")) {
            Utils.showAlertPaymentTypePremium(getActivity());
        } else {
            final Intent intent = new Intent(getActivity(), ViewerActivity.class);
            final Bundle extras = new Bundle();
            // The viewer gets the whole holder and a position in it, along with the size of the
            // tapped thumbnail.
            extras.putSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPERS", mWallpapers);
            extras.putInt("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", index);
            extras.putInt("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", iv.getWidth());
            extras.putInt("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", iv.getHeight());
            intent.putExtras(extras);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The result goes to the activity, not to this fragment, under
                    // REQUEST_CODE_VIEWWALLPAPER. The scale-up starts from the thumbnail's full
                    // bounds.
                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER,
                            ActivityOptionsCompat.makeScaleUpAnimation(iv,
                                    0, 0, iv.getWidth(), iv.getHeight())
                                    .toBundle());
                } catch (Exception e) {
                    // Fall back to starting the viewer without the scale-up animation
                    ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);
                }
            } else ActivityCompat.startActivityForResult(getActivity(), intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);
        }
    }

    public void showOptions(View view, int index) {
        ImageView iv = (ImageView) view.findViewById(R.id.image);
        // Opened with the activity's platform FragmentManager under the tag "Walls", and given the
        // holder, the index and the thumbnail size.
        WallpaperViewDialog.create(TAG, mWallpapers, index, iv.getWidth(), iv.getHeight()).show(getActivity().getFragmentManager(), "Walls");
        mIndex = index;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views must not be touched until onViewCreated binds them
        // again.
        ButterKnife.unbind(this);

        // Writes the configured width back under the column key. Values of 4 or more are stored as
        // 4.
        if (Config.get().gridWidthWallpaper() == 2) {
            sharedPreferences.saveInteger("grid_column_wallpapers", 2);
        } else if (Config.get().gridWidthWallpaper() == 3) {
            sharedPreferences.saveInteger("grid_column_wallpapers", 3);
        } else if (Config.get().gridWidthWallpaper() >= 4) {
            sharedPreferences.saveInteger("grid_column_wallpapers", 4);
        }

    }

    /**
     * Does nothing once the view is gone, so late callbacks cannot touch unbound views.
     */
    private void setListShown(boolean shown) {
        if (getView() != null) {
            mRecyclerView.setVisibility(shown ? View.VISIBLE : View.GONE);
            mProgress.setVisibility(shown ? View.GONE : View.VISIBLE);
            mMesageLoading.setVisibility(shown ? View.GONE : View.VISIBLE);
            // The error view shows only when the list is shown but the adapter is empty. For
            // example, shown=true with 0 items makes both the empty list and the error text
            // visible, while shown=false shows only the progress view and the loading message.
            mServerExceptionView.setVisibility(shown && mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            fastScroller.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The cache is allowed only while WallpaperUtils.didExpire reports false for this activity.
     */
    public void load() {
        load(!WallpaperUtils.didExpire(getActivity()));
    }

    /**
     * allowCached does two jobs. It gates reuse of the in-memory holder, and it is passed on so
     * getAll may decide to use its own cache.
     */
    private void load(boolean allowCached) {
        if (allowCached && mWallpapers != null) {

            // This path makes no request. It rebuilds the grid from the saved column count and
            // shows the existing holder.
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                    sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()), StaggeredGridLayoutManager.VERTICAL));
            mAdapter.set(mWallpapers);
            setListShown(true);

        } else {

            // Hides the list and empties the adapter before the request. An error therefore leaves
            // zero items, and setListShown(true) then shows the error view.
            setListShown(false);
            mAdapter.clear();
            Bridge.config().logging(true);
            // The callback fills the error view's icon and text before the final
            // setListShown(true). That call then decides whether the error view or the list is
            // visible.
            WallpaperUtils.getAll(getActivity(), allowCached, new WallpaperUtils.WallpapersCallback() {
                @Override
                public void onRetrievedWallpapers(WallpaperUtils.WallpapersHolder wallpapers, Exception error, boolean cancelled) {
                    // An answer that arrives after the view was destroyed has no views to fill.
                    if (getView() == null) return;
                    if (error != null) {
                        try {

                            if (error instanceof BridgeException) {

                                BridgeException e = (BridgeException) error;
                                // Bridge reason codes choose the icon and message. Code 3, or an
                                // underlying SocketTimeoutException, gets the timeout pair, and
                                // unknown codes show the exception's own message.
                                if (e.reason() == 2) {

                                    mImageViewException.setImageDrawable(getResources().getDrawable(R.drawable.ic_server_internet_off));
                                    mTexViewException.setText(getResources().getString(R.string.bridge_exception_reason_failed));

                                } else if (e.reason() == 3 || (e.underlyingException() != null) && e.underlyingException() instanceof SocketTimeoutException) {

                                    mImageViewException.setImageDrawable(getResources().getDrawable(R.drawable.ic_server_timeout));
                                    mTexViewException.setText(getResources().getString(R.string.bridge_exception_reason_timeout));

                                } else if (e.reason() == 5) {

                                    mImageViewException.setImageDrawable(getResources().getDrawable(R.drawable.ic_server_404));
                                    mTexViewException.setText(getResources().getString(R.string.bridge_exception_reason_404));

                                } else {

                                    mImageViewException.setImageDrawable(getResources().getDrawable(R.drawable.ic_server_404));
                                    mTexViewException.setText(e.getMessage());

                                }

                            } else {
                                // Errors that are not from Bridge change only the text and keep
                                // whatever icon was set before.
                                mTexViewException.setText(error.getMessage());
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // This text is set even on success. It is seen only when the result is
                        // empty, because the error view appears only for an empty adapter.
                        if (cancelled)
                            mTexViewException.setText(getResources().getString(R.string.request_cancelled));
                        else mTexViewException.setText(getResources().getString(R.string.no_wallpapers));

                        // The fetched holder becomes the one that later taps, saved state and
                        // cached loads refer to.
                        mWallpapers = wallpapers;
                        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                                sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()), StaggeredGridLayoutManager.VERTICAL));
                        mAdapter.set(mWallpapers);

                    }

                    setListShown(true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity is needed both to build the snackbar and to read its resources.
        if (getActivity() == null)
            return;

        final SnackBarMessage snackBarMessage = new SnackBarMessage(getActivity());
        // WallpaperUtils.downloadPending is static, so a download started anywhere is announced
        // here each time the fragment resumes, using the name in mWallpaperCache.
        if (WallpaperUtils.downloadPending) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel aborts every Bridge request tagged with the WallpaperUtils class name
                    // and clears the pending flag. The snackbar then stays hidden on later
                    // resumes.
                    Bridge.cancelAll().tag(WallpaperUtils.class.getName()).commit();
                    snackBarMessage.visibility(false);
                    Utils.showToast(getActivity(), R.string.download_cancelled, R.color.error);

                    WallpaperUtils.downloadPending = false;
                }
            };
            snackBarMessage.build(getResources().getColor(R.color.successful),
                    getResources().getString(R.string.downloading_x, WallpaperUtils.mWallpaperCache.wallpaper_name),
                    getResources().getString(R.string.cancel),
                    onClickListener
            );
            snackBarMessage.visibility(true);
        } else {
            snackBarMessage.visibility(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // The adapter's current wallpapers are saved on every pause.
            if (mAdapter != null) WallpaperUtils.saveDb(getActivity(), mAdapter.getWallpapers());
            if (getActivity().isFinishing()) {
                // Requests tagged with this fragment's class name are cancelled only when the
                // activity is finishing, not on an ordinary pause.
                Bridge.cancelAll().tag(WallpapersFragment.class.getName()).commit();
            }
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only records the text. Filtering is left to the delayed runnable that each text change
        // posts, and returning false keeps SearchView's default handling.
        mQueryText = query;
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mQueryText = newText;
        // Each keystroke posts another run 400 ms later. Every run reads the latest mQueryText, so
        // the runs that arrive last all filter by the newest text.
        mRecyclerView.postDelayed(searchRunnable, 400);
        return false;
    }

    /**
     * Latest search text, written by the query callbacks and read by searchRunnable on the main
     * thread.
     */
    private String mQueryText;

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.filter(mQueryText);
                // After filtering, setListShown(true) shows the error view with its last text if
                // nothing matched.
                setListShown(true);
            }
        }
    };

    @Override
    public boolean onClose() {
        // Drops any filter runs still pending, so a late run cannot filter by the old text after
        // the full list has been restored.
        mRecyclerView.removeCallbacks(searchRunnable);
        mQueryText = null;
        mAdapter.filter(null);
        setListShown(true);
        // Returning false lets the SearchView carry on with its own close handling.
        return false;
    }


    public void search(String query) {
    };

    /**
     * With a non-blank query it keeps only the wallpapers whose category contains the lowercased
     * query. For example, "Sky" matches the category "Night Sky". A blank or null query restores
     * the full holder, and an empty or null holder leaves the adapter unchanged.
     */
    private synchronized void filter(CharSequence s, WallpaperAdapter adapter) {
        if (mWallpapers != null && mWallpapers.length() > 0) {
            if (s != null && !s.toString().trim().isEmpty()) {
                if (mFiltered != null)
                    mFiltered = null;
                mFiltered = new ArrayList<>();
                String search = s.toString().toLowerCase();
                for (int i = 0; i < mWallpapers.length(); i++) {
                    String category = mWallpapers.get(i).wallpaper_category;
                    if (category.toLowerCase().contains(search))
                        mFiltered.add(mWallpapers.get(i));
                }
                adapter.clear();
                adapter.set(mFiltered);
            } else {
                // There is no need to search, show the complete list
                if (mFiltered != null)
                    mFiltered = null;
                adapter.clear();
                adapter.set(mWallpapers);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is available only between onViewCreated binding it and onDestroyView unbinding it.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
