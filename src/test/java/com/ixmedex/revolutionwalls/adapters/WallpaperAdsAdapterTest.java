/*
 * Checks that WallpaperAdsAdapter puts an ad row at every tenth position and the wallpapers, in
 * order, on the rows between them. Twenty named wallpapers go in through set, and each row is
 * created and bound by hand. The names read back from the non-ad rows must equal the input list.
 */
package com.ixmedex.revolutionwalls.adapters;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAdsAdapterTest {

    @Test
    public void everyWallpaperGetsItsRowBetweenTheAdRows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WallpaperAdsAdapter adapter = new WallpaperAdsAdapter(activity, null, null, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        assertEquals(0, adapter.getItemCount());
        WallpaperUtils.Wallpaper[] all = new WallpaperUtils.Wallpaper[20];
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.length; i++) {
            all[i] = new WallpaperUtils.Wallpaper();
            all[i].wallpaper_name = "Wall " + i;
            all[i].wallpaper_is_recent = "";
            names.add(all[i].wallpaper_name);
        }
        adapter.set(new WallpaperUtils.WallpapersHolder(all));
        List<String> shown = new ArrayList<>();
        // createViewHolder and bindViewHolder are called directly, so no layout pass or scrolling
        // is needed to reach every position.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView name = holder.itemView.findViewById(R.id.name);
            // Positions 0, 10 and 20 are the ad rows. Position 1 shows Wall 0, position 9 shows
            // Wall 8, position 11 shows Wall 9, and position 21 shows Wall 18.
            if (position % 10 != 0) shown.add(name.getText().toString());
        }
        assertEquals(names, shown);
    }
}
