/*
 * Feeds a RecyclerView with one circular swatch per ColorPal entry and reports taps through
 * ColorListener. onCreateViewHolder inflates list_item_palette and gives each holder the listener
 * that is current at that moment. setOnItemClickListener therefore has to be called before rows
 * are created, because holders made earlier keep the listener they were given. onBindViewHolder
 * paints and animates the row. A tap then looks the color up again by adapter position through
 * getColor.
 */
package com.taltevio.library.colorpicker.utils;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.taltevio.library.colorpicker.R;
import com.taltevio.library.colorpicker.views.SquareView;

import java.util.ArrayList;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteColorChooserViewHolder> {

    private final Activity mContext;
    /**
     * Kept by reference, not copied, so getItemCount and getColor always read the caller's current
     * list, and edits to it need a notify call on the adapter.
     */
    private final ArrayList<ColorPal> mPalette;

    private ColorListener mListener;

    public PaletteAdapter(Activity context, ArrayList<ColorPal> palette) {
        mContext = context;
        mPalette = palette;
    }

    public void setOnItemClickListener(ColorListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; the holder's click handler
     * filters out NO_POSITION before calling this.
     */
    public int getColor(int position) {
        return mPalette.get(position).getColor();
    }

    @Override
    public PaletteColorChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_palette, parent, false);
        return new PaletteColorChooserViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(PaletteColorChooserViewHolder holder, int position) {
        int color = mPalette.get(position).getColor();

        if (mPalette.get(position).isCheck()) {
            // A 0 to 360 degree arc fills the whole oval of the view's bounds, so the swatch is a
            // full circle when the view is square.
            Shape shape = new ArcShape(0.0f, 360.0f);
            ShapeDrawable bg = new ShapeDrawable(shape);
            bg.getPaint().setColor(color);
            holder.colorItem.setBackground(bg);
        } else {
            Shape shape = new ArcShape(0.0f, 360.0f);
            ShapeDrawable bg = new ShapeDrawable(shape);
            bg.getPaint().setColor(color);
            holder.colorItem.setBackground(bg);
        }

        // The tag carries the packed ARGB int, so code that holds only the view can read its
        // color.
        holder.colorItem.setTag(mPalette.get(position).getColor());
        // The animation is loaded fresh on every bind, so a row animates again each time it is
        // rebound while scrolling.
        holder.colorItem.startAnimation(Utils.loadAnimationRes(mContext, R.anim.color_item));
        Log.d("PaletteAdapter", String.format("Color %d (%s) is complete!", position, color));
    }

    @Override
    public int getItemCount() {
        return mPalette.size();
    }

    /**
     * Not static, so onClick can reach the outer adapter's getColor and its list.
     */
    public class PaletteColorChooserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SquareView colorItem;

        final ColorListener mListener;

        public PaletteColorChooserViewHolder(View itemView, ColorListener listener) {
            super(itemView);

            mListener = listener;
            colorItem = ButterKnife.findById(itemView, R.id.itemColorChooser);

            colorItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the data
            // is changing; skipping the tap then avoids an out-of-range lookup.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                mListener.OnColorClick(v, getAdapterPosition(), getColor(getAdapterPosition()));
        }
    }

    public interface ColorListener {
        void OnColorClick(View v, int position, int color);
    }
}
