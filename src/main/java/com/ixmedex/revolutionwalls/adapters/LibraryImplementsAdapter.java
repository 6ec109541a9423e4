/*
 * Shows a list of libraries, one card per entry, built from four parallel string arrays in the app
 * resources: name, author, an HTML description and a url. Binding fills the three text views and
 * gives the card a tap listener. The listener opens the item's url through
 * Utils.openLinkInChromeCustomTab, and any exception it throws is shown as a toast with its
 * localized message rather than crashing.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;

import java.util.ArrayList;

/**
 * Maneja la presentaci&oacute;n de las librer&iacute;as implementadas.
 */
public class LibraryImplementsAdapter extends RecyclerView.Adapter<LibraryImplementsAdapter.MainViewHolder> {

    /**
     * Clave identificativa para el registro de log.
     */
    private static final String TAG = LibraryImplementsAdapter.class.getSimpleName();

    /**
     * Referencia a los datos del adaptador.
     */
    private final ArrayList<LibraryItem> mItems;

    /**
     *  Referencia al contexto donde sera ejecutado el adaptador.
     */
    private final Activity mContext;

    /**
     * Constructor principal.
     */
    public LibraryImplementsAdapter(final Activity context) {
        mContext = context;

        final Resources r = context.getResources();
        final String[] names = r.getStringArray(R.array.library_implements_name);
        final String[] authors = r.getStringArray(R.array.library_implements_author);
        final String[] descriptions = r.getStringArray(R.array.library_implements_description);
        final String[] url = r.getStringArray(R.array.library_implements_url);
        mItems = new ArrayList<>();
        // The row count follows the names array; authors, descriptions and url must have at least
        // as many entries or indexing throws, and surplus entries are dropped.
        for (int i = 0; i < names.length; i++) {
            mItems.add(new LibraryItem(names[i], authors[i], descriptions[i], url[i]));
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_library_implements, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final LibraryItem item = mItems.get(position);

        // Fijamos el nombre al elemento.
        holder.name.setText(item.name);
        holder.author.setText(item.author);
        // The description is parsed as HTML, so markup in the resource string shows as formatted
        // text, not literal tags.
        holder.description.setText(Html.fromHtml(item.description));

        // A new listener is set on every bind and replaces the one from the card's previous item,
        // so a recycled card opens the url of the item it now shows; item is final so the
        // anonymous class can capture it.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {

                    Utils.openLinkInChromeCustomTab(mContext,item.url);

                } catch (Exception e) {
                    // Any exception from opening the link reaches the user as a toast built from
                    // its message and two color resources; nothing is rethrown.
                    Utils.showToastNoResMessage(mContext, e.getLocalizedMessage(), R.color.primary_1_dark, R.color.error);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Representaci&oacute;n de una librer&iacute;a para la vista.
     */
    public static class LibraryItem {
        public final String name;
        public final String author;
        public final String description;
        public final String url;

        public LibraryItem(final String name, final String author, final String description, final String url) {
            super();
            this.name = name;
            this.author = author;
            this.description = description;
            this.url = url;
        }
    }

    /**
     * Contenedor de los elemento para los items de librer&iacute;a.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder  {

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        final CardView card;
        final TextView name;
        final TextView author;
        final TextView description;

        public MainViewHolder(final View itemView) {
            super(itemView);
            name = ButterKnife.findById(itemView, R.id.name);
            author = ButterKnife.findById(itemView, R.id.author);
            description = ButterKnife.findById(itemView, R.id.description);
            card = ButterKnife.findById(itemView, R.id.card);
        }

    }
}
