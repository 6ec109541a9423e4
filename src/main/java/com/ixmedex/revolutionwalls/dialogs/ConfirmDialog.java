/*
 * Shows a confirmation dialog with two buttons; the caller supplies its title, message, button
 * labels and text colors. show copies every argument into static fields and adds a new fragment,
 * and onCreateDialog builds the view from those fields through createDialogo. Each button passes
 * the fragment's dialog to the matching listener method, and neither button dismisses the dialog
 * itself.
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
import android.widget.Button;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;

public class ConfirmDialog extends DialogFragment {

    private static final String TAG = ConfirmDialog.class.getSimpleName();

    /**
     * These are passed straight to setTextColor, so they must be resolved ARGB color values, not
     * color resource ids.
     */
    static int mTextColorTitle, mTextColorNegativeButton, mTextColorPositiveButton;
    static String mTextPositiveButton, mTextNegativeButton, mTitle, mMessage;
    public static OnConfirmClickListener mListener;

    /**
     * cancelable controls whether the dialog can be cancelled. The listener must be non-null,
     * because both buttons call it without a check.
     */
    @SuppressLint("CommitPrefEdits")
    public static void show(Context c, FragmentManager fragmentManager, String title, String messsage, String textNegativeButton, String textPositiveButton, int textColorTitle, int textColorNegativeButton, int textColorPositiveButton, boolean cancelable, OnConfirmClickListener listener) {
        mTitle = title;
        mMessage = messsage;
        mTextNegativeButton = textNegativeButton;
        mTextPositiveButton = textPositiveButton;
        mTextColorTitle = textColorTitle;
        mTextColorNegativeButton = textColorNegativeButton;
        mTextColorPositiveButton = textColorPositiveButton;
        mListener = listener;
        ConfirmDialog dialogCustom = new ConfirmDialog();
        dialogCustom.setCancelable(cancelable);
        dialogCustom.show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment and the shared listener to Utils.closeIfRestored before the dialog
        // is built.
        Utils.closeIfRestored(this, mListener);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    public Dialog createDialogo() {
        // Calls Utils.vibrate with 30 each time the dialog is built, which includes building it
        // again for a re-created fragment.
        Utils.vibrate(getActivity(), 30);

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_confirm, null);

        dialog.setView(view);

        TextView txt_title = (TextView) view.findViewById(R.id.dialog_txt_title);
        TextView txt_message = (TextView) view.findViewById(R.id.dialog_txt_message);
        Button btn_positive = (Button) view.findViewById(R.id.dialog_btn_positive);
        Button btn_negative = (Button) view.findViewById(R.id.dialog_btn_negative);

        txt_title.setText(mTitle);
        txt_message.setText(mMessage);
        btn_negative.setText(mTextNegativeButton);//negative button
        btn_positive.setText(mTextPositiveButton);//positive button
        //text colors
        txt_title.setTextColor(mTextColorTitle);
        btn_negative.setTextColor(mTextColorNegativeButton);//negative button
        btn_positive.setTextColor(mTextColorPositiveButton);//positive button

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNegativeClick(getDialog());
            }
        });

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPositiveClick(getDialog());
            }
        });
        // Sets the dark dialog style on the builder's context just before the dialog is created.
        dialog.getContext().setTheme(R.style.MyAppDialogDark);

        return dialog.create();
    }

    //Interface
    public interface OnConfirmClickListener {
        void onNegativeClick(DialogInterface dialog);

        void onPositiveClick(DialogInterface dialogInterface);
    }
}
