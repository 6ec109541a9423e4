/*
 * Lists translators, one card per entry, built from three parallel resource arrays holding the
 * avatar url, name and language. Each bind paints an oval background with the next color from a
 * cycle of seven, which starts at a random index. It then fills the image: urls containing InsWall
 * get a static icon tinted white, and other non-empty urls get a circular avatar loaded by Glide.
 * A null or empty url, or a failed load, gets a white person icon instead. Colors follow the order
 * of binds rather than positions, so a row can change color when it is rebound.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.taltevio.library.colorpicker.utils.Palette;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.DisplayUtil;
import com.ixmedex.revolutionwalls.util.TintUtils;

import java.util.ArrayList;

public class TranslatorsAdapter extends RecyclerView.Adapter<TranslatorsAdapter.MainViewHolder> {

    /**
     * Clave identificativa para el registro de log.
     */
    private static final String TAG = TranslatorsAdapter.class.getSimpleName();

    /**
     * Referencia a los datos del adaptador.
     */
    private final ArrayList<TranslatorItem> mItems;

    /**
     * Referencia al contexto donde sera ejecutado el adaptador.
     */
    private final Activity mContext;

    /**
     * Conjunto de colores.
     */
    private final int[] mColors;
    /**
     * Index into mColors for the next bind; it advances on every bind, not per position, and wraps
     * to 0 after the last color.
     */
    private int indexColor;

    /**
     * Constructor principal.
     */
    public TranslatorsAdapter(final Activity context) {
        mContext = context;

        final Resources r = context.getResources();
        final String[] urls = r.getStringArray(R.array.translators_url);
        final String[] names = r.getStringArray(R.array.translators_name);
        final String[] lenguages = r.getStringArray(R.array.translators_lenguage);
        mItems = new ArrayList<>();
        // The row count follows the names array; urls and lenguages need at least as many entries
        // or indexing throws.
        for (int i = 0; i < names.length; i++) {
            mItems.add(new TranslatorItem(urls[i], names[i], lenguages[i]));
        }
        // Seven color values resolved once with ContextCompat, each passed through
        // TintUtils.adjustAlpha with factor 1.0f.
        mColors = new int[]{
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_pink), 1.0f),
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_purple), 1.0f),
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_indigo), 1.0f),
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_lightblue), 1.0f),
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.accent_1_dark), 1.0f),
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.successful), 1.0f),
                TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_deeporange), 1.0f)
        };
        // Random start between 0 and 6: Math.random() lies in [0,1), so 0.99 * 7 = 6.93 floors to
        // 6 and never reaches 7.
        indexColor = (int) Math.floor(Math.random() * mColors.length);
    }

    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_translator, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final TranslatorItem item = mItems.get(position);

        holder.name.setText(item.name);
        holder.lenguage.setText(item.lenguage);

        // mutate() gives this row its own drawable state; without it, recoloring the oval would
        // affect every drawable loaded from shape_oval, and rows would share the last color set.
        final LayerDrawable layerDrawableShape = (LayerDrawable) ContextCompat.getDrawable(mContext,
                R.drawable.shape_oval).mutate();

        // Only the oval_solid layer inside the layer list is recolored.
        final GradientDrawable ovalShape = (GradientDrawable)
                layerDrawableShape.findDrawableByLayerId(R.id.oval_solid);
        ovalShape.setColor(mColors[indexColor]);
        // With seven colors, a start of 5 colors the rows 5, 6, 0, 1 in bind order.
        indexColor++;
        if (indexColor >= mColors.length) indexColor = 0;
        // Set as the background, so the avatar or icon set below draws on top of the colored oval.
        holder.image.setBackground(layerDrawableShape);

        // A load still running for the row's earlier item is dropped, so it cannot replace this
        // row's image. A null or empty url falls through to the default person icon.
        Glide.clear(holder.image);
        if (item.url != null && !item.url.isEmpty()) {
            // A url that contains InsWall, or equals it in any letter case, triggers no network
            // load: a static drawable is tinted white and shown with 8 dp of padding on each side.
            if (item.url.contains("InsWall") || item.url.equalsIgnoreCase("InsWall")) {
                final Drawable icon = mContext.getResources()
                        .getDrawable(R.drawable.ic_inswall_static);
                holder.image.setPadding(DisplayUtil.dpToPx(mContext, 8),
                        DisplayUtil.dpToPx(mContext, 8), DisplayUtil.dpToPx(mContext, 8), DisplayUtil.dpToPx(mContext, 8));
                holder.image.setImageDrawable(TintUtils
                        .createTintedDrawable(icon.mutate(), Palette.WHITE));
            } else {
                // Other urls load as a Bitmap with a fade-in, and the custom target decides how
                // success and failure are drawn.
                Glide.with(mContext)
                        .load(item.url)
                        .asBitmap()
                        .animate(android.R.anim.fade_in)
                        .into(new BitmapImageViewTarget(holder.image) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // The base call shows Glide's error drawable first; the white
                                // person icon with 8 dp of padding then replaces it.
                                super.onLoadFailed(e, errorDrawable);
                                final Drawable icon = mContext.getResources()
                                        .getDrawable(R.drawable.ic_person);
                                holder.image.setPadding(DisplayUtil.dpToPx(mContext, 8),
                                        DisplayUtil.dpToPx(mContext, 8), DisplayUtil.dpToPx(mContext, 8), DisplayUtil.dpToPx(mContext, 8));
                                holder.image.setImageDrawable(TintUtils
                                        .createTintedDrawable(icon.mutate(), Palette.WHITE));
                            }

                            @Override
                            protected void setResource(Bitmap resource) {
                                // setCircular(true) clips the bitmap to a circle before it is
                                // shown.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                // The avatar fills the circle, without a fallback icon's padding.
                                holder.image.setPadding(0, 0, 0, 0);
                                holder.image.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        } else {
            // Shown without any Glide request, with the same padding and white tint as the
            // load-failure path.
            final Drawable icon = mContext.getResources()
                    .getDrawable(R.drawable.ic_person);
            holder.image.setPadding(DisplayUtil.dpToPx(mContext, 8),
                    DisplayUtil.dpToPx(mContext, 8), DisplayUtil.dpToPx(mContext, 8), DisplayUtil.dpToPx(mContext, 8));
            holder.image.setImageDrawable(TintUtils
                    .createTintedDrawable(icon.mutate(), Palette.WHITE));
        }


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Representación de un traductor para la vista.
     */
    public static class TranslatorItem {
        public String url;
        public final String name;
        public final String lenguage;

        public TranslatorItem(final String url, final String name, final String lenguage) {
            super();
            this.url = url;
            this.name = name;
            this.lenguage = lenguage;
        }
    }

    /**
     * Contenedor de los elemento para los items de traductor.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder; image carries both the colored oval background and
         * the avatar or icon drawn over it.
         */
        final ImageView image;
        final TextView name;
        final TextView lenguage;
        final CardView card;

        public MainViewHolder(final View itemView) {
            super(itemView);

            image = ButterKnife.findById(itemView, R.id.image);
            name = ButterKnife.findById(itemView, R.id.name);
            lenguage = ButterKnife.findById(itemView, R.id.lenguage);
            card = ButterKnife.findById(itemView, R.id.card);
        }

    }
}
