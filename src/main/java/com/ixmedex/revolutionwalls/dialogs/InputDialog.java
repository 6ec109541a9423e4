/*
 * Shows a text-input dialog whose prefilled text, message and listener are handed over through
 * static fields that show sets just before it creates the fragment. createDialogo builds the view,
 * places the cursor after the prefilled text, and focuses the field so the keyboard can come up.
 * It sends the typed text to the listener from either the positive button or the keyboard's Done
 * action. Neither button closes the dialog itself: the listener gets the dialog and decides.
 * Because the fields are static, the values from one show call are seen by every instance until
 * the next call.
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
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;

public class InputDialog extends DialogFragment {
    private static final String TAG = InputDialog.class.getSimpleName();
    /**
     * Shared by all instances; show overwrites it before each new dialog, and createDialogo reads
     * it when the dialog is built.
     */
    static String mInputMessage;
    static String mMessage;
    public static OnInputClickListener mListener;

    @SuppressLint("CommitPrefEdits")
    public static void show(Context context, FragmentManager fragmentManager, String inputMessage, String msg, OnInputClickListener listener) {
        mInputMessage = inputMessage;
        mMessage = msg;
        mListener = listener;
        InputDialog dialogFragment = new InputDialog();
        dialogFragment.show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the listener that is current at creation time, which after a rotation is the one
        // that onDestroy kept.
        Utils.closeIfRestored(this, mListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is let go with the dialog, so it keeps no caller alive; a rotation keeps it
        // for the rebuilt dialog.
        if (!getActivity().isChangingConfigurations()) {
            mListener = null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    public Dialog createDialogo() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_custom_input, null);
        dialog.setView(view);

        final EditText input = (EditText) view.findViewById(R.id.dialog_input);
        TextView txt_message = (TextView) view.findViewById(R.id.dialog_txt_message);
        Button btn_positive = (Button) view.findViewById(R.id.dialog_btn_positive);
        Button btn_negative = (Button) view.findViewById(R.id.dialog_btn_negative);
        txt_message.setText(mMessage);

        //teclado
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == input) {
                    if (hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                }
            }
        });
        //permitir teclado done
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with empty text is ignored, as on the positive button; returning false lets
                // the editor's default Done handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE &&
                        !v.getText().toString().isEmpty()) {
                    mListener.onClickPositiveButton(getDialog(), input.getText().toString());
                }
                return false;
            }
        });
        //cursor al final
        input.setText(mInputMessage);
        // Putting the selection at the text length leaves the cursor after the prefilled text,
        // e.g. at position 5 for "hello".
        input.setSelection(input.getText().length());
        // Runs after the focus listener is attached, so the focus gain can reach it.
        setEditTextFocus(input, true);

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickNegativeButton(getDialog());
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text sends nothing, so the listener only ever receives a non-empty string.
                if (!input.getText().toString().isEmpty()) {
                    mListener.onClickPositiveButton(getDialog(), input.getText().toString());
                }
            }
        });

        dialog.getContext().setTheme(R.style.MyAppDialogDark);
        return dialog.create();
    }

    /**
     * Turns cursor, focusability and touch focusability on or off together; only when turning them
     * on does it also request focus.
     */
    public void setEditTextFocus(EditText input, boolean isFocused) {
        input.setCursorVisible(isFocused);
        input.setFocusable(isFocused);
        input.setFocusableInTouchMode(isFocused);
        if (isFocused) {
            input.requestFocus();
        }
    }

    /**
     * Replaces all of the field's filters with a single length cap, so typed or pasted text is cut
     * at lengthCharacter characters.
     */
    private void setupFilterInput(EditText input, int lengthCharacter) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(lengthCharacter);
        input.setFilters(filterArray);
    }

    //interfaz
    public interface OnInputClickListener {
        void onClickPositiveButton(DialogInterface dialog, String inputName);

        void onClickNegativeButton(DialogInterface dialog);
    }

}
