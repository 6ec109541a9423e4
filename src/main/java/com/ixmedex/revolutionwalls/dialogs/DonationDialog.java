/*
 * Builds the donation dialog from Config: it reads option names, icon names and product ids, adds
 * one radio button per option to a radio group, and records the checked option's index in
 * indexProductId. The positive button passes optionIds at that index to the purchase method of the
 * hosting activity, which is picked by the class tag that create stored in the arguments. A
 * separate pay button copies a fixed string to the clipboard and shows an inline notice, which a
 * delayed handler task hides again. The three arrays are read by position, so entry i of each one
 * describes the same option.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.ui.AboutActivity;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

public class DonationDialog extends DialogFragment {
    private static final String TAG = DonationDialog.class.getSimpleName();
    private RadioGroup radioGroup;
    private View view;
    /**
     * Tag of the hosting activity, read from the arguments; the positive button compares it with
     * the three activity tags to choose which class to cast to.
     */
    private String mClaseBase;
    /**
     * Index of the checked option; it equals the checked radio button's id, so it indexes
     * optionIds directly.
     */
    private int indexProductId;
    // One handler for the notice's hide, so a new tap can cancel the hide an earlier tap posted.
    private final Handler handler = new Handler();

    /**
     * Keeps the caller's class tag in the arguments rather than in a field, so it is still there
     * when the fragment is recreated from saved state.
     */
    public static DonationDialog create(String classBase) {
        DonationDialog dialog = new DonationDialog();
        Bundle args = new Bundle();
        args.putString("com.ixmedex.revolutionwalls.extra.CLASS_BASE", classBase);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    public AlertDialog createDialogo() {
        mClaseBase = getArguments().getString("com.ixmedex.revolutionwalls.extra.CLASS_BASE");

        //Preferencias de donantes
        String[] optionIcons = Config.get().donateOptionsIcons();
        String[] optionNames = Config.get().donateOptionsNames();
        final String[] optionIds = Config.get().donateOptionsIds();
        // The check only shows a toast; building the options below goes on either way.
        if (optionNames == null || optionIds == null || optionNames.length != optionIds.length)
            Utils.showToastNoResMessage(getActivity(), "Donation not configured correctly.", R.color.primary_1_dark, R.color.error);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_donation, null);
        dialog.setView(view);

        final Button btn_negative = (Button) view.findViewById(R.id.buttonDefaultNegative);
        final Button btn_positive = (Button) view.findViewById(R.id.buttonDefaultPositive);
        radioGroup = (RadioGroup) view.findViewById(R.id.list_products);
        // Each pass adds a button and then a 2-pixel divider, so the group's children alternate:
        // button, divider, button, and so on.
        for (int i = 0; i < optionNames.length; i++) {
            //Preferences donantes
            RadioGroup.LayoutParams paramsRadioButton = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RadioButton radioButton = new RadioButton(view.getContext(), null, R.attr.radio_button_items_donar_theme);
            radioButton.setText(optionNames[i]);
            //icons
            int resId = getResources().getIdentifier(optionIcons[i], "drawable", getActivity().getApplicationContext().getPackageName());
            Drawable iconDrawable = getResources().getDrawable(resId);

            // The id is the option index, which lets the checked-change listener store it straight
            // into indexProductId.
            radioButton.setId(i);
            // From Lollipop on, the icon is shown as it is; on older versions it is first tinted
            // with the theme's colorAccent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radioButton.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            } else {
                radioButton.setCompoundDrawablesWithIntrinsicBounds(TintUtils.createTintedDrawable(iconDrawable, TintUtils.resolveColor(getActivity(), R.attr.colorAccent)), null, null, null);
            }
            View separator = new View(view.getContext());
            separator.setBackgroundColor(getResources().getColor(R.color.divider));
            RadioGroup.LayoutParams paramsDivider = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

            radioGroup.addView(radioButton, paramsRadioButton);
            radioGroup.addView(separator, paramsDivider);
        }
        // Set before the preselection below, so the setChecked call there already fills
        // indexProductId.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                indexProductId = checkedId;

            }
        });

        // preselect the child at index 4 (buttons and separators alternate)
        RadioButton radioItemSelected = (RadioButton) radioGroup.getChildAt(4);
        radioItemSelected.setChecked(true);

        final TextView toast = (TextView) view.findViewById(R.id.toast_text);
        final TextView btn_donate_pay = (TextView) view.findViewById(R.id.btn_donate_pay);
        btn_donate_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String bitcoin = "donations@mail.example";
                copyToClipBoard(bitcoin);
                //toast
                if (toast.getVisibility() == View.GONE) {
                    toast.setVisibility(View.VISIBLE);
                }
                // Runs on the handler's thread after the delay; it does nothing when the fragment
                // no longer has an activity, and otherwise hides the notice on that activity's UI
                // thread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {

                            DonationDialog.this.getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {
                                        if (toast.getVisibility() == View.VISIBLE) {
                                            toast.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                };
                // Clearing every pending task first restarts the timer, so after taps at 0 s and 2
                // s the notice hides at 5 s, not at 3 s.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 3000);
            }


        });
        // The row gets its own listener, so taps on it outside the pay button are consumed without
        // effect.
        LinearLayout item_donate_pay = (LinearLayout) view.findViewById(R.id.item_donate_pay);
        item_donate_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // no action
            }
        });


        // Both buttons start fully transparent and fade in, the positive one over 100 ms and the
        // negative one over 1000 ms.
        btn_positive.setAlpha(0);
        btn_positive.animate().setDuration(100).alpha(1.0f).start();
        btn_negative.setAlpha(0);
        btn_negative.animate().setDuration(1000).alpha(1.0f).start();
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each branch casts getActivity to the class whose TAG matched, then dismisses
                // after the purchase call; when the tag matches none of the three, the click does
                // nothing and the dialog stays open.
                if (mClaseBase.equalsIgnoreCase(MainActivity.TAG)) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.purchase(optionIds[indexProductId]);
                    }
                    dismiss();
                } else if (mClaseBase.equalsIgnoreCase(AboutActivity.TAG)) {
                    AboutActivity aboutActivity = (AboutActivity) getActivity();
                    if (aboutActivity != null) {
                        aboutActivity.purchase(optionIds[indexProductId]);
                    }
                    dismiss();
                } else if (mClaseBase.equalsIgnoreCase(ViewerActivity.TAG)) {
                    ViewerActivity viewerActivity = (ViewerActivity) getActivity();
                    if (viewerActivity != null) {
                        viewerActivity.purchase(optionIds[indexProductId]);
                    }
                    dismiss();
                }
            }
        });

        return dialog.create();
    }


    /**
     * Puts the text on the system clipboard as a plain-text clip, replacing whatever was there; it
     * uses getActivity, so the fragment must be attached.
     */
    private void copyToClipBoard(String textCopy) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);


        ClipData clip = ClipData.newPlainText("Copied from InsWall App", textCopy);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }


}
