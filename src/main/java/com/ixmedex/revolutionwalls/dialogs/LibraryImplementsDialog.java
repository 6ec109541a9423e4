/*
 * Shows an AlertDialog titled with the library_implements string, whose RecyclerView lists the
 * entries from LibraryImplementsAdapter. Everything is built in onCreateDialog from the inflated
 * dialog_custom_adapter layout. The single positive button carries the cool string and only
 * dismisses the fragment. No data or listener is passed in, so the list content comes entirely
 * from the adapter.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.LibraryImplementsAdapter;

public class LibraryImplementsDialog extends DialogFragment {
    private static final String TAG = LibraryImplementsDialog.class.getSimpleName();
    private TextView mTitle;
    private Button mButtoPositive;
    private View view;
    private RecyclerView mRecyclerView;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_adapter, null);
        builder.setView(view);

        mTitle = (TextView) view.findViewById(R.id.dialogDefaultTitte);
        // The list is found by the platform id android.R.id.list, so the layout must declare its
        // RecyclerView with that id.
        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        mButtoPositive = (Button) view.findViewById(R.id.buttonDefaultPositive);

        mTitle.setText(getResources().getString(R.string.library_implements));
        mButtoPositive.setText(getResources().getString(R.string.cool));
        mButtoPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryImplementsDialog.this.dismiss();
            }
        });

        // A LinearLayoutManager with default settings lays the entries out in one vertical,
        // scrolling column.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        LibraryImplementsAdapter mAdapter = new LibraryImplementsAdapter(getActivity());
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapter);

        builder.getContext().setTheme(R.style.MyAppDialogDark);
        return builder.create();
    }
}
