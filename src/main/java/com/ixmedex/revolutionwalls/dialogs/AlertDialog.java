/*
 * Shows a message dialog with one button, built from a custom layout. The static show method
 * stores the title, message and listener in static fields and then adds a new fragment, and
 * onCreateDialog reads those fields back, so every instance shows the values from the latest show
 * call. The accept button only calls the listener with the fragment's dialog; nothing here
 * dismisses it, so that is left to the listener.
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

public class AlertDialog extends DialogFragment {

    private static final String TAG = AlertDialog.class.getSimpleName();

    private View view;
    private TextView mMessage, mTitle;
    private Button mButtoPositive;
    /**
     * Shared by every instance and set by show before the fragment is added.
     */
    static String mStringMessage, mStringTitle;
    public static OnClickListener mListener;

    @SuppressLint("CommitPrefEdits")
    public static void show(Context c, FragmentManager fragmentManager, String title, String message, boolean cancelable, OnClickListener listener) {
        mStringTitle = title;
        mStringMessage = message;
        mListener = listener;
        AlertDialog dialogCustom = new AlertDialog();
        dialogCustom.setCancelable(cancelable);
        dialogCustom.show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment and the shared listener to Utils.closeIfRestored before any dialog
        // is built.
        Utils.closeIfRestored(this, mListener);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Get the layout inflater
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        // Inflated with no parent, so the layout's root layout attributes are not applied; the
        // builder then hosts it as the dialog's custom view.
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_alert, null);

        builder.setView(view);

        mTitle = (TextView) view.findViewById(R.id.dialogDefaultTitte);
        mMessage = (TextView) view.findViewById(R.id.dialogDefaultMessage);
        mButtoPositive = (Button) view.findViewById(R.id.buttonDefaultPositive);

        mTitle.setText(mStringTitle);
        mMessage.setText(mStringMessage);
        mButtoPositive.setText(getResources().getString(R.string.accept));

        mButtoPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(getDialog());
            }
        });

        builder.getContext().setTheme(R.style.MyAppDialogDark);

        return builder.create();
    }

    //Interface

    public interface OnClickListener {
        void onClick(DialogInterface dialog);
    }
}
