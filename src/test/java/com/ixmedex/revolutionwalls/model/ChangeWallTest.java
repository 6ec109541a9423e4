package com.ixmedex.revolutionwalls.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class ChangeWallTest {

    private ChangeWall wall;

    /** Empties the stored list and returns the list as the app then reads it. */
    public static ChangeWall fresh() throws Exception {
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        return reopen();
    }

    /** Drops the shared instance, so the list is read again from Paper as after a restart. */
    public static ChangeWall reopen() throws Exception {
        Field shared = ChangeWall.class.getDeclaredField("changeWall");
        shared.setAccessible(true);
        shared.set(null, null);
        return ChangeWall.getChangeWall(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        wall = fresh();
    }

    @Test
    public void itemsSurvivePapersWriteAndRead() throws Exception {
        wall.addChangeWall(new ChangeWallItem("a", "Sea", Uri.parse("content://pics/image%3A1"), "/pics/1.png"));
        wall.addChangeWall(new ChangeWallItem("b", "Hill", null, null));

        List<ChangeWallItem> read = reopen().getChangeWallList();
        assertEquals(2, read.size());
        assertEquals("Sea", read.get(0).getName());
        assertEquals(Uri.parse("content://pics/image%3A1"), read.get(0).getUri());
        assertEquals("/pics/1.png", read.get(0).getPath());
        assertEquals("Hill", read.get(1).getName());
        assertNull(read.get(1).getUri());
    }

    @Test
    public void renameReplaceAndRemoveMatchTheIdIgnoringCase() throws Exception {
        wall.addChangeWall(new ChangeWallItem("id-a", "A", Uri.parse("file:///a.png"), "/a.png"));
        wall.addChangeWall(new ChangeWallItem("id-b", "B", Uri.parse("file:///b.png"), "/b.png"));
        ChangeWallItem a = new ChangeWallItem("ID-A", "other", null, null);
        assertTrue(wall.isChangeWall(a));
        assertFalse(wall.isChangeWall(new ChangeWallItem("id-c", "C", null, null)));

        wall.renameChangeWall(a, "Dune");
        wall.changeImageChangeWall(a, Uri.parse("file:///new.png"), "/new.png");
        List<ChangeWallItem> read = (wall = reopen()).getChangeWallList();
        assertEquals("Dune", read.get(0).getName());
        assertEquals(Uri.parse("file:///new.png"), read.get(0).getUri());
        assertEquals("/new.png", read.get(0).getPath());
        assertEquals("/b.png", read.get(1).getPath());

        wall.removeChangeWall(a);
        read = (wall = reopen()).getChangeWallList();
        assertEquals(1, read.size());
        assertEquals("id-b", read.get(0).getId());

        wall.removeAllchangeWall();
        assertFalse(reopen().hasChangeWall());
    }
}
