/*
 * Drives the About screen: the people list, and the translators, libraries and donate dialogs
 * opened from the options menu. One person card is listed, and its content, a title and a single
 * link button, appears in three places: the list row, AboutPersonDialogActivity started by tapping
 * the card, and the AboutPersonDialog fragment. tapLink checks each place the same way.
 * StoreBilling is reset after every test because the donate dialog goes through it.
 */
package com.ixmedex.revolutionwalls.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.adapters.AboutDeveloperAdapter.AboutItem;
import com.ixmedex.revolutionwalls.dialogs.*;
import com.ixmedex.revolutionwalls.views.SplitButtonsLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

    @After
    public void tearDown() {
        // Resets StoreBilling so one test's purchase outcome does not reach the next.
        StoreBilling.reset();
    }

    private static String text(View root, int id) {
        // Runs pending main-looper work first, so views filled by posted tasks already hold their
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks the card's title and that it has exactly one link button, taps it, and returns the
     * data of the view intent that the given screen started.
     */
    private static String tapLink(View root, Activity screen) {
        assertEquals("Revolution Walls", text(root, R.id.title));
        SplitButtonsLayout buttons = root.findViewById(R.id.buttonsFrame);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsPeopleWhoseCardOpensThePersonScreen() {
        RecyclerView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The person's link points at the local test server.
        assertEquals("http://localhost:8765/", tapLink(list.getChildAt(0), activity));

        list.getChildAt(0).findViewById(R.id.card).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutPersonDialogActivity person = Robolectric.buildActivity(AboutPersonDialogActivity.class, intent).setup().get();
        assertEquals("http://localhost:8765/", tapLink(person.findViewById(R.id.cardFrame), person));
        person.findViewById(R.id.btn_contact).performClick();
        // The contact button starts a chooser, and the email intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent email = shadowOf(person).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(Uri.decode(email.getDataString()).startsWith("mailto:developer@mail.example"));
        // A touch on the background around the card finishes the person screen.
        person.findViewById(R.id.relativeLayout_dialog_background)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(person.isFinishing());

        // The AboutItem that the card's intent carried is reused to build the fragment form of the
        // same card.
        AboutItem item = (AboutItem) intent.getSerializableExtra("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_PERSON");
        AboutPersonDialog.create(item, 0).show(activity.getFragmentManager(), "person");
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((AboutPersonDialog) activity.getFragmentManager().findFragmentByTag("person")).getDialog().getWindow().getDecorView();
        assertEquals("http://localhost:8765/", tapLink(dialog, activity));
    }

    @Test
    public void menuOpensTranslatorsLibrariesAndDonate() {
        View translators = openMenu(R.id.translators, "Translators");
        assertEquals("Community", text(((RecyclerView) translators.findViewById(android.R.id.list)).getChildAt(1), R.id.name));

        RecyclerView libraries = openMenu(R.id.libraries, "Libraries").findViewById(android.R.id.list);
        // Six libraries are listed with Glide second, and its card opens the project page.
        assertEquals(6, libraries.getAdapter().getItemCount());
        assertEquals("Glide", text(libraries.getChildAt(1), R.id.name));
        libraries.getChildAt(1).findViewById(R.id.card).performClick();
        assertEquals("https://github.com/bumptech/glide", shadowOf(activity).getNextStartedActivity().getDataString());

        openMenu(R.id.donate, "Donate").findViewById(R.id.buttonDefaultPositive).performClick();
        // The donate dialog's positive button ends in this toast, because no purchase completes
        // here.
        assertEquals("The purchase was not completed", TestSupport.toast());
    }

    /**
     * Clicks an options menu item, lets the dialog fragment show, and returns its window's decor
     * view, found by the tag the screen uses for it.
     */
    private View openMenu(int item, String tag) {
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }
}
