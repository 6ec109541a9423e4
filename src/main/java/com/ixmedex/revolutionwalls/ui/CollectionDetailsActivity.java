package com.ixmedex.revolutionwalls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.assent.AssentActivity;
import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.bumptech.glide.Glide;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.WallpaperAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.dialogs.WallpaperViewDialog;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

import java.net.SocketTimeoutException;

/**
 * One collection: its banner, title and description over the grid of its wallpapers, which are
 * cached in a table of their own.
 */
public class CollectionDetailsActivity extends AssentActivity {

    public static final String TAG = CollectionDetailsActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmpty;
    private WallpaperAdapter mAdapter;
    private WallpaperUtils.WallpapersHolder mWallpapers;
    private String mUrlData;
    private String mTableName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        mUrlData = extras.getString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_URL_DATA");
        // Each collection keeps its cache in a table named after its data URL.
        mTableName = "collection_" + mUrlData.replaceAll("[^A-Za-z0-9]", "_");

        ((TextView) findViewById(R.id.title)).setText(extras.getString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_TITLE"));
        ((TextView) findViewById(R.id.description)).setText(extras.getString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_DESCRIPTION"));
        Glide.with(this)
                .load(extras.getString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_URL_IMAGE_BANNER"))
                .centerCrop()
                .into((ImageView) findViewById(R.id.banner));

        mEmpty = (TextView) findViewById(R.id.empty);
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(Config.get().gridWidthWallpaper(), StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new WallpaperAdapter(this, new WallpaperAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View view, int index, boolean longClick) {
                ImageView iv = (ImageView) view.findViewById(R.id.image);
                if (longClick) {
                    WallpaperViewDialog.create(TAG, mWallpapers, index, iv.getWidth(), iv.getHeight()).show(getFragmentManager(), "Walls");
                    return true;
                }
                openViewer(iv, index);
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });

        load(!WallpaperUtils.didExpire(this));
    }

    private void load(boolean allowCached) {
        mSwipeRefreshLayout.setRefreshing(true);
        WallpaperUtils.getCollections(this, mTableName, mUrlData, allowCached, new WallpaperUtils.WallpapersCallback() {
            @Override
            public void onRetrievedWallpapers(WallpaperUtils.WallpapersHolder wallpapers, Exception e, boolean cancelled) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (e != null) {
                    // As on the wallpapers page: reasons 2, 3 (or a socket timeout) and 5 have their
                    // own text; any other error shows its own message.
                    int reason = e instanceof BridgeException ? ((BridgeException) e).reason() : 0;
                    if (cancelled) mEmpty.setText(R.string.request_cancelled);
                    else if (reason == 2) mEmpty.setText(R.string.bridge_exception_reason_failed);
                    else if (reason == 3 || e.getCause() instanceof SocketTimeoutException) mEmpty.setText(R.string.bridge_exception_reason_timeout);
                    else if (reason == 5) mEmpty.setText(R.string.bridge_exception_reason_404);
                    else mEmpty.setText(e.getMessage());
                } else {
                    mEmpty.setText(R.string.no_wallpapers);
                    mWallpapers = wallpapers;
                    mAdapter.set(mWallpapers);
                }
                mEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void openViewer(ImageView iv, int index) {
        if (mWallpapers.get(index).wallpaper_payment_type.equalsIgnoreCase("premium")) {
            Utils.showAlertPaymentTypePremium(this);
            return;
        }
        Intent intent = new Intent(this, ViewerActivity.class);
        intent.putExtra("com.ixmedex.revolutionwalls.extra.WALLPAPERS", mWallpapers);
        intent.putExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", index);
        intent.putExtra("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", iv.getWidth());
        intent.putExtra("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", iv.getHeight());
        ActivityCompat.startActivityForResult(this, intent, Constants.REQUEST_CODE_VIEWWALLPAPER, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer hands back the wallpaper it was left on.
        if (requestCode == Constants.REQUEST_CODE_VIEWWALLPAPER && resultCode == RESULT_OK && data != null) {
            mRecyclerView.scrollToPosition(data.getIntExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", 0));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WallpaperUtils.saveDbCollections(this, mTableName, mAdapter.getWallpapers());
        // The fetches of WallpaperUtils.getCollections carry this class's full name as their tag.
        if (isFinishing()) {
            Bridge.cancelAll().tag(CollectionDetailsActivity.class.getName()).commit();
        }
    }
}
