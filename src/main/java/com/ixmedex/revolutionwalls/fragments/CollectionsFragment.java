/*
 * Shows the collections page as a vertical grid whose column count comes from Config, with item
 * data supplied by CollectionAdapter. A short tap on a collection reaches openViewer, which
 * bundles the banner URL, title, description and data URL into an Intent and starts
 * CollectionDetailsActivity. A long press is consumed with no action. When the host activity is
 * finishing, onPause cancels pending Bridge requests tagged with this class's name.
 */
package com.ixmedex.revolutionwalls.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.bridge.Bridge;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.CollectionAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.fragments.base.BasePageFragment;
import com.ixmedex.revolutionwalls.ui.CollectionDetailsActivity;

public class CollectionsFragment extends BasePageFragment {

    private RecyclerView mRecyclerView;
    /**
     * Built in onCreateView; onPause checks it for null, so cancelling requests only happens once
     * a view has been created.
     */
    private CollectionAdapter mAdapter;
    private Context context;

    public CollectionsFragment() {
    }

    @Override
    public int getTitle() {
        return R.string.collections;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collections, container, false);
        context = view.getContext();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_collections);

        mAdapter = new CollectionAdapter(getActivity(),
                new CollectionAdapter.ClickListener() {

                    @Override
                    public boolean onClick(View v, int position, String url_image_banner, String collections_title,
                                           String collections_description, String collections_url_data, boolean longClick) {
                        // Long presses return true and do nothing else; short taps open the
                        // details screen and return false.
                        if (longClick) {
                            return true;
                        } else {
                            openViewer(v, position, url_image_banner, collections_title, collections_description, collections_url_data);
                            return false;
                        }
                    }

                });

        // Fit vertical
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), Config.get().gridWidthWallpaper());
        // Column count comes from Config.gridWidthWallpaper(), so changing that value changes how
        // many collections sit in each row.
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.scrollToPosition(0);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes exactly one column, so with a width of 2 each row holds two
                // collections and no item spans the full row.
                return 1;
            }
        });

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        ImageView imgHomeBackground = (ImageView) view.findViewById(R.id.img_home_background);



        return view;
    }


    public void showOptions(final int position) {
    }

    /**
     * The four strings travel under fully qualified extra keys, so any screen reading this Intent
     * must use exactly the same key strings.
     */
    void openViewer(View v, int position, String url_image_banner, String collections_title,
                    String collections_description, String collections_url_data) {

        TextView col_title = (TextView) v.findViewById(R.id.title);

        Intent i = new Intent(getActivity(), CollectionDetailsActivity.class);

        Bundle extras = new Bundle();

        extras.putString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_URL_IMAGE_BANNER", url_image_banner);
        extras.putString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_TITLE", collections_title);
        extras.putString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_DESCRIPTION", collections_description);
        extras.putString("com.ixmedex.revolutionwalls.extra.COLLECTIONS_URL_DATA", collections_url_data);

        i.putExtras(extras);


        // Every branch starts the activity with a null options bundle, so no shared-element or
        // scale transition is applied on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityCompat.startActivity(getActivity(), i, null);
            } catch (Exception e) {
                ActivityCompat.startActivity(getActivity(), i, null);
            }
        } else {
            ActivityCompat.startActivity(getActivity(), i, null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests are cancelled only when the activity is really finishing, so a pause caused by
        // opening another screen leaves them running.
        if (getActivity() != null && mAdapter != null && getActivity().isFinishing()) {
            Bridge.cancelAll().tag(CollectionsFragment.class.getName()).commit();
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

}
