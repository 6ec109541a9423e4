/*
 * A RecyclerView adapter that shows wallpaper cards, either from a full WallpapersHolder or from a
 * filtered list. While the filtered list is non-null, it takes precedence for counting, lookup and
 * binding. filter() rebuilds that list by a case-insensitive substring search and sets it back to
 * null when nothing matches. Each bind fills in the card's badge, texts and favorite toggle. It
 * then shows or hides the bottom bar by comparing the configured grid width with the saved column
 * count, and starts a placeholder animation before Glide loads the image. Taps and long presses on
 * a card go to the OnItemClickListener with the adapter position.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.ixmedex.revolutionwalls.fragments.FavoritesFragment;
import com.ixmedex.revolutionwalls.util.KeepRatio;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This adapter creates the Wallpaper Cards and fills it with the corresponding information.
 *
 * @see WallpaperAdapter.WallpaperViewHolder
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    /**
     * filter() stops collecting matches once this many are found, so a search shows at most 50
     * cards.
     */
    public static final int SEARCH_RESULT_LIMIT = 50;
    private static final String TAG = WallpaperAdapter.class.getSimpleName();
    private final Object LOCK = new Object();
    private final Activity context;
    private final OnItemClickListener mListener;
    private final String[] mColors;
    /**
     * When non-null, this list replaces mWallpapers for getItemCount, getItemAtPosition and
     * onBindViewHolder. Null means the full holder is shown.
     */
    private ArrayList<WallpaperUtils.Wallpaper> mFiltered;
    private WallpaperUtils.WallpapersHolder mWallpapers;
    private com.ixmedex.revolutionwalls.helper.SharedPreferences sharedPreferences;


    public WallpaperAdapter(Activity context, OnItemClickListener listener) {
        this.context = context;
        mListener = listener;
        mColors = new String[]{"#1A9C27B0", "#1A673AB7", "#1A3F51B5", "#1A2296F3", "#1A00A9F4", "#1A009688"};
    }

    public WallpaperUtils.WallpapersHolder getWallpapers() {
        return mWallpapers;
    }

    /**
     * getItemCount reports 0 afterwards. The view itself is refreshed by the next call that
     * notifies.
     */
    public void clear() {
        mWallpapers = null;
        mFiltered = null;
    }

    /**
     * A null term, or having no data yet, drops the filter and shows everything. Otherwise the
     * term and each field are lowercased with the default locale, so "Sky" matches a name such as
     * "Blue Sky".
     */
    public void filter(String term) {
        if (term == null || mWallpapers == null) {
            mFiltered = null;
            notifyDataSetChanged();
            return;
        }
        term = term.toLowerCase(Locale.getDefault());
        mFiltered = new ArrayList<>();
        for (WallpaperUtils.Wallpaper wallpaper : mWallpapers.wallpapers) {
            // The check runs before each match test, so the list never grows past
            // SEARCH_RESULT_LIMIT.
            if (mFiltered.size() == SEARCH_RESULT_LIMIT)
                break;
            if (wallpaper.wallpaper_name.toLowerCase(Locale.getDefault()).contains(term) || wallpaper.author_name.toLowerCase(Locale.getDefault()).contains(term) || wallpaper.wallpaper_category.toLowerCase(Locale.getDefault()).contains(term))
                mFiltered.add(wallpaper);
        }
        // An empty result is turned back into null, so the grid falls back to the full list
        // instead of showing no cards.
        if (mFiltered.size() == 0)
            mFiltered = null;
        notifyDataSetChanged();
    }

    /**
     * Replaces the full data. An existing filtered list still wins over it until it is cleared or
     * set to null.
     */
    public void set(WallpaperUtils.WallpapersHolder wallpapers) {
        mWallpapers = wallpapers;
        notifyDataSetChanged();
    }

    /**
     * Installs a ready-made list as the filtered view directly, without the search limit or any
     * matching.
     */
    public void set(ArrayList<WallpaperUtils.Wallpaper> wallpapers) {
        mFiltered = wallpapers;
        notifyDataSetChanged();
    }

    public WallpaperUtils.Wallpaper getItemAtPosition(int pos) {
        // Positions outside 0..getItemCount()-1 return null instead of throwing. Like
        // onBindViewHolder, lookup uses the filtered list while there is one.
        return pos >= 0 && pos < getItemCount() ? (mFiltered != null ? mFiltered.get(pos) : mWallpapers.get(pos)) : null;
    }

    /**
     * Rebuilds the favorites list only if the new fragment's getFavoriteAdapter returns an
     * adapter. It empties that adapter and refills it from the stored favorites, then notifies
     * this adapter.
     */
    public void loadFavorites(Context context) {
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        if (favoritesFragment.getFavoriteAdapter() != null) {
            favoritesFragment.getFavoriteAdapter().cleanDataSet();
            favoritesFragment.getFavoriteAdapter().set(com.ixmedex.revolutionwalls.model.Favorites.getFavorites(context).getFavoritesList());
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates the 'list_item_wallpaper' XML for a new RecyclerView item.
     */
    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_wallpaper, parent, false);
        return new WallpaperViewHolder(v, mListener);
    }

    /**
     * Fills the Card with info when it reaches a RecyclerView item position.
     *
     * @see WallpaperAdapter.WallpaperViewHolder
     */
    @Override
    public void onBindViewHolder(final WallpaperViewHolder holder, int pos) {
        // Rebuilt on every bind and read below for the saved grid column count.
        sharedPreferences = new com.ixmedex.revolutionwalls.helper.SharedPreferences(holder.itemView.getContext());
        final WallpaperUtils.Wallpaper wallpaper = mFiltered != null ? mFiltered.get(pos) : mWallpapers.get(pos);

        Drawable tickNew = Utils.getDrawableWithShadow(context, R.drawable.ic_new);
        if (tickNew != null) {
            holder.tick_new.setImageDrawable(tickNew);
        }
        // The recent flag is a string. Only a case-insensitive "true" shows the badge, and any
        // other value hides it, which matters because holders are recycled.
        if (wallpaper.wallpaper_is_recent.equalsIgnoreCase("true")) {
            holder.tick_new.setVisibility(View.VISIBLE);
        } else {
            holder.tick_new.setVisibility(View.GONE);
        }

        holder.name.setText(wallpaper.wallpaper_name);
        holder.author.setText(wallpaper.author_name);
        // Tags each card by its bound position, for example "view_3".
        holder.itemView.setTag("view_" + pos);

        // The icon is set from the stored favorite state on every bind, so a recycled card never
        // keeps the previous wallpaper's icon.
        if (com.ixmedex.revolutionwalls.model.Favorites.getFavorites(holder.itemView.getContext()).isFavorite(wallpaper)) {
            Drawable drawableFavorite = holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_action_favorite_broken);
            holder.favortite.setImageDrawable(TintUtils.createTintedDrawable(drawableFavorite, holder.itemView.getContext().getResources().getColor(R.color.accent_dark)));
        } else {
            Drawable drawableFavorite_outline = holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_action_favorite_outline);
            holder.favortite.setImageDrawable(TintUtils.createTintedDrawable(drawableFavorite_outline, TintUtils.resolveColor(holder.itemView.getContext(), R.attr.colorAccent)));
        }

        // A new listener is attached on each bind and captures this wallpaper. It checks the state
        // at tap time, flips it, swaps the icon to match and then refreshes the favorites list.
        holder.favortite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.ixmedex.revolutionwalls.model.Favorites.getFavorites(holder.itemView.getContext()).isFavorite(wallpaper)) {
                    com.ixmedex.revolutionwalls.model.Favorites.getFavorites(holder.itemView.getContext()).removeFavorite(wallpaper);
                    Drawable drawableFavorite = holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_action_favorite_outline);
                    holder.favortite.setImageDrawable(TintUtils.createTintedDrawable(drawableFavorite, TintUtils.resolveColor(holder.itemView.getContext(), R.attr.colorAccent)));
                    loadFavorites(holder.itemView.getContext());
                } else {
                    com.ixmedex.revolutionwalls.model.Favorites.getFavorites(holder.itemView.getContext()).addFavorite(wallpaper);
                    Drawable drawableFavorite = holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_action_favorite_broken);
                    holder.favortite.setImageDrawable(TintUtils.createTintedDrawable(drawableFavorite, holder.itemView.getContext().getResources().getColor(R.color.accent_dark)));
                    loadFavorites(holder.itemView.getContext());
                }
            }
        });

        // getHeight returns 0 if the bottom bar has not been laid out yet. In that case the extra
        // bottom padding added below is 0.
        int height = holder.layout_bottom.getHeight();
        int pad = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.content_inset_more);
        // The saved column count falls back to the configured width when unset. With a configured
        // width of 2 or less, the bar shows only at 2 or fewer saved columns; with 3, it hides at
        // 4 or more; with 4 or more, it hides at 5 or more. Example: configured 3, saved 4 gives
        // equal padding on all sides and no bar.
        if (Config.get().gridWidthWallpaper() <= 2) {
            if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) <= 2) {
                holder.imageProgress.setPadding(pad, pad, pad, pad + height);
                holder.layout_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.imageProgress.setPadding(pad, pad, pad, pad);
                holder.layout_bottom.setVisibility(View.GONE);
            }
        } else if (Config.get().gridWidthWallpaper() == 3) {
            if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) >= 4) {
                holder.imageProgress.setPadding(pad, pad, pad, pad);
                holder.layout_bottom.setVisibility(View.GONE);
            } else {
                holder.imageProgress.setPadding(pad, pad, pad, pad + height);
                holder.layout_bottom.setVisibility(View.VISIBLE);
            }
        } else if (Config.get().gridWidthWallpaper() >= 4) {
            if (sharedPreferences.getInteger("grid_column_wallpapers", Config.get().gridWidthWallpaper()) >= 5) {
                holder.imageProgress.setPadding(pad, pad, pad, pad);
                holder.layout_bottom.setVisibility(View.GONE);
            } else {
                holder.imageProgress.setPadding(pad, pad, pad, pad + height);
                holder.layout_bottom.setVisibility(View.VISIBLE);
            }
        }

        int idx = (int) (Math.floor(Math.random() * mColors.length));

        // mutate() gives this card its own drawable state, so tinting it does not change the
        // placeholder shown in other cards.
        Drawable drawableSmall = holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_placeholder_wallpaper);
        holder.imageProgress.setImageDrawable(TintUtils.createTintedDrawable(drawableSmall.mutate(), TintUtils.resolveColor(holder.itemView.getContext(), R.attr.colorPrimary)));
        holder.imageProgress.setVisibility(View.VISIBLE);
        // The loading animation runs on the placeholder view, which stays visible behind the image
        // while Glide loads.
        holder.imageProgress.startAnimation(Utils.loadAnimationRes(context, R.anim.loading));

        // The image fades in, is transformed by KeepRatio, and the transformed result is cached on
        // disk. A thumbnail at 0.7 of the target size is requested alongside the full load.
        Glide.with(holder.itemView.getContext()).load(wallpaper.getListingImageUrl())
                .animate(android.R.anim.fade_in)
                .transform(new KeepRatio(context))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.7f)
                .into(holder.image);


        // Glide loads asynchronously, so this is logged once the request is queued, not when the
        // image arrives.
        Log.d(TAG, String.format("Wallpaper %d (%s) is complete!", pos, wallpaper.getListingImageUrl()));
    }

    /**
     * Grows the view from zero to full size around its own centre over 700 ms.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    /**
     * Fades the view in from fully transparent to opaque over 700 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    /**
     * Uses the filtered list first, then the full holder, and returns 0 when neither is set.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (mFiltered != null) {
            size = mFiltered.size();
        } else if (mWallpapers != null)
            size = mWallpapers.length();
        return size;
    }

    /**
     * The position comes from getAdapterPosition and longClick tells a tap from a long press. For
     * long presses, the returned value decides whether the press is consumed.
     */
    public interface OnItemClickListener {
        public boolean onClick(View view, int position, boolean longClick);
    }

    /**
     * The ViewHolder will accept views from inflated 'list_item_wallpaper' XML.
     */
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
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

        /**
         * Looks up all child views once, then routes both taps and long presses on the card back
         * to this holder.
         */
        public WallpaperViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            card = ButterKnife.findById(itemView, R.id.card);
            layout_bottom = ButterKnife.findById(itemView, R.id.layout_bottom);
            image = ButterKnife.findById(itemView, R.id.image);
            tick_new = ButterKnife.findById(itemView, R.id.tick_new);
            name = ButterKnife.findById(itemView, R.id.name);
            author = ButterKnife.findById(itemView, R.id.author);
            favortite = ButterKnife.findById(itemView, R.id.favortite);
            progress = ButterKnife.findById(itemView, R.id.progress);
            imageProgress = ButterKnife.findById(itemView, R.id.imageProgress);
            card.setOnClickListener(this);
            card.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when no listener was given.
            if (mListener != null)
                mListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's boolean is passed back to the framework as the long-click result.
            return mListener.onClick(view, getAdapterPosition(), true);
        }
    }
}
