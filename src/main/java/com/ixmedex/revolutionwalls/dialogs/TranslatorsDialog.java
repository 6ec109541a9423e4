/*
 * Shows a titled dialog that lists translators in a RecyclerView fed by TranslatorsAdapter, with
 * one button that dismisses it. All views come from the dialog_custom_adapter layout and are wired
 * up inside onCreateDialog, which hands the built AlertDialog back to the DialogFragment.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.TranslatorsAdapter;

public class TranslatorsDialog extends DialogFragment {

	@SuppressWarnings("unused")
    private static final String TAG = TranslatorsDialog.class.getSimpleName();
	private View view;
	private Button mButtoPositive;
	private TextView mTitle;
	private RecyclerView mRecyclerView;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

		view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_adapter, null);
		builder.setView(view);

		mTitle = (TextView) view.findViewById(R.id.dialogDefaultTitte);
		// The list uses the framework id android.R.id.list, not an app id, so the layout must
		// declare that id.
		mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);

		mButtoPositive = (Button) view.findViewById(R.id.buttonDefaultPositive);

		mTitle.setText(getResources().getString(R.string.translators));
		mButtoPositive.setText(getResources().getString(R.string.cool));

		mButtoPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A default LinearLayoutManager stacks the adapter's rows vertically.
		LinearLayoutManager lm = new LinearLayoutManager(getActivity());
		final TranslatorsAdapter mAdapter = new TranslatorsAdapter(getActivity());

		mRecyclerView.setLayoutManager(lm);
		mRecyclerView.setAdapter(mAdapter);

		// setting theme dialog
		builder.getContext().setTheme(R.style.MyAppDialogDark);
		return builder.create();
	}
	
}
