/*
 * Drives the autoset screen: adding images through the system picker, renaming, replacing and
 * removing items, clearing the list, choosing a frequency, and the toggle that sets or cancels the
 * rotation alarm. PickedImages is registered under both the documents authority and the media
 * store authority, so turning a picked document Uri into a file path takes the same two lookups it
 * does on a device. Picker results are delivered by request code: 2 adds images and 3 replaces an
 * item's image. Every step idles the main looper so dialogs, list updates and toasts are in place
 * before the asserts.
 */
package com.ixmedex.revolutionwalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.dialogs.ConfirmDialog;
import com.ixmedex.revolutionwalls.dialogs.InputDialog;
import com.ixmedex.revolutionwalls.dialogs.ItemsOptionDialog;
import com.ixmedex.revolutionwalls.dialogs.ItemsSelectDialog;
import com.ixmedex.revolutionwalls.model.ChangeWall;
import com.ixmedex.revolutionwalls.model.ChangeWallItem;
import com.ixmedex.revolutionwalls.services.AutosetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutosetActivityTest {

    /**
     * The documents authority that every picked Uri built by document(id) uses.
     */
    private static final String DOCUMENTS = "com.android.providers.media.documents";
    private ChangeWall wall;
    private AutosetActivity activity;

    /** Answers getImagePath as a device does: the picked document's id, then its media store file. */
    public static class PickedImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // A query without selection args answers the document lookup with "image:" plus the
            // Uri's last segment. A query with args answers the media store lookup with a path
            // built from the first arg. Example: document("8") gives "image:8", and the item is
            // expected to keep path("8"), so the screen passes the part after the colon on.
            cursor.addRow(args == null ? new Object[]{"image:" + uri.getLastPathSegment(), null} : new Object[]{args[0], path(args[0])});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.clearStorage();
        wall = ChangeWall.getChangeWall(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PickedImages.class, DOCUMENTS);
        // Registering the same class under both authorities sends both lookups here.
        Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
    }

    @Test
    public void pickedImagesAreAddedListedAndKept() throws Exception {
        open();
        // With no items the empty view shows, and tapping its image starts the picker.
        assertTrue(activity.findViewById(R.id.emptyChangeWall).isShown());
        activity.findViewById(R.id.img_empty).performClick();
        // Request code 2 answers the add request with one image.
        pick(2, document("7"));
        // Several images at once come back as ClipData.
        shadowOf(activity).clickMenuItem(R.id.add_wall);
        Intent several = new Intent();
        several.setClipData(ClipData.newRawUri(null, document("10")));
        several.getClipData().addItem(new ClipData.Item(document("8")));
        answer(2, several);
        assertFalse(activity.findViewById(R.id.emptyChangeWall).isShown());
        // One single pick plus two ClipData entries make three rows.
        assertEquals(3, list().getAdapter().getItemCount());

        // A pick the media store cannot place is refused with an error.
        shadowOf(activity).clickMenuItem(R.id.add_wall);
        pick(2, Uri.parse("file:///sdcard/x.png"));
        assertTrue(TestSupport.toast().startsWith(activity.getString(R.string.error)));
        // The count stays at 3, so a refused pick adds nothing.
        assertEquals(3, list().getAdapter().getItemCount());

        TestSupport.reopenStorage();
        List<ChangeWallItem> kept = ChangeWall.getChangeWall(activity).getChangeWallList();
        // A fresh list read after reopening storage keeps insertion order, so the third item is
        // the last ClipData entry, id 8, with its resolved path.
        assertEquals(document("8"), kept.get(2).getUri());
        assertEquals(path("8"), kept.get(2).getPath());
    }

    @Test
    public void optionsRenameReplaceRemoveAndClearAll() throws Exception {
        // Both items start with the same name, so only a working rename can show "Beach".
        wall.addChangeWall(new ChangeWallItem("a", "Wallpaper", document("1"), path("1")));
        wall.addChangeWall(new ChangeWallItem("b", "Wallpaper", document("2"), path("2")));
        open();

        option(0, 0);
        Dialog rename = dialog(InputDialog.class);
        ((EditText) rename.findViewById(R.id.dialog_input)).setText("Beach");
        rename.findViewById(R.id.dialog_btn_positive).performClick();
        idle();
        assertEquals("Beach", wall.getChangeWallList().get(0).getName());
        // The rename is checked both in the stored list and in the visible row.
        assertEquals("Beach", ((TextView) row(0).findViewById(R.id.name)).getText().toString());

        option(1, 1);
        // Option 1 on the second row starts the picker with request code 3, and the answer
        // replaces that item's Uri and path.
        pick(3, document("9"));
        assertEquals(document("9"), wall.getChangeWallList().get(1).getUri());
        assertEquals(path("9"), wall.getChangeWallList().get(1).getPath());

        // Option 2 on the first row asks for confirmation, then removes it, leaving only "b".
        option(0, 2);
        confirm();
        assertEquals(1, wall.getChangeWallList().size());
        assertEquals("b", wall.getChangeWallList().get(0).getId());

        shadowOf(activity).clickMenuItem(R.id.clear_all);
        confirm();
        assertFalse(wall.hasChangeWall());
        // Clearing all switches the screen back to the empty view and hides the list.
        assertTrue(activity.findViewById(R.id.emptyChangeWall).isShown());
        assertFalse(list().isShown());
    }

    @Test
    public void frequencyIsPickedAndTheToggleStartsAndStopsTheAlarm() {
        open();
        shadowOf(activity).clickMenuItem(R.id.settings);
        Dialog frequency = dialog(ItemsSelectDialog.class);
        ((RadioGroup) frequency.findViewById(R.id.dialogDefaultRadioItems)).getChildAt(2).performClick();
        frequency.findViewById(R.id.buttonDefaultPositive).performClick();
        idle();
        // The toast repeats the label of the chosen entry from times_autoset.
        assertEquals(activity.getResources().getStringArray(R.array.times_autoset)[2], TestSupport.toast());
        assertFalse(frequency.isShowing());

        View toggle = activity.findViewById(R.id.btn_toggle_autoset);
        toggle.performClick();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The third entry is expected to give a repeat interval of two minutes, which is 120000
        // ms.
        assertEquals(2 * 60 * 1000, alarm.interval);
        // The alarm's PendingIntent names AutosetService, so each firing starts that service.
        assertEquals(AutosetService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        toggle.performClick();
        // A second click cancels the alarm, leaving none scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reopenedScreenShowsWhetherTheAlarmIsSet() {
        open();
        activity.findViewById(R.id.btn_toggle_autoset).performClick();
        ShadowAlarmManager.ScheduledAlarm set = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        open();
        ToggleButton toggle = activity.findViewById(R.id.btn_toggle_autoset);
        assertTrue(toggle.isChecked());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The trigger time is unchanged, so reopening the screen reads the existing alarm instead
        // of scheduling a new one.
        assertEquals(set.triggerAtTime, alarms.peekNextScheduledAlarm().triggerAtTime);
        toggle.performClick();
        open();
        assertFalse(((ToggleButton) activity.findViewById(R.id.btn_toggle_autoset)).isChecked());
        // A screen opened after the cancel shows the toggle off, and no alarm is left.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Reaches the screen as the user does, from the main screen's menu. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.autoset);
        // Builds the screen from the intent the main screen started, so it gets the same extras as
        // when the user opens it.
        activity = Robolectric.buildActivity(AutosetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    private static Uri document(String id) {
        return Uri.parse("content://" + DOCUMENTS + "/document/" + id);
    }

    private static String path(String id) {
        return "/sdcard/Pictures/" + id + ".png";
    }

    /** Answers the image request the screen started with the given Uri. */
    private void pick(int request, Uri uri) {
        answer(request, new Intent().setData(uri));
    }

    private void answer(int request, Intent result) {
        // Takes the request the screen made and checks it is an image request with the expected
        // code before it answers with RESULT_OK.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals(request, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** Opens an item's options with its menu button and picks one. */
    private void option(int position, int choice) {
        row(position).findViewById(R.id.btn_menu).performClick();
        RadioGroup options = dialog(ItemsOptionDialog.class).findViewById(R.id.dialogDefaultRadioItems);
        // The choice is doubled to reach the option's child in the radio group: choice 1 is child
        // 2.
        options.getChildAt(choice * 2).performClick();
        idle();
    }

    private void confirm() {
        dialog(ConfirmDialog.class).findViewById(R.id.dialog_btn_positive).performClick();
        idle();
    }

    private View row(int position) {
        // Needs a row that is already laid out; this returns the visible view of that adapter
        // position.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.listChangeWall);
    }

    /** The dialog of the shown dialog fragment of that type. */
    private Dialog dialog(Class<? extends DialogFragment> type) {
        // Idles first so a dialog fragment that was just requested is attached and its dialog
        // created.
        idle();
        return TestSupport.fragment(activity, type).getDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
