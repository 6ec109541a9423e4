/*
 * Drives DonationDialog from MainActivity's donate menu item. The dialog lists donation options as
 * radio buttons and copies a donation address to the clipboard. On the positive button it buys the
 * checked option through StoreBilling and reports the outcome in a toast. setPaidForTest picks
 * which product the test store treats as paid.
 */
package com.ixmedex.revolutionwalls.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.android.vending.billing.StoreBilling;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.ui.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DonationDialogTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        // Runs after every test, failed ones included.
        StoreBilling.reset();
    }

    /**
     * Opens the dialog through the menu on each call and returns the toast shown after the
     * positive tap.
     */
    private String pay(int option) {
        shadowOf(activity).clickMenuItem(R.id.donate);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DonationDialog) activity.getSupportFragmentManager().findFragmentByTag("Donate")).getDialog().getWindow().getDecorView();
        RadioGroup options = dialog.findViewById(R.id.list_products);
        // Child 4 is checked when the dialog opens.
        assertTrue(((RadioButton) options.getChildAt(4)).isChecked());
        // Options sit at even child positions, so option 0 is child 0, and -1 keeps the default
        // child 4.
        if (option >= 0) ((RadioButton) options.getChildAt(2 * option)).setChecked(true);
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.toast();
    }

    @Test
    public void listsOptionsCopiesTheAddressAndBuysTheCheckedOption() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.donate);
        shadowOf(Looper.getMainLooper()).idle();
        DonationDialog donation = (DonationDialog) activity.getSupportFragmentManager().findFragmentByTag("Donate");
        RadioGroup options = donation.getDialog().findViewById(R.id.list_products);
        assertEquals(6, options.getChildCount());
        RadioButton small = (RadioButton) options.getChildAt(0);
        assertEquals("Small donation", small.getText().toString());
        assertNotNull(small.getCompoundDrawables()[0]);

        // Pay copies the address and shows an inline message, which is gone after three seconds of
        // looper time.
        donation.getDialog().findViewById(R.id.btn_donate_pay).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("donations@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View message = donation.getDialog().findViewById(R.id.toast_text);
        assertEquals(View.VISIBLE, message.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, message.getVisibility());
        donation.getDialog().findViewById(R.id.buttonDefaultNegative).performClick();

        // Only donate_small counts as paid, so the default option fails, and option 0, "Small
        // donation", succeeds and closes the dialog.
        StoreBilling.setPaidForTest("donate_small");
        assertEquals("The purchase was not completed", pay(-1));
        assertEquals("Thank you for your donation", pay(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Donate"));
    }
}
