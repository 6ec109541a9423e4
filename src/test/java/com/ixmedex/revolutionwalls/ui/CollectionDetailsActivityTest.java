/*
 * Tests the screen that shows one wallpaper collection. It gets the banner URL, title, description
 * and data URL as intent extras, fetches the collection JSON from the data URL in the background,
 * then fills the list or shows an error in the empty view. A CatalogueServer started through
 * TestSupport serves stub files locally, and tearDown stops it. Because loading finishes off the
 * test thread, each test polls with waitFor for up to ten seconds.
 */
package com.ixmedex.revolutionwalls.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionDetailsActivityTest {
    private static final String NATURE = "http://localhost:8765/collections/nature.json";
    private CatalogueServer server;

    @After
    public void tearDown() {
        // Checked for null because the cancel test starts no server.
        if (server != null) server.stop();
    }

    private ActivityController<CollectionDetailsActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailsActivity.class)
                .putExtra(Constants.EXTRA_COLLECTIONS_URL_IMAGE_BANNER, "http://localhost:8765/images/banner_nature.png")
                .putExtra(Constants.EXTRA_COLLECTIONS_TITLE, "Nature")
                .putExtra(Constants.EXTRA_COLLECTIONS_DESCRIPTION, "Forests and seas.")
                .putExtra(Constants.EXTRA_COLLECTIONS_URL_DATA, url);
        return Robolectric.buildActivity(CollectionDetailsActivity.class, intent).setup();
    }

    @Test
    public void showsTheCollectionAndOpensViewerOrOptions() throws Exception {
        server = TestSupport.startServer();
        final CollectionDetailsActivity a = open(NATURE).get();
        assertEquals("Nature", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("Forests and seas.", ((TextView) a.findViewById(R.id.description)).getText().toString());
        final RecyclerView list = a.findViewById(android.R.id.list);
        // Waits until both list rows are bound and the banner image has loaded.
        TestSupport.waitFor(10000, () -> list.getChildCount() == 2 && ((ImageView) a.findViewById(R.id.banner)).getDrawable() != null);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ViewerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // Tapping a card opens ViewerActivity for a result with REQUEST_CODE_VIEWWALLPAPER.
        assertEquals(Constants.REQUEST_CODE_VIEWWALLPAPER, viewer.requestCode);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A long click shows an options fragment tagged "Walls" on the framework fragment manager.
        assertNotNull(a.getFragmentManager().findFragmentByTag("Walls"));
    }

    @Test
    public void failedFetchShowsItsMessageAndPullToRefreshFetchesAgain() throws Exception {
        server = TestSupport.startServer(new File("stubs/catalogue/images")); // no collections there: 404
        CollectionDetailsActivity a = open(NATURE).get();
        final TextView empty = a.findViewById(R.id.empty);
        TestSupport.waitFor(10000, () -> empty.getVisibility() == View.VISIBLE);
        // A 404 from the server shows the bridge_exception_reason_404 text in the empty view.
        assertEquals(a.getString(R.string.bridge_exception_reason_404), empty.getText().toString());

        server.stop();
        // Restarts the server with the full catalogue, so the next fetch succeeds.
        server = TestSupport.startServer();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        final RecyclerView list = a.findViewById(android.R.id.list);
        TestSupport.waitFor(10000, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // A successful refresh hides the empty view and turns off the refreshing spinner.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void leavingCancelsItsRequests() throws Exception {
        // A local socket that never reads or replies keeps the request pending until it is
        // cancelled.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            ActivityController<CollectionDetailsActivity> c = open("http://127.0.0.1:" + silent.getLocalPort() + "/c.json");
            final CollectionDetailsActivity a = c.get();
            a.finish();
            // Finishing and pausing the screen is expected to cancel the request, which the empty
            // view then reports as request_cancelled.
            c.pause();
            final TextView empty = a.findViewById(R.id.empty);
            TestSupport.waitFor(10000, () -> a.getString(R.string.request_cancelled).equals(empty.getText().toString()));
        }
    }
}
