/*
 * Builds a list of collection cards from five parallel string arrays in the app resources, with
 * one entry per name. Each card binds a title, an icon drawable looked up by its resource name,
 * and a center-cropped image loaded with Glide. The view holders listen on the card for taps, long
 * taps and touches. A tap or long tap reads the holder's current adapter position and fetches that
 * item's image, name, description and url through the adapter's getters. It then passes them to
 * the ClickListener given to the constructor, with a flag that tells the two gestures apart, while
 * touches only lift and lower the card on Lollipop and later.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixmedex.revolutionwalls.R;

import java.util.ArrayList;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    /**
     * Clave identificativa para el registro de log.
     */
    private static final String TAG = CollectionAdapter.class.getSimpleName();

    /**
     * Referencia a los datos del adaptador.
     */
    private final ArrayList<CollectionItem> mItems;

    /**
     * Receives every tap and long tap from the cards; it is handed to each holder at creation, so
     * one listener serves the whole list.
     */
    private final ClickListener mListener;
    /**
     * Activity used to resolve resources, find icon drawables by name and scope the Glide loads.
     */
    private final Activity mContext;

    /**
     * Conjunto de colores.
     */
    private final int[] mColors;

    /**
     * Constructor principal.
     */
    public CollectionAdapter(final Activity context, final ClickListener listener) {
        mListener = listener;
        mContext = context;

        final Resources r = context.getResources();
        final String[] images = r.getStringArray(R.array.collections_image_url);
        final String[] icons = r.getStringArray(R.array.collections_icon);
        final String[] names = r.getStringArray(R.array.collections_name);
        final String[] descriptions = r.getStringArray(R.array.collections_description);
        final String[] urls = r.getStringArray(R.array.collections_json_url);
        mItems = new ArrayList<>();
        // The list size follows the names array, and each of the other four arrays must have at
        // least as many entries or indexing throws ArrayIndexOutOfBoundsException; surplus entries
        // are ignored, and an empty names array gives an empty list.
        for (int i = 0; i < names.length; i++) {
            mItems.add(new CollectionItem(images[i], icons[i], names[i], descriptions[i], urls[i]));
        }
        // Twelve color resource ids, kept as ids and not resolved to color values here.
        mColors = new int[]{
                R.color.color_red,
                R.color.color_pink,
                R.color.color_purple,
                R.color.color_deeppurple,
                R.color.color_indigo,
                R.color.color_blue,
                R.color.color_cyan,
                R.color.color_teal,
                R.color.color_green,
                R.color.color_yellow,
                R.color.color_orange,
                R.color.color_deeporange
        };
    }

    /**
     * These four getters read the item at the given adapter position, where an index outside 0 to
     * size-1 throws IndexOutOfBoundsException; the holder uses them to build the click callback's
     * arguments.
     */
    public String getCollectionImage(int position) {
        return mItems.get(position).image;
    }

    public String getCollectionName(int position) {
        return mItems.get(position).name;
    }

    public String getCollectionDescription(int position) {
        return mItems.get(position).description;
    }

    public String getCollectionUrl(int position) {
        return mItems.get(position).url;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; every
        // holder shares the adapter's single listener.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection, parent, false);
        return new CollectionViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder holder, final int position) {
        final CollectionItem item = mItems.get(position);

        // Fijamos el nombre al elemento.
        holder.name.setText(item.name);
        // Se busca el drawable por el nombre del icono.
        final int resId = mContext.getResources().getIdentifier(item.icon, "drawable", mContext.getApplicationContext().getPackageName());
        // The icon string names a drawable in the app's own package; the resolved drawable becomes
        // the icon view's background rather than its image content.
        final Drawable iconDrawable = mContext.getResources().getDrawable(resId);
        holder.icon.setBackground(iconDrawable);
        // Glide decodes the image as a Bitmap, center-crops it to the view and shows it without a
        // fade; the custom target lets the bitmap assignment be caught if memory runs out.
        Glide.with(mContext)
                .load(item.image)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // If assigning the bitmap raises OutOfMemoryError, the stack trace is
                        // printed and the view is cleared with null instead of letting the error
                        // propagate.
                        try {
                            int res = (int) Math.floor(Math.random() * mColors.length);
                            super.setResource(resource);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            super.setResource(null);
                        }
                    }
                });
        // Logged once per bind, right after the load is started, not when the image arrives.
        Log.d(TAG, String.format("Collection %d (%s) is complete!", position, item.name));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * One method covers both gestures: shouldLongClick is false for a tap and true for a long tap,
     * and the item's fields come along so the receiver does not have to query the adapter.
     */
    public static interface ClickListener {

        /**
         * @param view     The view that was clicked.
         * @param position The position in the adapter of the view.
         * @return {@code true} if the click was consumed.
         */
        public boolean onClick(final View view, final int position, final String image, final String name, final String description, final String url, boolean shouldLongClick);
    }


    /**
     * Inner, non-static class so it can call the adapter's getters for the clicked row; the card
     * view, not the whole item view, receives all three listeners.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        final ClickListener mListener;

        final CardView card;

        final ImageView image, imageProgress, icon;

        final TextView name;

        public CollectionViewHolder(final View itemView, final ClickListener listener) {
            super(itemView);
            mListener = listener;
            card = ButterKnife.findById(itemView, R.id.card);
            image = ButterKnife.findById(itemView, R.id.image);
            name = ButterKnife.findById(itemView, R.id.title);
            imageProgress = ButterKnife.findById(itemView, R.id.imageProgress);
            icon = ButterKnife.findById(itemView, R.id.icon);
            card.setOnClickListener(this);
            card.setOnLongClickListener(this);
            card.setOnTouchListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The listener's return value is ignored here because View.OnClickListener returns
            // nothing; the position is read at click time, so it matches the item the row shows
            // now.
            mListener.onClick(v, getAdapterPosition(), getCollectionImage(getAdapterPosition()), getCollectionName(getAdapterPosition()), getCollectionDescription(getAdapterPosition()), getCollectionUrl(getAdapterPosition()), false);
        }

        @Override
        public boolean onLongClick(final View v) {
            // Returning the listener's result tells Android whether the long press was consumed;
            // if it returns false, the release can still fire onClick as well.
            return mListener.onClick(v, getAdapterPosition(), getCollectionImage(getAdapterPosition()), getCollectionName(getAdapterPosition()), getCollectionDescription(getAdapterPosition()), getCollectionUrl(getAdapterPosition()), true);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onTouch(final View v, final MotionEvent event) {
            // A press raises the card to translationZ 5 and a release or cancel animates it back
            // to 0; translationZ exists only from Lollipop, hence the runtime checks.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        v.animate().translationZ(5).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        v.animate().translationZ(0).start();
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the card's own click and long-click
            // detection still runs.
            return false;
        }
    }

    /**
     * Datos de cada elemento de la lista
     */
    public static class CollectionItem {
        /**
         * Plain holder of one row's strings, each taken directly from the resource arrays by
         * index.
         */
        public String image;
        public final String icon;
        public final String name;
        public final String description;
        public String url;

        /**
         * @param name La info del nombre.
         */
        public CollectionItem(final String image, final String icon, final String name, final String description, final String url) {
            super();
            this.image = image;
            this.icon = icon;
            this.name = name;
            this.description = description;
            this.url = url;
        }
    }


}
