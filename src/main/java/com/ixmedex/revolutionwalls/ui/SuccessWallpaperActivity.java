package com.ixmedex.revolutionwalls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.ads.AdFacebookRecyclerAdapter;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import java.io.File;

/**
 * Shown after a download: the saved image with its title and description, a share button and the
 * ad cards. The intent's data is the file's Uri, and the path extra names the same file.
 */
public class SuccessWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_wallpaper);

        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.title)).setText(extras.getString("com.ixmedex.revolutionwalls.extra.SUCCESS_TITLE"));
        ((TextView) findViewById(R.id.description)).setText(extras.getString("com.ixmedex.revolutionwalls.extra.SUCCESS_DESCRIPTION"));
        Glide.with(this)
                .load(new File(extras.getString("com.ixmedex.revolutionwalls.extra.SUCCESS_PATH")))
                .into((ImageView) findViewById(R.id.image));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Intent.createChooser(WallpaperUtils.shareIntent(SuccessWallpaperActivity.this, getIntent().getData()),
                        getString(R.string.share_wallpaper_with)));
            }
        });

        RecyclerView ads = (RecyclerView) findViewById(R.id.list_ads);
        ads.setLayoutManager(new LinearLayoutManager(this));
        ads.setAdapter(new AdFacebookRecyclerAdapter(this));
    }
}
