/*
 * Shows a title-less dialog that lists the given names as radio buttons with tinted icons, and
 * reports a pick to the listener as soon as a button is checked. The static show() stores names,
 * icons and listener in static fields and then shows a new fragment. onCreateDialog builds the
 * view from those fields, so show() must run first. Button ids equal array indices, which is how
 * the checked id becomes the item index passed to onSelectItem. The dialog is not dismissed here;
 * the listener receives the dialog so it can close it.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.util.TintUtils;

public class ItemsOptionDialog extends DialogFragment {
    private static final String TAG = ItemsOptionDialog.class.getSimpleName();
    /**
     * Names and icon resource names are parallel arrays indexed together, so icons needs at least
     * as many entries as names. Being static, they are shared by every instance.
     */
    private static String[] mItemNames;
    private static String[] mItemIcons;
    private View view;
    private RadioGroup radioGroup;
    public static OnSelectItemListener mListener;

    @SuppressLint("CommitPrefEdits")
    public static void show(Context context, FragmentManager fragmentManager,
                            final String[] itemNames, final String[] itemIcons, OnSelectItemListener listener) {
        mItemNames = itemNames;
        mItemIcons = itemIcons;
        mListener = listener;
        DialogFragment newFragment = new ItemsOptionDialog();
        newFragment.show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment keeps no arguments or saved state, so a recreated instance has only these
        // static fields; the listener is handed to Utils.closeIfRestored here.
        Utils.closeIfRestored(this, mListener);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    public Dialog createDialogo() {
        Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_items_option, null);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        radioGroup = (RadioGroup) view.findViewById(R.id.dialogDefaultRadioItems);

        for (int i = 0; i < mItemNames.length; i++) {
            RadioGroup.LayoutParams paramsRadioButton = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            RadioButton radioButton = new RadioButton(view.getContext(), null, R.attr.radio_button_items_option_theme);
            radioButton.setText(mItemNames[i]);

            // Each icon string is looked up as a drawable resource name in the app package. An
            // unknown name yields id 0, and getDrawable then throws.
            int resId = getResources().getIdentifier(mItemIcons[i], "drawable", getActivity().getApplicationContext().getPackageName());
            Drawable iconDrawable = getResources().getDrawable(resId).mutate();
            iconDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.accent_1_dark), PorterDuff.Mode.MULTIPLY));
            // The id equals the array index, so the checked id delivered to onCheckedChanged is
            // the item index.
            radioButton.setId(i);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(TintUtils.createTintedDrawable(iconDrawable.mutate(), TintUtils.resolveColor(getActivity(), R.attr.colorAccent)), null, null, null);

            View separator = new View(view.getContext());
            separator.setBackgroundColor(getResources().getColor(R.color.divider));
            RadioGroup.LayoutParams paramsDivider = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2);

            radioGroup.addView(radioButton, paramsRadioButton);
            radioGroup.addView(separator, paramsDivider);
        }
        // Buttons and separators alternate, so for a non-empty list the last child is a separator.
        // With three items the children are b0,s,b1,s,b2,s, and removing index 5 leaves the list
        // ending on b2.
        View separatorLastItem = radioGroup.getChildAt(radioGroup.getChildCount() - 1);
        radioGroup.removeView(separatorLastItem);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mListener.onSelectItem(ItemsOptionDialog.this.getDialog(), checkedId);
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface OnSelectItemListener {
        void onSelectItem(DialogInterface dialog, int which);
    }
}
