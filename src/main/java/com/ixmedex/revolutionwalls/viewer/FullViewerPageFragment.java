package com.ixmedex.revolutionwalls.viewer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

/**
 * One page of the viewers: a wallpaper at full size, its thumbnail shown first at the size of the
 * tapped grid cell while the source loads.
 */
public class FullViewerPageFragment extends Fragment {

    public static FullViewerPageFragment create(WallpaperUtils.Wallpaper wallpaper, int thumbWidth, int thumbHeight) {
        FullViewerPageFragment page = new FullViewerPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPER", wallpaper);
        args.putInt("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH", thumbWidth);
        args.putInt("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT", thumbHeight);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = (ImageView) inflater.inflate(R.layout.fragment_viewer_page, container, false);
        WallpaperUtils.Wallpaper wallpaper = (WallpaperUtils.Wallpaper) getArguments().getSerializable("com.ixmedex.revolutionwalls.extra.WALLPAPER");
        int thumbWidth = getArguments().getInt("com.ixmedex.revolutionwalls.extra.VIEW_WIDTH");
        int thumbHeight = getArguments().getInt("com.ixmedex.revolutionwalls.extra.VIEW_HEIGHT");

        DrawableRequestBuilder<String> thumbnail = Glide.with(this).load(wallpaper.getListingImageUrl());
        // A caller that has no cell size passes -1 (or 0 before layout), which Glide refuses.
        if (thumbWidth > 0 && thumbHeight > 0) thumbnail.override(thumbWidth, thumbHeight);
        Glide.with(this)
                .load(wallpaper.wallpaper_url_source)
                .thumbnail(thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the full-screen preview a tap shows or hides the home-screen widgets.
                if (getActivity() instanceof FullViewerActivity) {
                    ((FullViewerActivity) getActivity()).toggle();
                }
            }
        });
        return image;
    }

    /**
     * Only the page on screen shows its menu items.
     */
    public void setIsActive(boolean active) {
        setMenuVisibility(active);
    }
}
