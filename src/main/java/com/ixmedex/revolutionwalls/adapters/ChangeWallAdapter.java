/*
 * Shows ChangeWallItem wallpapers as cards, each with a name and an image, from a list the adapter
 * owns and callers can add to, remove from, replace or reset. Each view holder forwards taps to an
 * OnItemClickListener with its adapter position. The flag is false for a card tap and true for the
 * menu button or a long press. Binding first shows a tinted, animated placeholder, then loads the
 * item's URI through Glide with a GlidePalette listener keyed by the item's path. addItem and
 * removeItem do not notify, so callers must notify the adapter themselves for the rows to update.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.model.ChangeWall;
import com.ixmedex.revolutionwalls.model.ChangeWallItem;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.github.florent37.glidepalette.GlidePalette;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChangeWallAdapter extends RecyclerView.Adapter<ChangeWallAdapter.WallpaperViewHolder> {
    private static final String TAG = ChangeWallAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * Handed to each holder when it is created; see setOnItemClickListener.
     */
    private OnItemClickListener onItemClickListener;
    private List<ChangeWallItem> mItems;

    /**
     * A non-null collection is copied into a new ArrayList, so later changes to the caller's
     * collection do not reach the adapter; null starts an empty list.
     */
    public ChangeWallAdapter(Activity context, @Nullable Collection<ChangeWallItem> items, OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
        mContext = context;
        if (items == null)
            mItems = new ArrayList<>();
        else {
            Log.d(TAG, "Adapter initialized with data count: " + items.size());
            mItems = new ArrayList<>(items);
        }
    }


    public void addItem(ChangeWallItem wallpaper) {
        if (mItems != null)
            mItems.add(wallpaper);
    }

    /**
     * ArrayList.remove(Object) uses ChangeWallItem's equals and removes only the first match.
     */
    public void removeItem(ChangeWallItem wallpaper) {
        if (mItems != null)
            mItems.remove(wallpaper);
    }

    /**
     * After this, mItems is null. addItem and removeItem then do nothing, while getItemCount and
     * getItemAtPosition throw NullPointerException, so set or cleanDataSet must run before the
     * list is laid out again.
     */
    public void clear() {
        this.mItems = null;
    }

    public void cleanDataSet() {
        mItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Clears the data behind ChangeWall.getChangeWall but leaves mItems as it is, so the notify
     * redraws the same rows unless mItems is also replaced.
     */
    public void removeAllChangeWalls() {
        ChangeWall.getChangeWall(mContext).removeAllChangeWall();
        notifyDataSetChanged();
    }

    /**
     * Unlike the constructor, keeps the caller's list by reference, so later changes to it show
     * through this adapter.
     */
    public void set(List<ChangeWallItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null when the position is out of range, for example when a holder reports
     * RecyclerView.NO_POSITION (-1) for an item that has just been removed.
     */
    public ChangeWallItem getItemAtPosition(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holders keep the listener they got in onCreateViewHolder, so a new listener reaches only
     * holders created after this call.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean hasOnItemClickListener() {
        return onItemClickListener != null;
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_autoset, parent, false);
        return new WallpaperViewHolder(v, this.onItemClickListener);
    }

    @Override
    public void onBindViewHolder(final WallpaperViewHolder holder, final int index) {
        final ChangeWallItem wallpaper = mItems.get(index);
        holder.name.setText(wallpaper.getName());
        // The placeholder drawable is tinted with the theme's colorPrimary and then animated until
        // the image replaces it.
        Drawable iconLoading = holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_placeholder_wallpaper);
        holder.imageProgress.setImageDrawable(TintUtils.createTintedDrawable(iconLoading,
                TintUtils.resolveColor(holder.itemView.getContext(), R.attr.colorPrimary)));
        holder.imageProgress.setVisibility(View.VISIBLE);
        holder.imageProgress.startAnimation(Utils.loadAnimationRes(mContext, R.anim.loading));
        Glide.with(holder.itemView.getContext())
                .load(wallpaper.getUri())
                .asBitmap()
                .animate(android.R.anim.fade_in)
                .centerCrop()
                .listener(GlidePalette.with(wallpaper.getPath())
                        .use(0)
                )
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable bitmapDrawable =
                                RoundedBitmapDrawableFactory.create(holder.itemView.getContext().getResources(), resource);
                        // setCircular(false) keeps the full rectangular bitmap; it is still
                        // wrapped in a RoundedBitmapDrawable rather than the default drawable.
                        bitmapDrawable.setCircular(false);
                        holder.image.setImageDrawable(bitmapDrawable);
                    }
                });
        // Logged as soon as the Glide request is issued, before the bitmap has actually loaded.
        Log.d(TAG, String.format("Wallpaper %d (%s) is complete!", index, wallpaper.getPath()));
    }

    /**
     * The return value is used only for long presses, where it becomes the handled result passed
     * back to the system.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, boolean isMenuClick);
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        OnItemClickListener onItemClickListener;

        CardView card;
        ImageView image;
        TextView name;
        ImageView btnMenu;
        ProgressBar progress;
        ImageView imageProgress;


        public WallpaperViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            this.card = ButterKnife.findById(itemView, R.id.card);
            this.image = ButterKnife.findById(itemView, R.id.image);
            this.name = ButterKnife.findById(itemView, R.id.name);
            this.btnMenu = ButterKnife.findById(itemView, R.id.btn_menu);
            this.progress = ButterKnife.findById(itemView, R.id.progress);
            this.imageProgress = ButterKnife.findById(itemView, R.id.imageProgress);

            btnMenu.setOnClickListener(this);
            card.setOnClickListener(this);
            card.setOnLongClickListener(this);

        }


        /**
         * Dispatches by view id because the same holder listens on both the card and the menu
         * button. getAdapterPosition can be -1 while data is changing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, getAdapterPosition(), false);
                    break;
                case R.id.btn_menu:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, getAdapterPosition(), true);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener this returns false, so the long press is reported as not handled.
            return onItemClickListener != null && onItemClickListener.onItemClick(v, getAdapterPosition(), true);

        }
    }
}
