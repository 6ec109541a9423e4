/*
 * Asks whether to leave an editor, using a plain Dialog with no title and a transparent window, so
 * the custom layout draws its own card. show stores the title, message and listener in static
 * fields and adds the fragment; onCreateDialog marks it cancelable and builds the view through
 * createDialogo. All three outcomes go to the same listener: the positive button calls onContinue,
 * the negative button calls onExit, and cancelling calls onCancel.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;

public class ConfirmExitEditorDialog extends DialogFragment {

    private static final String TAG = ConfirmExitEditorDialog.class.getSimpleName();

    static String mTitle, mMessage;
    /**
     * Must be non-null, because both buttons and onCancel call it without a check.
     */
    public static OnExitClickListener mListener;

    @SuppressLint("CommitPrefEdits")
    public static void show(Context context, FragmentManager fragmentManager, String title, String message, OnExitClickListener listener) {
        mTitle = title;
        mMessage = message;
        mListener = listener;
        ConfirmExitEditorDialog dialogCustom = new ConfirmExitEditorDialog();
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
        setCancelable(true);
        return createDialogo();
    }

    public Dialog createDialogo() {
        Utils.vibrate(getActivity(), 20);

        final Dialog dialog = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_exit_editor, null);

        // Window features must be requested before setContentView below; requesting them after
        // content is added throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(view);

        // Every branch dims what lies behind to 60 percent; only SDK versions above Jelly Bean MR1
        // and below N also add the blur-behind flag.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.60f;
            window.setAttributes(windowParams);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.60f;
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.60f;
            window.setAttributes(windowParams);
        } else {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.60f;
            window.setAttributes(windowParams);
        }

        TextView txt_title = (TextView) view.findViewById(R.id.dialog_txt_title);
        TextView txt_message = (TextView) view.findViewById(R.id.dialog_txt_message);
        Button btn_positive = (Button) view.findViewById(R.id.dialog_btn_positive);
        Button btn_negative = (Button) view.findViewById(R.id.dialog_btn_negative);

        txt_title.setText(mTitle);
        txt_message.setText(mMessage);

        // The positive button calls onContinue and the negative button calls onExit; both pass
        // this local dialog, and neither dismisses it here.
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContinue(dialog);
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onExit(dialog);
            }
        });

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports a cancel, such as from the back key, to the listener with the fragment's dialog.
        mListener.onCancel(getDialog());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //Interface
    public interface OnExitClickListener {
        void onExit(DialogInterface dialog);

        void onContinue(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
