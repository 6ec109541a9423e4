package com.ixmedex.revolutionwalls.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the launcher shortcut HomeActivity installs. It only forwards to HomeActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
