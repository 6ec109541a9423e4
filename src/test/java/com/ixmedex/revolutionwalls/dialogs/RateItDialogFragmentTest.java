/*
 * Tests when RateItDialogFragment shows its rating prompt and how each button pushes the next
 * prompt out. The fragment keeps its counters in the "preferences" SharedPreferences.
 * rate_launch_count and rate_date_first_launch record use, rate_days and rate_launches hold the
 * extra wait set after a prompt, and rate_dont_show_again stops the prompt for good. Tests seed
 * those keys, show the prompt, click, then read the keys back.
 */
package com.ixmedex.revolutionwalls.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RateItDialogFragmentTest {
    /**
     * One day in milliseconds, 86400000, which is the unit rate_days is stored in.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    private MainActivity activity;

    /**
     * The first call builds MainActivity, which decides on its own whether to show the prompt;
     * later calls ask the fragment directly. Each call counts as one launch, and null means no
     * prompt is showing.
     */
    private View show() {
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        else RateItDialogFragment.show(activity, activity.getFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt lives in the platform FragmentManager, not the support one.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof RateItDialogFragment) return ((RateItDialogFragment) f).getDialog().getWindow().getDecorView();
        }
        return null;
    }

    private View showDue() {
        // Five earlier launches and a first launch two days ago make the prompt due; commit writes
        // at once, before show reads the values.
        prefs.edit().clear().putLong("rate_launch_count", 5).putLong("rate_date_first_launch", System.currentTimeMillis() - 2 * DAY).commit();
        return show();
    }

    private void click(View dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDelays(long days, long launches) {
        shadowOf(Looper.getMainLooper()).idle();
        // rate_days is stored in milliseconds, so 5 days reads back as 5 * DAY; the final show
        // checks that the new delay holds the prompt back right away.
        assertEquals(days * DAY, prefs.getLong("rate_days", 0));
        assertEquals(launches, prefs.getLong("rate_launches", 0));
        assertNull(show());
    }

    @Test
    public void buttonsActAndPushTheNextPromptOut() {
        // Later adds 5 days and 20 launches to the wait.
        click(showDue(), R.id.dialog_btn_later);
        assertDelays(5, 20);

        // Close sets rate_dont_show_again; the following show still counts its launch, which takes
        // the seeded 5 to 6.
        click(showDue(), R.id.dialog_btn_close);
        assertTrue(prefs.getBoolean("rate_dont_show_again", false));
        assertNull(show());
        assertEquals(6, prefs.getLong("rate_launch_count", 0));

        // Rating with no stars opens the store page for a result, and a cancelled result sets 63
        // days and 40 launches.
        click(showDue(), R.id.dialog_btn_calificar);
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmedex.revolutionwalls", store.getDataString());
        shadowOf(activity).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertDelays(63, 40);

        View dialog = showDue();
        RatingBar rating = dialog.findViewById(R.id.ratingBar);
        rating.setRating(5f);
        // With 5 stars the store page is started plainly; with 1 star an email chooser opens for a
        // result instead.
        click(dialog, R.id.dialog_btn_calificar);
        assertEquals(store.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        rating.setRating(1f);
        click(dialog, R.id.dialog_btn_calificar);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:contact%40example.com?cc="));
        // A completed email shows a thank-you toast and sets 23 days and 30 launches.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thanks for contact us", TestSupport.toast());
        assertDelays(23, 30);
    }

    @Test
    public void promptRestoredAfterProcessDeathStillSavesItsDelays() throws Exception {
        prefs.edit().clear().putLong("rate_launch_count", 5).putLong("rate_date_first_launch", System.currentTimeMillis() - 2 * DAY).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the fragment's static preferences mimics process death, so the restored prompt
        // has to obtain them again before Later can store its delays.
        Field shared = RateItDialogFragment.class.getDeclaredField("mSharedPreferences");
        shared.setAccessible(true);
        shared.set(null, null);
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof RateItDialogFragment) dialog = ((RateItDialogFragment) f).getDialog().getWindow().getDecorView();
        }
        click(dialog, R.id.dialog_btn_later);
        assertDelays(5, 20);
    }

    @Test
    public void showCountsLaunchesAndWaitsADayPlusDelays() {
        // The first launch stores the first-launch time but shows nothing, and launches 2 to 6
        // leave that time unchanged.
        assertNull(show());
        long first = prefs.getLong("rate_date_first_launch", 0);
        assertTrue(first > 0);
        for (int launch = 2; launch <= 6; launch++) assertNull(show());
        assertEquals(first, prefs.getLong("rate_date_first_launch", 0));

        // With the first launch about a day back and 2 extra launches owed, the 7th launch shows
        // nothing. Adding one day to rate_days keeps the 8th hidden, and moving the first launch
        // two days back lets the 9th show the prompt.
        prefs.edit().putLong("rate_date_first_launch", first - DAY - 60000).putLong("rate_launches", 2).commit();
        assertNull(show());
        prefs.edit().putLong("rate_days", DAY).commit();
        assertNull(show());
        prefs.edit().putLong("rate_date_first_launch", first - 2 * DAY - 60000).commit();
        assertNotNull(show());
        assertEquals(9, prefs.getLong("rate_launch_count", 0));
    }
}
