/*
 * Drives a snackbar-style bar already placed in an activity's layout. The constructor looks up the
 * bar's layout, text and action views once; build sets the color, texts and action listener;
 * visibility shows or hides the bar. The activity's content view must be set before construction,
 * because lookups happen only then.
 */
package com.ixmedex.revolutionwalls.util;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;

public class SnackBarMessage {

    private Activity activity;
    private LinearLayout mSnackBarLayout;
    private TextView mSnackBarText;
    private TextView mSnackBarAction;


    public SnackBarMessage(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // findViewById returns null if these ids are absent, and later calls would then throw
        // NullPointerException.
        mSnackBarLayout = (LinearLayout) activity.findViewById(R.id.snackbar_layout);
        mSnackBarText = (TextView) activity.findViewById(R.id.snackbar_text);
        mSnackBarAction = (TextView) activity.findViewById(R.id.snackbar_action);

    }

    public void build(int colorBackground, @Nullable String message, @Nullable String actionText, @Nullable View.OnClickListener onClickListenerAction){
        mSnackBarLayout.setBackgroundColor(colorBackground);
        mSnackBarText.setText(message);
        mSnackBarAction.setText(actionText);
        mSnackBarAction.setOnClickListener(onClickListenerAction);
    }

    public void visibility(boolean isVisible){
        if(isVisible){
            mSnackBarLayout.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE also frees the bar's space in the layout.
            mSnackBarLayout.setVisibility(View.GONE);
        }
    }

}
