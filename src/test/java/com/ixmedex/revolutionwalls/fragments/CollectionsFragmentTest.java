/*
 * Drives the collections page of MainActivity under Robolectric against a local catalogue server
 * that is started before each test and stopped after it. setUp opens MainActivity through the
 * collections shortcut action and keeps its collections list, and item reads a bound row from that
 * list. One test checks the rows and the intent a tap builds. The other opens collections one
 * after another through open, then stops the server, so the last open can only be served from what
 * an earlier fetch stored.
 */
package com.ixmedex.revolutionwalls.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.adapters.WallpaperAdapter;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.ui.CollectionDetailsActivity;
import com.ixmedex.revolutionwalls.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionsFragmentTest {
    private CatalogueServer server;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // setClass aims the shortcut action at MainActivity, and that action brings up the
        // collections page, so list_collections exists right after setup.
        Intent intent = new Intent(Constants.ACTION_SHORTCUT_COLLECTIONS).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        list = main.findViewById(R.id.list_collections);
    }

    @After
    public void tearDown() {
        // A test may stop the server itself and null the field, so only a server still held here
        // is stopped.
        if (server != null) server.stop();
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this is
        // only used for positions the activity has already bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pageListsTheCollectionsAndTapOpensDetails() throws Exception {
        assertEquals(4, list.getAdapter().getItemCount());
        final View city = item(1);
        assertEquals("City", ((TextView) city.findViewById(R.id.title)).getText().toString());
        assertNotNull(city.findViewById(R.id.icon).getBackground());
        // The card image loads asynchronously, so the check waits, with 10000 as the bound passed
        // to waitFor, until the image has a drawable.
        TestSupport.waitFor(10000, () -> ((ImageView) city.findViewById(R.id.image)).getDrawable() != null);

        city.findViewById(R.id.card).performClick();
        Intent d = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionDetailsActivity.class.getName(), d.getComponent().getClassName());
        // The four extras are joined with a bar so one assertion checks title, description, banner
        // URL and data URL in that order.
        assertEquals("City|Streets, buildings and city lights.|http://localhost:8765/images/banner_city.png|http://localhost:8765/collections/city.json",
                d.getStringExtra(Constants.EXTRA_COLLECTIONS_TITLE) + "|" + d.getStringExtra(Constants.EXTRA_COLLECTIONS_DESCRIPTION)
                        + "|" + d.getStringExtra(Constants.EXTRA_COLLECTIONS_URL_IMAGE_BANNER) + "|" + d.getStringExtra(Constants.EXTRA_COLLECTIONS_URL_DATA));
    }

    /** Opens a collection, waits for its wallpapers, leaves; gives their ids. */
    private String open(int position) throws Exception {
        // The click only records the intent, because Robolectric starts no activity; the details
        // activity is built from that recorded intent and set up by hand.
        item(position).findViewById(R.id.card).performClick();
        ActivityController<CollectionDetailsActivity> c = Robolectric.buildActivity(CollectionDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        final WallpaperAdapter adapter = (WallpaperAdapter) ((RecyclerView) c.get().findViewById(android.R.id.list)).getAdapter();
        TestSupport.waitFor(10000, () -> adapter.getItemCount() > 0);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.append(adapter.getItemAtPosition(i).wallpaper_id).append(' ');
        c.get().finish();
        // Running the details activity down to destroy means each call starts from a fresh details
        // screen.
        c.pause().stop().destroy();
        // Ids are joined by spaces; for example nature-1 and nature-2 give nature-1 nature-2 once
        // trim drops the last space.
        return ids.toString().trim();
    }

    @Test
    public void eachCollectionIsFetchedThenReadFromItsOwnCache() throws Exception {
        assertEquals("nature-1 nature-2", open(0));
        assertEquals("city-1 city-2 city-3", open(1));
        // With the server down and the field null, so tearDown skips it, the third open of
        // position 0 can only succeed from the cache filled by the first open.
        server.stop();
        server = null;
        assertEquals("nature-1 nature-2", open(0));
    }
}
