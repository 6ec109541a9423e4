/*
 * Feeds a RecyclerView grid in which every tenth row, starting at row 0, is a native ad and the
 * other rows are wallpapers from a WallpapersHolder given through set. getItemViewType picks the
 * row kind from the position alone, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder either pulls the next ad from the NativeAdsManager or maps the row back to a
 * wallpaper index and hands that wallpaper to WallpaperViewHolder. Wallpaper holders read the
 * saved grid column count to choose the placeholder padding and whether the bottom bar shows, then
 * load the image with Glide. Clicks reach the OnItemClickListener with the row position, ad rows
 * included.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.util.KeepRatio;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class WallpaperAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = WallpaperAdsAdapter.class.getSimpleName();
    /**
     * Passed to WallpaperViewHolder.bindView, which uses it for the shadowed badge drawable, the
     * loading animation and the KeepRatio transform.
     */
    private final Activity context;

    private NativeAdsManager mAds;
    /**
     * Holds the last ad taken from mAds; each ad-row bind overwrites it, and only the bind call
     * right after reads it.
     */
    private NativeAd mAd = null;

    private WallpaperUtils.WallpapersHolder mWallpapers;

    /**
     * View type codes. getItemViewType returns one of them, and both holder methods test only for
     * AD_TYPE, so any other value is treated as a wallpaper row.
     */
    private int WALLPAPER_TYPE = 0;
    private int AD_TYPE = 2;

    private final OnItemClickListener mListener;

    public WallpaperAdsAdapter(Activity context, NativeAdsManager adManager, NativeAd ad, OnItemClickListener listener) {
        this.context = context;
        mAds = adManager;
        mAd = ad;
        mListener = listener;
    }

    public WallpaperUtils.WallpapersHolder getWallpapers() {
        return mWallpapers;
    }

    public void filter(String text) { // Do nothing
    }

    /**
     * Drops the held list so getItemCount returns 0; unlike set, no change notification is sent
     * here.
     */
    public void clear() {
        mWallpapers = null;
    }

    /**
     * Replaces the list and rebinds every row; the row count and ad slots are recomputed from the
     * new length in getItemCount.
     */
    public void set(WallpaperUtils.WallpapersHolder wallpapers) {
        this.mWallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0, 10, 20 and so on are ads. This rule must match the index mapping in
        // onBindViewHolder and the count in getItemCount, or wallpaper indexes drift off by the
        // number of ads.
        return position % 10 == 0 ?  AD_TYPE: WALLPAPER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Every code other than AD_TYPE gets the wallpaper layout, and only wallpaper holders
        // receive the click listener.
        if (viewType == AD_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_native_ad_static, parent, false);
            viewHolder = new AdViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_wallpaper, parent, false);
            viewHolder = new WallpaperViewHolder(v, mListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == AD_TYPE) {
            // A new ad is requested on every bind, so an ad row that scrolls out and back shows
            // whatever ad the manager hands out next. Until the manager has loaded, the row shows
            // the "No Ad" placeholder.
            if (mAds != null && mAds.isLoaded()) {
                mAd = mAds.nextNativeAd();
                ((AdViewHolder) holder).bindView(mAd);
            } else {
                ((AdViewHolder) holder).bindView(null);
            }
        } else {
            // Ad rows are never bound here. Each position is shifted back by the ad rows at and
            // before it, e.g. position 3 shows wallpaper 2 and position 11 shows wallpaper 9.
            position = position - position / 10 - 1;
            // The mapped index, not the row position, is what get, bindView and the log receive;
            // for the last row counted by getItemCount it is length() - 1, e.g. row 13 of 14 maps
            // to wallpaper 11.
            WallpaperUtils.Wallpaper wallpaper = mWallpapers.get(position);
            ((WallpaperViewHolder)holder).bindView(context, wallpaper, position);

            Log.d(TAG, String.format("Wallpaper %d (%s) is complete!",
                    position, wallpaper.getListingImageUrl()));
        }
    }

    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // No holder yields no rows. An empty holder still yields one row, so the ad slot at
        // position 0 can appear on its own. Every ad row leads nine wallpapers: with 12 wallpapers
        // there are 14 rows, and two of them (0 and 10) are ads.
        if (mWallpapers == null) return 0;
        // (n + 8) / 9 is n / 9 rounded up, so 9 wallpapers add 1 ad row and 10 add 2.
        return (mWallpapers.length() != 0 ? mWallpapers.length() + (mWallpapers.length() + 8) / 9 : mWallpapers.length() + 1);
    }

    /**
     * Holds the static ad layout's card, cover image and title; the card is the view registered
     * with the ad.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private CardView mContainer;
        private ImageView mAdMedia;
        private TextView mAdTitle;

        public AdViewHolder(View view) {
            super(view);
            mContainer = (CardView) view.findViewById(R.id.card);
            mAdMedia = (ImageView) view.findViewById(R.id.native_ad_media);
            mAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        }

        public void bindView(NativeAd ad) {
            if (ad == null) {
                // Placeholder used while the manager has not loaded; only the title is set on this
                // path.
                mAdTitle.setText("No Ad");

            } else {
                mAdTitle.setText(ad.getAdTitle());
                // Glide fetches the ad's cover image URL with a fade-in and keeps the transformed
                // result in its disk cache.
                Glide.with(itemView.getContext())
                        .load(ad.getAdCoverImage().getUrl())
                        .animate(android.R.anim.fade_in)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(mAdMedia);

                // Registering the card lets the ad SDK handle taps on it and track its impression.
                ad.registerViewForInteraction(mContainer);
            }
        }
    }

    /**
     * Binds one wallpaper card and forwards both clicks and long clicks on the card to the shared
     * listener.
     */
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        final OnItemClickListener mListener;

        final CardView card;
        final LinearLayout layout_bottom;
        final ImageView image;
        final ImageView tick_new;
        final TextView name;
        final TextView author;
        final ImageView favortite;
        final ProgressBar progress;
        final ImageView imageProgress;

        public WallpaperViewHolder(View view, OnItemClickListener listener) {
            super(view);
            mListener = listener;
            card = ButterKnife.findById(view, R.id.card);
            layout_bottom = ButterKnife.findById(view, R.id.layout_bottom);
            image = ButterKnife.findById(view, R.id.image);
            tick_new = ButterKnife.findById(view, R.id.tick_new);
            name = ButterKnife.findById(view, R.id.name);
            author = ButterKnife.findById(view, R.id.author);
            favortite = ButterKnife.findById(view, R.id.favortite);
            progress = ButterKnife.findById(view, R.id.progress);
            imageProgress = ButterKnife.findById(view, R.id.imageProgress);

            card.setOnClickListener(this);
            card.setOnLongClickListener(this);
        }

        public void bindView(Activity context, WallpaperUtils.Wallpaper wallpaper, int position) {
            // A new preferences helper is built on every bind, only to read the saved column count
            // below.
            SharedPreferences sharedPreferences = new SharedPreferences(itemView.getContext());
            
            // "New" badge
            Drawable ic_new = com.ixmedex.revolutionwalls.util.Utils.getDrawableWithShadow(context, R.drawable.ic_new);
            if (ic_new != null) {
                tick_new.setImageDrawable(ic_new);
            }
            // The badge shows only when this string equals "true" in any letter case; every other
            // value hides it, so a recycled holder never keeps a stale badge.
            if (wallpaper.wallpaper_is_recent.equalsIgnoreCase("true")) {
                tick_new.setVisibility(View.VISIBLE);
            } else {
                tick_new.setVisibility(View.GONE);
            }
            // Title
            name.setText(wallpaper.wallpaper_name);
            
            // Author
            author.setText(wallpaper.author_name);
            
            // Set tag
            itemView.setTag("view_" + position);
            
            // Placeholder padding and bottom bar visibility depend on the grid column count
            int height_bottom = layout_bottom.getHeight();
            // height_bottom is the bar's current height, which stays 0 until the card has been
            // laid out once. When the bar is visible, the placeholder gets that much extra bottom
            // padding so it clears the bar.
            int padding_more = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.content_inset_more);
            // The saved column count, defaulting to the configured one, decides whether the bar
            // shows, with a threshold that depends on the configured width. For example,
            // configured 3 with saved 4 hides the bar and pads evenly, while configured 4 with
            // saved 4 keeps the bar.
            if (Config.get().gridWidthWallpaper() <= 2) {
                if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) <= 2) {
                    imageProgress.setPadding(padding_more, padding_more, padding_more, padding_more + height_bottom);
                    layout_bottom.setVisibility(View.VISIBLE);
                } else {
                    imageProgress.setPadding(padding_more, padding_more, padding_more, padding_more);
                    layout_bottom.setVisibility(View.GONE);
                }
                
            } else if (Config.get().gridWidthWallpaper() == 3) {
                if (sharedPreferences.getInteger("grid_column_wallpapers",Config.get().gridWidthWallpaper()) >= 4) {
                    imageProgress.setPadding(padding_more, padding_more, padding_more, padding_more);
                    layout_bottom.setVisibility(View.GONE);
                } else {
                    imageProgress.setPadding(padding_more, padding_more, padding_more, padding_more + height_bottom);
                    layout_bottom.setVisibility(View.VISIBLE);
                }
                
            } else if (Config.get().gridWidthWallpaper() >= 4) {
                if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) >= 5) {
                    imageProgress.setPadding(padding_more, padding_more, padding_more, padding_more);
                    layout_bottom.setVisibility(View.GONE);
                } else {
                    imageProgress.setPadding(padding_more, padding_more, padding_more, padding_more + height_bottom);
                    layout_bottom.setVisibility(View.VISIBLE);
                }
            }
            
            Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_placeholder_wallpaper);
            // mutate gives this view its own drawable state, so the colorPrimary tint does not
            // spread to other users of the same placeholder resource.
            imageProgress.setImageDrawable(TintUtils.createTintedDrawable(drawable.mutate(), TintUtils.resolveColor(itemView.getContext(), R.attr.colorPrimary)));
            imageProgress.setVisibility(View.VISIBLE);

            imageProgress.startAnimation(Utils.loadAnimationRes(context, R.anim.loading));
            // Glide loads the listing URL into image, showing a 0.7-size thumbnail first, applying
            // KeepRatio and caching the transformed result on disk.
            Glide.with(itemView.getContext())
                    .load(wallpaper.getListingImageUrl())
                    .animate(android.R.anim.fade_in)
                    .transform(new KeepRatio(context))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.7f)
                    .into(image);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition is the row index with ad rows counted, not the wallpaper
                // index bindView got, and it is NO_POSITION while the adapter is mid-update.
                mListener.onClick(v, getAdapterPosition(), false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long click counts as handled only when a listener exists and returns true.
            return mListener != null && mListener.onClick(v, getAdapterPosition(), true);
        }
    }

    // Define the listener interface
    public interface OnItemClickListener {
        /**
         * position is the adapter row; the return value matters only for long clicks, where true
         * marks the event handled.
         */
        boolean onClick(View view, int position, boolean isLongClick);
    }
}
