/*
 * Shows a bottom sheet with a title and a four-column grid of items, each an icon with a name, all
 * taken from static fields that show sets before it creates the fragment. The nested adapter turns
 * each icon name into a drawable, tints it white, and puts it on a colored oval, cycling through a
 * fixed list of colors. A short tap on an item passes its index, through the adapter's listener,
 * to the static OnSelectItemListener along with the dialog; long presses are consumed without a
 * selection. Dragging the sheet fully down dismisses the fragment through the sheet callback.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevio.library.colorpicker.utils.Palette;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.TintUtils;

import java.util.ArrayList;

public class ItemsBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Static like the other inputs, so every instance reports to whichever listener the latest
     * show call set.
     */
    public static OnSelectItemListener mListener;
    private static final String TAG = ItemsBottomSheetDialog.class.getSimpleName();
    private static String[] mItemIcons;
    private static String[] mItemNames;
    private static String mTitle;
    private TextView mTextViewTitle;
    private View view;
    /**
     * When the user swipes the sheet away, dismissing on STATE_HIDDEN removes the fragment too,
     * not just the sheet window.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @SuppressLint("CommitPrefEdits")
    public static void show(Context context, FragmentManager fragmentManager, String title, String[] itemIcons, String[] itemNames, OnSelectItemListener listener) {
        mTitle = title;
        mItemIcons = itemIcons;
        mItemNames = itemNames;
        mListener = listener;
        ItemsBottomSheetDialog dialogFragment = new ItemsBottomSheetDialog();
        dialogFragment.show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.closeIfRestored(this, mListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    public Dialog createDialogo() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_items_bottomsheet, null);
        // The no-title feature is requested before setContentView, because a window only accepts
        // feature requests before its content is set.
        mBottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout's own drawing visible.
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBottomSheetDialog.setContentView(view);

        // Title
        mTextViewTitle = (TextView) view.findViewById(R.id.dialogDefaultTitte);
        mTextViewTitle.setText(mTitle);

        // Items
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.list_item);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The item arrays are read by position, so itemIcons needs at least as many entries as
        // itemNames.
        BottomSheetAlbumsAdapter adapter = new BottomSheetAlbumsAdapter(getActivity(), mItemIcons, mItemNames,
                new BottomSheetAlbumsAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick(View view, int index, boolean longPress) {
                        // Callback listener
                        if (!longPress) {
                            mListener.onSelectItem(getDialog(), index);
                        }
                        // Returning longPress tells the long-click listener that the press was
                        // consumed, while a short tap only notifies the listener.
                        return longPress;
                    }
                });
        mRecyclerView.setAdapter(adapter);

        /** Dismiss the dialog when the sheet is hidden **/
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        adapter.notifyDataSetChanged();

        return mBottomSheetDialog;
    }

    /**
     * These setters change the static fields shared by all instances; they only affect a dialog
     * built afterwards, since createDialogo reads the fields once.
     */
    public void setItemNames(String[] itemNames) {
        mItemNames = itemNames;
    }

    public void setItemsIcons(String[] itemIcons) {
        mItemIcons = itemIcons;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    //interfaz
    public interface OnSelectItemListener {
        void onSelectItem(DialogInterface dialog, int index);
    }

    /** Adapter **/
    public static class BottomSheetAlbumsAdapter extends RecyclerView.Adapter<BottomSheetAlbumsAdapter.ViewHolder> {
        private final Context context;
        private final ArrayList<Item> mItems;
        private final OnItemClickListener mListener;
        /**
         * Seven colors; the oval behind each icon takes the next one in turn.
         */
        private final int[] mColors;
        private int indexColor;

        public BottomSheetAlbumsAdapter(Context context, String[] itemIcons, String[] itemNames, OnItemClickListener listener) {
            this.context = context;
            mItems = new ArrayList<>();
            for (int i = 0; i < itemNames.length; i++) {
                mItems.add(new Item(itemIcons[i], itemNames[i]));
            }
            mColors = new int[]{
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_pink), 1.0f),
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_purple), 1.0f),
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_indigo), 1.0f),
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_lightblue), 1.0f),
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.accent_1_dark), 1.0f),
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.successful), 1.0f),
                    TintUtils.adjustAlpha(ContextCompat.getColor(context, R.color.color_deeporange), 1.0f)};
            // start at a random color
            indexColor = (int) Math.floor(Math.random() * mColors.length);
            mListener = listener;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottomsheet, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Item item = mItems.get(position);

            // Icon
            final int resIconId = context.getResources().getIdentifier(item.icon, "drawable", context.getApplicationContext().getPackageName());
            final Drawable iconDrawable = context.getResources().getDrawable(resIconId);
            // mutate gives the icon its own drawable state, so tinting it white leaves other uses
            // of the same resource untinted.
            holder.iconViewItem.setImageDrawable(TintUtils.createTintedDrawable(iconDrawable.mutate(), Palette.WHITE));

            // Icon background
            LayerDrawable layerDrawableShape = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.shape_oval);
            GradientDrawable ovalShape = (GradientDrawable) layerDrawableShape.findDrawableByLayerId(R.id.oval_solid);
            ovalShape.setColor(mColors[indexColor]);
            // The index moves on with every bind, so colors follow bind order, not position:
            // starting at 5, the first four binds get colors 5, 6, 0 and 1, and a row bound again
            // after scrolling gets a new color.
            indexColor++;
            if (indexColor >= mColors.length) {
                indexColor = 0;
            }
            holder.iconViewItem.setBackground(layerDrawableShape);

            // Name
            holder.textViewItem.setText(item.name);

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iconViewItem;
            TextView textViewItem;

            ViewHolder(View itemView) {
                super(itemView);
                iconViewItem = (ImageView) itemView.findViewById(R.id.itemImage);
                textViewItem = (TextView) itemView.findViewById(R.id.itemText);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // getAdapterPosition gives the holder's position at the moment of the
                            // click, which stays correct after items shift; it is -1 while the
                            // holder has no position, and that value is passed on as it is.
                            mListener.onClick(v, getAdapterPosition(), false);
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long-press result comes straight from the adapter's listener, which
                        // returns true here, so the press is not also handled as a click.
                        return mListener.onClick(v, getAdapterPosition(), true);
                    }
                });
            }
        }

        /**
         * Pairs a drawable name with its label; the adapter builds one for each entry of
         * itemNames.
         */
        public class Item {
            public final String icon;
            public final String name;

            public Item(String icon, String name) {
                this.icon = icon;
                this.name = name;
            }
        }

        /**
         * Receives the tapped view, its adapter position and whether it was a long press; the
         * returned value is used as the long-click result.
         */
        public interface OnItemClickListener {
            boolean onClick(View view, int index, boolean longPress);
        }

    }
}
