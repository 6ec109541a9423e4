/*
 * Exercises the app's dialog fragments on an AboutActivity. Each dialog is opened through its
 * static show method and found with ShadowDialog after the main looper is idled. It is then driven
 * by clicks, cancels or checked radio buttons, and its listener callbacks are written into events,
 * whose final order each test asserts. The restore test recreates the activity to check that
 * dialogs come back, and that they close when the static state they rely on is gone.
 */
package com.ixmedex.revolutionwalls.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.*;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.ChangelogAdapter;
import com.ixmedex.revolutionwalls.ui.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Built anew for every test method, since JUnit makes a fresh test instance each time.
     */
    private AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    /**
     * Taken from the first activity only; the update test replaces activity and so passes that
     * activity's own manager instead.
     */
    private final FragmentManager fm = activity.getSupportFragmentManager();
    /**
     * Callbacks append here; record also dismisses the dialog, so the next dialog opened becomes
     * the latest one.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The show methods commit their fragments asynchronously, so the main looper is idled before
     * the latest dialog is looked up; the assertion fails when that dialog is not showing.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idled after the click so that dismissals and callbacks posted by the click have run before
     * the test checks them.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RadioButton item(Dialog dialog, int child) {
        return (RadioButton) ((RadioGroup) dialog.findViewById(R.id.dialogDefaultRadioItems)).getChildAt(child);
    }

    private void record(String event, DialogInterface dialog) {
        events.add(event);
        dialog.dismiss();
    }

    @Test
    public void updatePromptOpensTheStoreAndCancellingEndsTheApp() {
        // Tapping update starts a view intent for the app's store page and leaves the activity
        // finishing.
        UpdateVersionAppDialog.show(activity, fm);
        click(shown(), R.id.btn_update_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmedex.revolutionwalls",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // A fresh activity is needed, because the first one is already finishing.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UpdateVersionAppDialog.show(activity, activity.getSupportFragmentManager());
        Dialog dialog = shown();
        // checkPermission allows everything, including removing the manager again in the finally
        // block. checkExit turns a System.exit call into a SecurityException that carries its
        // status, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Cancelling the prompt calls System.exit(0), which shows up here as the exception
            // "exit 0", either from cancel or from the idle that follows.
            dialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if neither call tried to exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertConfirmAndExitDialogsReportTheirButtons() {
        // The positive button reports "ok", and record then dismisses the dialog.
        AlertDialog.show(activity, fm, "Title", "Message", true, d -> record("ok", d));
        click(shown(), R.id.buttonDefaultPositive);
        ConfirmDialog.OnConfirmClickListener confirm = new ConfirmDialog.OnConfirmClickListener() {
            public void onNegativeClick(DialogInterface d) { record("no", d); }
            public void onPositiveClick(DialogInterface d) { record("yes", d); }
        };
        // The confirm dialog is shown once per button: the negative button reports "no" and the
        // positive one "yes".
        for (int button : new int[]{R.id.dialog_btn_negative, R.id.dialog_btn_positive}) {
            ConfirmDialog.show(activity, fm, "Confirm", "Sure?", "Cancel", "Accept", 1, 2, 3, true, confirm);
            click(shown(), button);
        }
        ConfirmExitEditorDialog.OnExitClickListener exit = new ConfirmExitEditorDialog.OnExitClickListener() {
            public void onExit(DialogInterface d) { record("exit", d); }
            public void onContinue(DialogInterface d) { record("continue", d); }
            // No dismiss here, since cancelling has already closed the dialog.
            public void onCancel(DialogInterface d) { events.add("cancel"); }
        };
        // Positive reports onContinue and negative reports onExit, while 0 stands for cancelling
        // the dialog, which reports onCancel; hence continue, exit, cancel.
        for (int button : new int[]{R.id.dialog_btn_positive, R.id.dialog_btn_negative, 0}) {
            ConfirmExitEditorDialog.show(activity, fm, "Leave?", "Changes are lost", exit);
            if (button != 0) click(shown(), button);
            else shown().cancel();
        }
        // Lets the cancel callback, which the dialog posts, run before events is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, no, yes, continue, exit, cancel]", events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inputDialogHandsBackNonEmptyText() {
        // The positive listener here does not dismiss, so the same dialog stays open for every
        // step below.
        InputDialog.show(activity, fm, "Old name", "Rename", new InputDialog.OnInputClickListener() {
            public void onClickPositiveButton(DialogInterface d, String text) { events.add(text); }
            public void onClickNegativeButton(DialogInterface d) { record("cancel", d); }
        });
        Dialog dialog = shown();
        EditText input = dialog.findViewById(R.id.dialog_input);
        assertEquals("Old name", input.getText().toString());
        // With "" neither the positive button nor the IME done action reports anything. With "New
        // name" both report it, which gives the two entries before cancel.
        for (String text : new String[]{"", "New name"}) {
            input.setText(text);
            click(dialog, R.id.dialog_btn_positive);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        // The negative button goes through record, which closes the dialog.
        click(dialog, R.id.dialog_btn_negative);
        assertEquals("[New name, New name, cancel]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemsSelectReportsTheCheckedItemOnlyOnPositive() {
        String[] names = activity.getResources().getStringArray(R.array.times_autoset);
        String[] icons = activity.getResources().getStringArray(R.array.times_autoset_icons);
        ItemsSelectDialog.OnPositiveClickListener listener = (d, which) -> record(names[which], d);
        // -1 leaves no item checked, so the first positive tap only shows the "Select an item"
        // toast.
        ItemsSelectDialog.show(activity, fm, "Frequency", names, icons, true, true, "Cancel", "Accept", -1, listener);
        Dialog dialog = shown();
        click(dialog, R.id.buttonDefaultPositive);
        assertEquals("Select an item", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        // Checking an item reports nothing by itself; the positive tap then reports index 2, "1
        // hour".
        item(dialog, 2).setChecked(true);
        assertTrue(events.isEmpty());
        click(dialog, R.id.buttonDefaultPositive);

        // Passing 4 checks that item in advance, so an immediate positive tap reports "12 hours";
        // no icons are given this time.
        ItemsSelectDialog.show(activity, fm, "Frequency", names, null, false, false, "Cancel", "Accept", 4, listener);
        dialog = shown();
        assertTrue(item(dialog, 4).isChecked());
        click(dialog, R.id.buttonDefaultPositive);
        assertEquals("[1 hour, 12 hours]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionAndBottomSheetDialogsReportTheChosenIndex() {
        String[] names = activity.getResources().getStringArray(R.array.items_autoset_names);
        String[] icons = activity.getResources().getStringArray(R.array.items_autoset_icons);
        // This dialog has no confirm button: checking a radio button reports the choice at once.
        ItemsOptionDialog.show(activity, fm, names, icons, (d, index) -> record("option " + index, d));
        Dialog dialog = shown();
        assertEquals(5, ((RadioGroup) dialog.findViewById(R.id.dialogDefaultRadioItems)).getChildCount());
        // Checking child 2 reports index 1, as the expected "option 1" shows.
        item(dialog, 2).setChecked(true);

        // The bottom sheet's show takes icons before names, the reverse of ItemsOptionDialog.show.
        ItemsBottomSheetDialog.show(activity, fm, "Share", icons, names, (d, index) -> record("sheet " + index, d));
        dialog = shown();
        RecyclerView list = dialog.findViewById(R.id.list_item);
        assertEquals("Change image", text(list.getChildAt(1), R.id.itemText));
        // The long press reports nothing; only the click that follows reports index 1 and closes
        // the sheet.
        list.getChildAt(1).performLongClick();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[option 1, sheet 1]", events.toString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Every method of the proxy returns null, which is enough for listener methods that return
     * nothing; these dialogs are only restored, never clicked.
     */
    private static <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null));
    }

    @Test
    public void dialogsRestoredAfterProcessDeathCloseInsteadOfCrashing() throws Exception {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        String[] names = activity.getResources().getStringArray(R.array.items_autoset_names);
        String[] icons = activity.getResources().getStringArray(R.array.items_autoset_icons);
        // Each dialog is built with the original activity but added to this controller's manager,
        // which is what recreate saves and restores.
        AlertDialog.show(activity, manager, "Title", "Message", true, listener(AlertDialog.OnClickListener.class));
        InputDialog.show(activity, manager, "Old name", "Rename", listener(InputDialog.OnInputClickListener.class));
        ItemsSelectDialog.show(activity, manager, "Frequency", names, icons, true, true, "Cancel", "Accept", 1,
                listener(ItemsSelectDialog.OnPositiveClickListener.class));
        ItemsOptionDialog.show(activity, manager, names, icons, listener(ItemsOptionDialog.OnSelectItemListener.class));
        ItemsBottomSheetDialog.show(activity, manager, "Share", icons, names, listener(ItemsBottomSheetDialog.OnSelectItemListener.class));
        ConfirmDialog.show(activity, manager, "Confirm", "Sure?", "Cancel", "Accept", 1, 2, 3, true,
                listener(ConfirmDialog.OnConfirmClickListener.class));
        ConfirmExitEditorDialog.show(activity, manager, "Leave?", "Changes are lost", listener(ConfirmExitEditorDialog.OnExitClickListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation restores all seven fragments while the dialogs' static fields still hold
        // their values.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, controller.get().getSupportFragmentManager().getFragments().size());

        // Each dialog class's static, non-final, non-primitive fields are set to null by
        // reflection. Final fields cannot be set this way, and a primitive field cannot take null.
        for (Class<?> type : new Class<?>[]{AlertDialog.class, InputDialog.class, ItemsSelectDialog.class, ItemsOptionDialog.class,
                ItemsBottomSheetDialog.class, ConfirmDialog.class, ConfirmExitEditorDialog.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // After this recreate the restored dialogs find their static state gone and must remove
        // themselves without crashing, which leaves the manager empty.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void changelogListsAnArrayAsBullets() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ChangelogAdapter(activity, R.array.library_implements_description));
        // Set as the content view and idled so the list is laid out and its children exist.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 shows "Image loading and caching." with its bullet visible.
        assertEquals("Image loading and caching.", text(list.getChildAt(1), R.id.title));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.bullet).getVisibility());
    }
}
