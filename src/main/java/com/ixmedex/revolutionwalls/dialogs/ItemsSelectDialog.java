/*
 * Shows a title-less single-choice dialog with a title, radio items, optional icons and two
 * buttons, and reports the chosen index only when the positive button is pressed. show() stores
 * all inputs in static fields before showing a new fragment, and createDialogo() reads them, so
 * every dialog shares those values. mSelectedIndex starts from the caller's selectIndex and is
 * updated by the radio group's listener as the user checks items. The positive button reads it.
 * The negative button dismisses the dialog; the positive one does not, and leaves closing to the
 * listener.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;

public class ItemsSelectDialog extends DialogFragment {
    private static final String TAG = ItemsSelectDialog.class.getSimpleName();
    private static String mTitle;
    private static String[] mItemNames;
    private static String[] mItemIcons;
    private static boolean mShowIcons = true;
    private static boolean mTintIcons = true;
    private static String mTextBtnNegative;
    private static String mTextBtnPositive;
    /**
     * -1 means no item is chosen. Otherwise it is the item index, which equals both the button id
     * and the button's child position in the radio group.
     */
    private static int mSelectedIndex = -1;
    private TextView mTextViewTitle;
    private Button mButtoPositive;
    private Button mButtonNegative;
    private View view;
    private RadioGroup radioGroup;
    public static OnPositiveClickListener mListener;

    @SuppressLint("CommitPrefEdits")
    public static void show(Context context, FragmentManager fragmentManager, final String dialog_title,
                            final String[] itemNames, final String[] itemIcons, boolean showIcons, boolean tintIcons,
                            final String textBtnNegative, final String textBtnPositive, int selectIndex, OnPositiveClickListener listener) {
        mTitle = dialog_title;
        mItemNames = itemNames;
        mItemIcons = itemIcons;
        mShowIcons = showIcons;
        mTintIcons = tintIcons;
        mTextBtnNegative = textBtnNegative;
        mTextBtnPositive = textBtnPositive;
        mListener = listener;
        mSelectedIndex = selectIndex;
        DialogFragment newFragment = new ItemsSelectDialog();
        newFragment.show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments or saved state are kept, so a recreated fragment relies on these static
        // fields; the listener is passed to Utils.closeIfRestored.
        Utils.closeIfRestored(this, mListener);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    public Dialog createDialogo() {
        Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_items_select, null);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        mTextViewTitle = (TextView) view.findViewById(R.id.dialogDefaultTitte);
        radioGroup = (RadioGroup) view.findViewById(R.id.dialogDefaultRadioItems);
        mButtoPositive = (Button) view.findViewById(R.id.buttonDefaultPositive);
        mButtonNegative = (Button) view.findViewById(R.id.buttonDefaultNegative);

        mTextViewTitle.setText(mTitle);
        mButtoPositive.setText(mTextBtnPositive);
        mButtoPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen the dialog stays open, and a toast asks for a selection
                // instead of calling the listener.
                if (mSelectedIndex != -1) {
                    mListener.onPositiveClick(ItemsSelectDialog.this.getDialog(), mSelectedIndex);
                } else
                    Utils.showToastNoResMessage(getActivity(), "Select an item",
                            R.color.primary_1_dark, R.color.warning);
            }
        });
        mButtonNegative.setText(mTextBtnNegative);
        mButtonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener. mSelectedIndex keeps whatever was checked
                // until the next show() resets it.
                ItemsSelectDialog.this.dismiss();
            }
        });

        for (int i = 0; i < mItemNames.length; i++) {
            RadioGroup.LayoutParams paramsRadioButton = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            RadioButton radioButton = new RadioButton(view.getContext(), null, R.attr.radio_button_items_select_theme);
            radioButton.setText(mItemNames[i]);
            // The icon array is not touched when showIcons is false.
            if (mShowIcons) {
                // The name is looked up as a drawable in the app package. An unknown name yields
                // id 0, for which getDrawable throws.
                int resId = getResources().getIdentifier(mItemIcons[i], "drawable", getActivity().getApplicationContext().getPackageName());
                Drawable iconDrawable = getResources().getDrawable(resId).mutate();
                radioButton.setId(i);
                if (mTintIcons) {
                    // Tinting first applies a multiply filter with accent_1_dark and then wraps
                    // the icon through TintUtils with the theme's colorAccent. With tintIcons
                    // false the icon is shown as loaded.
                    iconDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.accent_1_dark), PorterDuff.Mode.MULTIPLY));
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(TintUtils.createTintedDrawable(iconDrawable.mutate(), TintUtils.resolveColor(getActivity(), R.attr.colorAccent)), null, null, null);
                } else
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(iconDrawable.mutate(), null, null, null);
            } else {
                // The checked id is used as the item index
                radioButton.setId(i);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            View separator = new View(view.getContext());
            separator.setBackgroundColor(getResources().getColor(R.color.divider));
            RadioGroup.LayoutParams paramsDivider = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2);

            radioGroup.addView(radioButton, paramsRadioButton);
        }

        // Only radio buttons are added to the group, so child i is item i. selectIndex must be -1
        // or below the item count, because getChildAt returns null beyond that and setChecked
        // would then fail.
        if (mSelectedIndex != -1) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(mSelectedIndex);
            radioButton.setChecked(true);
        }

        // The listener is attached after the preselection, so checking the initial button does not
        // pass through it. mSelectedIndex already holds that value from show().
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mSelectedIndex = checkedId;
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick(DialogInterface dialog, int which);
    }
}
