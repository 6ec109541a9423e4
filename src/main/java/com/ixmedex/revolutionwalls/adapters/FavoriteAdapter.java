package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.model.Favorites;
import com.ixmedex.revolutionwalls.util.KeepRatio;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the favorite wallpapers as cards of the 'list_item_wallpaper' layout. The adapter keeps
 * its own copy of the list, so emptying it never touches the list held by Favorites.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    private final Activity mContext;
    private List<WallpaperUtils.Wallpaper> mList;
    private OnItemClickListener mListener;

    public FavoriteAdapter(List<WallpaperUtils.Wallpaper> list, Activity context) {
        mContext = context;
        mList = new ArrayList<>(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public List<WallpaperUtils.Wallpaper> getList() {
        return mList;
    }

    public void set(List<WallpaperUtils.Wallpaper> list) {
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Drops the items without calling notifyDataSetChanged.
     */
    public void clear() {
        mList.clear();
    }

    /**
     * Drops the items and tells the RecyclerView.
     */
    public void cleanDataSet() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes every stored favorite, then empties the list shown.
     */
    public void removeAllFavorites() {
        Favorites.getFavorites(mContext).removeAllFavorites();
        cleanDataSet();
    }

    @Override
    public WallpaperAdapter.WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wallpaper, parent, false);
        // The wallpaper grid's holder, with its click handling passed on to this adapter's listener.
        return new WallpaperAdapter.WallpaperViewHolder(v, new WallpaperAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View view, int position, boolean longClick) {
                return mListener != null && mListener.onItemClick(view, position, longClick);
            }
        });
    }

    @Override
    public void onBindViewHolder(WallpaperAdapter.WallpaperViewHolder holder, int position) {
        WallpaperUtils.Wallpaper wallpaper = mList.get(position);

        holder.name.setText(wallpaper.wallpaper_name);
        holder.author.setText(wallpaper.author_name);
        // Every item here is a favorite, so the toggle and the "new" badge of the wallpaper grid
        // are not shown.
        holder.favortite.setVisibility(View.GONE);
        holder.tick_new.setVisibility(View.GONE);

        Drawable placeholder = mContext.getResources().getDrawable(R.drawable.ic_placeholder_wallpaper);
        holder.imageProgress.setImageDrawable(TintUtils.createTintedDrawable(placeholder.mutate(), TintUtils.resolveColor(mContext, R.attr.colorPrimary)));
        holder.imageProgress.setVisibility(View.VISIBLE);
        holder.imageProgress.startAnimation(Utils.loadAnimationRes(mContext, R.anim.loading));

        Glide.with(holder.itemView.getContext()).load(wallpaper.getListingImageUrl())
                .animate(android.R.anim.fade_in)
                .transform(new KeepRatio(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.7f)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Receives the clicked card, its position and whether it was a long press; the return value
     * is the long press's consumed flag.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View v, int position, boolean longClick);
    }
}
