/*
 * Checks that the list of rotation wallpapers kept by ChangeWall survives a restart. Each step
 * writes through one instance, then reopens storage and fetches a fresh ChangeWall to read what
 * the app would read later. setUp clears storage first, so no items carry over from another test.
 */
package com.ixmedex.revolutionwalls.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ixmedex.revolutionwalls.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeWallTest {

    private ChangeWall wall;

    /** The list as the app reads it after a restart. */
    private static ChangeWall reopen() {
        TestSupport.reopenStorage();
        return ChangeWall.getChangeWall(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        TestSupport.clearStorage();
        wall = reopen();
    }

    @Test
    public void renameReplaceAndRemoveMatchTheIdIgnoringCase() throws Exception {
        wall.addChangeWall(new ChangeWallItem("id-a", "A", Uri.parse("file:///a.png"), "/a.png"));
        wall.addChangeWall(new ChangeWallItem("id-b", "B", Uri.parse("file:///b.png"), "/b.png"));
        // This probe differs from the stored item in every field except the case of its id, so a
        // match shows that lookup goes by id alone and ignores case.
        ChangeWallItem a = new ChangeWallItem("ID-A", "other", null, null);
        assertTrue(wall.isChangeWall(a));
        assertFalse(wall.isChangeWall(new ChangeWallItem("id-c", "C", null, null)));

        wall.renameChangeWall(a, "Dune");
        wall.changeImageChangeWall(a, Uri.parse("file:///new.png"), "/new.png");
        // Reading from a reopened list shows the rename and the image change were saved, not only
        // held in memory; order is kept, so index 0 is still id-a.
        List<ChangeWallItem> read = (wall = reopen()).getChangeWallList();
        assertEquals("Dune", read.get(0).getName());
        assertEquals(Uri.parse("file:///new.png"), read.get(0).getUri());
        assertEquals("/new.png", read.get(0).getPath());
        // The second item is untouched by changes made through the first item's id.
        assertEquals("/b.png", read.get(1).getPath());

        wall.removeChangeWall(a);
        read = (wall = reopen()).getChangeWallList();
        assertEquals(1, read.size());
        assertEquals("id-b", read.get(0).getId());

        wall.removeAllChangeWall();
        // After removeAllChangeWall, a reopened list reports no items.
        assertFalse(reopen().hasChangeWall());
    }
}
