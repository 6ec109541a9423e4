package com.ixmedex.revolutionwalls.ui.base;

import android.support.v7.widget.Toolbar;

import com.afollestad.assent.AssentActivity;
import com.android.vending.billing.StoreBilling;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;

/**
 * DonationDialog hands the chosen product to purchase(), which asks the store and tells the user
 * the answer. AssentActivity binds Assent to the screen on top and hands it the permission answers.
 */
public abstract class BaseDonateActivity extends AssentActivity {

    public abstract Toolbar getToolbar();

    public void purchase(String productId) {
        if (StoreBilling.purchase(productId)) {
            Utils.showToast(this, R.string.donation_thanks, R.color.successful);
        } else {
            Utils.showToast(this, R.string.donation_not_completed, R.color.error);
        }
    }
}
