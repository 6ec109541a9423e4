package com.ixmedex.revolutionwalls.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.bridge.Bridge;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.dialogs.NewChangesDialogActivity;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

/**
 * Routing activity. It opens a link, reports a cancelled download, or starts the app, and finishes
 * immediately, or for a cancelled download once its message is gone.
 */
public class HomeActivity extends AppCompatActivity {
	
	private static final String TAG = HomeActivity.class.getSimpleName();
	
	private SharedPreferences mSharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mSharedPreferences = new SharedPreferences(getApplicationContext());

        // Checked in order: a link extra wins over the cancel-download flag, and normal startup
        // runs only when neither is present.
        if (getIntent().getStringExtra("open_link_firebase") != null) {
            Utils.openLink(HomeActivity.this, getIntent().getStringExtra("open_link_firebase"));
        } else if (getIntent().getBooleanExtra("com.ixmedex.revolutionwalls.extra.CANCEL_DOWNLOAD", false)) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.download_cancelled, Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.error));
            // This activity closes once the message is gone, so the message stays readable.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    finish();
                }
            });
            snackbar.show();
            // Cancels every Bridge request tagged with WallpaperUtils' class name and clears its
            // pending flag.
            Bridge.cancelAll().tag(WallpaperUtils.class.getName()).commit();
            WallpaperUtils.downloadPending = false;
            return;
        } else {
            initApp();
        }
		// Close this activity
		finish();
	}


    /**
     * Begins application setup. If the app has not been initialised before, it begins the first launch
     * intro for the user, else, it loads the MainActivity
     */
    private void initApp() {
		// A missing or false "init_app" means the intro opens instead of MainActivity. The
		// launcher shortcut is added only below API 24.
		if (!mSharedPreferences.getBoolean("init_app", false)) {
			Intent intent = new Intent(HomeActivity.this, NewChangesDialogActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("com.ixmedex.revolutionwalls.extra.INITIALISED_INTRO", false);
			intent.putExtras(extras);
			startActivity(intent);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                setupShortCut(true);
            }

		} else {
			moveToMainActivity();
		}
	}
	
	
	/**
	 * Moves the user to the main Activity of the App
	 */
	protected void moveToMainActivity() {
		startActivity(new Intent(HomeActivity.this, MainActivity.class));

		// Applies a fade to the MainActivity launch just started.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

    /**
     * Create or delete shortcut on launcher. if create is true, creates
     * shortcut, else deletes.
     */
    @SuppressWarnings("deprecation")
    public void setupShortCut(boolean create) {
        // Intent that is stored in the short-cut.

        Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
        // The shortcut opens SplashActivity in a new task, clearing any activities above it.
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent intentShortcut = new Intent();
        intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(getApplicationContext(), R.mipmap.ic_launcher));
        // The launcher broadcast action picks the operation: true installs the shortcut, false
        // uninstalls it.
        if (create) {
            intentShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        } else {
            intentShortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        }
        // Broadcast the intent:
        getApplicationContext().sendBroadcast(intentShortcut);
    }

}
