/*
 * Shows each entry of a text-array resource as a bulleted row, rendering the entry's HTML. An
 * entry whose rendered text starts with "version", in any letter case, is treated as a heading and
 * drawn without a bullet.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;

import java.util.Locale;

public class ChangelogAdapter extends RecyclerView.Adapter<ChangelogAdapter.MainViewHolder> {
    private static final String TAG = ChangelogAdapter.class.getSimpleName();

    public static class MainViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View bullet;

        public MainViewHolder(View itemView) {
            super(itemView);
            title = ButterKnife.findById(itemView, R.id.title);
            bullet = ButterKnife.findById(itemView, R.id.bullet);
        }
    }

    private final CharSequence[] mItems;

    public ChangelogAdapter(@NonNull Context context, @ArrayRes int items) {
        super();
        // getTextArray keeps any styling from the resource; the array is read once and never
        // changes.
        mItems = context.getResources().getTextArray(items);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_bullet, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int index) {
        final CharSequence item = mItems[index];
        StringBuilder contentBuilder = new StringBuilder();
        // Rendering before the check strips markup, so "<b>Version 2</b>" is tested as "Version
        // 2".
        contentBuilder.append(Html.fromHtml(item.toString()));
        String textContent = contentBuilder.toString();
        // Locale.ENGLISH keeps the upper-casing independent of the device locale. The else branch
        // is needed because recycled holders may come from a heading row with a hidden bullet.
        if (textContent.toUpperCase(Locale.ENGLISH).startsWith("VERSION"))
            holder.bullet.setVisibility(View.GONE);
        else holder.bullet.setVisibility(View.VISIBLE);
        holder.title.setText(Html.fromHtml(mItems[index].toString()));
        Log.d(TAG, String.format("Item %d (%s) is complete!", index, Html.fromHtml(mItems[index].toString())));
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }
}
