/*
 * Shows a short success popup: an untitled, full-screen dialog with a transparent window, a
 * zoom-animated star image, a tinted check icon and a share button. createDialogo builds the
 * window and views and keeps the Dialog in a field. The share button, a delayed auto-dismiss and
 * onDestroyView all use that field to close the same window.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.TintUtils;
import com.ixmedex.revolutionwalls.util.Utils;

public class WallpaperSuccessDialog extends DialogFragment {
    private static final String TAG = WallpaperSuccessDialog.class.getSimpleName();

    /**
     * Null until createDialogo runs; the delayed runnable and onDestroyView both read it.
     */
    Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return createDialogo();
    }

    public Dialog createDialogo() {

        dialog = new Dialog(getActivity());
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wallpaper_success);
        // The transparent window background lets only the layout's own shapes show, and a
        // dimAmount of 0.6 on the 0 (none) to 1 (black) scale darkens what lies behind.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount=0.6f;
        dialog.getWindow().setAttributes(lp);

        Button share = (Button) dialog.findViewById(R.id.btn_success_share);
        ImageView starts = (ImageView) dialog.findViewById(R.id.img_success_starts);
        ImageView check = (ImageView) dialog.findViewById(R.id.img_success_check);
        Glide.with(this).load(R.mipmap.intro_welcome_front).priority(Priority.IMMEDIATE).into(starts);
        Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_success);
        check.setImageDrawable(TintUtils.createTintedDrawable(iconDrawable, getResources().getColor(R.color.primary_text_selector_dark)));
        starts.startAnimation(Utils.loadAnimationRes(getActivity().getApplicationContext(), R.anim.zoom_in_overshoot));



        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tapping share only closes the popup; the click does nothing else.
                WallpaperSuccessDialog.this.dismiss();


            }
        });


        // Close the dialog automatically after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time 2250 ms have passed the host may be gone, so getActivity is checked
                // here and again, with isFinishing and isShowing, right before dismissing; any
                // throwable from the dismiss is printed instead of thrown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getActivity() != null && !getActivity().isFinishing() && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Error | Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }, 2250);


        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the window when the fragment's view is torn down; a NullPointerException, as when
        // dialog was never assigned, is printed rather than thrown.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


}
