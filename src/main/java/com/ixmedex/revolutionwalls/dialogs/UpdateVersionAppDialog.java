/*
 * Shows an update prompt whose button fades in and opens the app's store listing, then finishes
 * the current activity. Cancelling the dialog closes the task's activities and ends the process.
 * The static show creates the fragment and shows it without a tag, and createDialogo builds the
 * view each time the dialog is created.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;

public class UpdateVersionAppDialog extends DialogFragment {

	@SuppressWarnings("unused")
    private static final String TAG = UpdateVersionAppDialog.class.getSimpleName();
	private View view;

	@SuppressLint("CommitPrefEdits")
	public static void show(Context context, FragmentManager fragmentManager) {
		UpdateVersionAppDialog dialogFragment = new UpdateVersionAppDialog();
		dialogFragment.show(fragmentManager, null);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialogo();
	}
	
	public android.app.AlertDialog createDialogo() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

		view = getActivity().getLayoutInflater().inflate(R.layout.dialog_update_version_app, null);
		builder.setView(view);
		// Cancelable, so a back press reaches onCancel, which exits the app rather than just
		// closing the dialog.
		builder.setCancelable(true);

		// IMAGE AND TEXTS
		ImageView imgBackground = (ImageView) view.findViewById(R.id.img_background);

		final TextView btn_update = (TextView) view.findViewById(R.id.btn_update_app);
		// Starts fully transparent and animates to opaque over 500 ms, so the button appears after
		// the dialog does.
		btn_update.setAlpha(0f);
		btn_update.animate()
				.setDuration(500)
				.alpha(1)
				.start();

		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current activity is finished right after the link is handed off.
				Utils.openLink(getActivity(), String.format("https://play.google.com/store/apps/details?id=%s", "com.ixmedex.revolutionwalls"));
				getActivity().finish();
			}
		});

		// setting theme dialog
		builder.getContext().setTheme(R.style.MyAppDialogFullScreem);
        return builder.create();
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// finishAffinity closes this activity and the ones below it in the task with the same
		// affinity. System.exit(0) then ends the whole process.
		getActivity().finishAffinity();
	    System.exit(0);
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
