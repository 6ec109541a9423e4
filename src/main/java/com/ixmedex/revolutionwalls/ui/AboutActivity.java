package com.ixmedex.revolutionwalls.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.AboutDeveloperAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.dialogs.DonationDialog;
import com.ixmedex.revolutionwalls.dialogs.LibraryImplementsDialog;
import com.ixmedex.revolutionwalls.dialogs.TranslatorsDialog;
import com.ixmedex.revolutionwalls.ui.base.BaseDonateActivity;

/**
 * Lists the people behind the app. The menu opens the translators, the libraries used and,
 * when enabled, the donation dialog.
 */
public class AboutActivity extends BaseDonateActivity {

    public static final String TAG = AboutActivity.class.getSimpleName();

    private Toolbar mToolbar;

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AboutDeveloperAdapter(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        menu.findItem(R.id.donate).setVisible(Config.get().donationEnabled());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.translators:
                new TranslatorsDialog().show(getSupportFragmentManager(), "Translators");
                break;
            case R.id.libraries:
                new LibraryImplementsDialog().show(getSupportFragmentManager(), "Libraries");
                break;
            case R.id.donate:
                DonationDialog.create(TAG).show(getSupportFragmentManager(), "Donate");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
