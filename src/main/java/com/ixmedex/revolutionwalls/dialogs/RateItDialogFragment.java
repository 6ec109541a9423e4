/*
 * Asks the user to rate the app once enough launches and time have passed, and steers low ratings
 * to a feedback email and high ones to the store listing. The static show counts launches in the
 * preferences wrapper. It builds the dialog once the count reaches 6 plus the saved
 * "rate_launches", and at least one day plus the saved "rate_days" milliseconds have passed since
 * the first launch. Every way the dialog closes adds to those two offsets, which pushes the next
 * prompt further away. The close button sets "rate_dont_show_again", after which show stops
 * counting and never builds the dialog again.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RateItDialogFragment extends DialogFragment {

	@SuppressWarnings("unused")
    private static final String TAG = RateItDialogFragment.class.getSimpleName();
	/**
	 * Set by show(), or by a dialog restored after the process restarted. delayDays and
	 * delayLaunches use it without a null check.
	 */
	private static SharedPreferences mSharedPreferences;
	
	public enum ShowMode {
		SHOW_FOR_TIME,
		SHOW_FOR_NO_TIME
	}
	
	@SuppressLint("CommitPrefEdits")
	public static void show(Context context, FragmentManager fragmentManager, @Nullable ShowMode showtMode) {
		// Base number of launches before the first prompt. Stored launch delays are added on top
		// of this value.
		final int LAUNCHES_UNTIL_PROMPT = 6;

		// Replaced on every call, so the delay helpers write through the most recent context.
		mSharedPreferences = new SharedPreferences(context);
		
		if (!mSharedPreferences.getBoolean("rate_dont_show_again", false)) {
			long EXTRA_DAYS = mSharedPreferences.getLong("rate_days", 0L);
			long EXTRA_LAUCHES = mSharedPreferences.getLong("rate_launches", 0L);
			// The count is incremented and saved before the threshold check, so the launch that
			// shows the dialog is counted too.
			long launch_count = mSharedPreferences.getLong("rate_launch_count", 0L) + 1;
			mSharedPreferences.saveLong("rate_launch_count", launch_count);
			Long date_firstLaunch = mSharedPreferences.getLong("rate_date_first_launch", 0L);
	
			// Zero means no first launch has been recorded yet, so the first call stamps the
			// current time.
			if (date_firstLaunch == 0L) {
				date_firstLaunch = System.currentTimeMillis();
				mSharedPreferences.saveLong("rate_date_first_launch", date_firstLaunch);
			}
			
			// verify launches and days
			if ( launch_count >= (LAUNCHES_UNTIL_PROMPT + EXTRA_LAUCHES) &&
					System.currentTimeMillis() >= (date_firstLaunch + (1000 * 60 * 60 * 24) + EXTRA_DAYS) ) {
				
				// Worked example: with no saved delays, the earliest prompt is the sixth call, and
				// only once 86,400,000 ms have passed since the first call. After "later" the
				// offsets are 20 launches and 5 days, so the prompt needs launch 26 and 6 days
				// since the first launch.
				RateItDialogFragment dialogFragment = new RateItDialogFragment();
				// Back presses and touches outside the dialog do nothing, so the user has to pick
				// one of the buttons.
				dialogFragment.setCancelable(false);
				dialogFragment.show(fragmentManager, null);
			}
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds the whole view again each time the dialog is created, including after a rotation.
		return createDialogo();
	}
	
	public android.app.AlertDialog createDialogo() {
		if (mSharedPreferences == null)
			mSharedPreferences = new SharedPreferences(getActivity());
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_popup_rate, null);
		dialog.setView(view);
        final int colorWhite = getResources().getColor(android.R.color.white);
		final int colorSuccessful = getResources().getColor(R.color.successful);
		final int colorWarning = getResources().getColor(R.color.warning);
		final int colorError = getResources().getColor(R.color.error);

		// RATING BAR
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		// In a RatingBar progress LayerDrawable, layer 0 is the empty-star background, layer 1 the
		// secondary progress and layer 2 the filled stars. Layer 1 is left untinted.
		final LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(colorSuccessful, PorterDuff.Mode.SRC_ATOP); // for filled stars
		stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.viewer_overlay_light), PorterDuff.Mode.SRC_ATOP); // for empty stars

		// OVAL DRAWABLE EMOTICONS
		final LayerDrawable layerDrawableEmoticon = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.shape_oval);
		// This is a single drawable instance, reused by every rating band below. Recoloring its
		// oval_solid layer changes the circle behind the emoticon.
		final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawableEmoticon.findDrawableByLayerId(R.id.oval_solid);
		final ImageView emoticon = (ImageView) view.findViewById(R.id.image);

		// for set icon emoticon good
		Drawable tintedIconEmoticon = getResources().getDrawable(R.drawable.ic_emoticon_good);
		// mutate() gives this icon its own state, so the white tint does not change other users of
		// the same drawable resource.
		DrawableCompat.setTint(tintedIconEmoticon.mutate(), colorWhite);
		emoticon.setImageDrawable(tintedIconEmoticon);

		// Set Color drawable
		gradientDrawable.setColor(colorSuccessful);
		emoticon.setBackground(layerDrawableEmoticon);

		// BUTTONS
		final TextView btn_calificar = (TextView) view.findViewById(R.id.dialog_btn_calificar);
		TextView btn_no_aparecer = (TextView) view.findViewById(R.id.dialog_btn_close);
		TextView btn_despues = (TextView) view.findViewById(R.id.dialog_btn_later);

		// The listener splits ratings into bands: 0.5 to 2 gives the error color and bad face,
		// above 2 up to 4 gives warning and neutral, above 4 gives success and good. Each band
		// replaces btn_calificar's click listener, so the button follows the latest rating. The
		// two lower bands send feedback, and the top band opens the store listing. For example, 3
		// stars gives a warning tint, a neutral face and the feedback label.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A drag to zero is raised to 0.5. setRating fires this listener again, and that
                // call lands in the lowest band.
                if (rating < 0.5f)
                    ratingBar.setRating(0.5f);
                else if (rating >= 0.5f && rating <= 2.0f) {
                    btn_calificar.setText(getResources().getString(R.string.feedback));

                    stars.getDrawable(2).setColorFilter(colorError, PorterDuff.Mode.SRC_ATOP); // filled stars

                    btn_calificar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedback();
                        }
                    });

                    Drawable tintedIconEmoticon = getResources().getDrawable(R.drawable.ic_emoticon_bad);
                    DrawableCompat.setTint(tintedIconEmoticon.mutate(), colorWhite);
                    emoticon.setImageDrawable(tintedIconEmoticon);

                    gradientDrawable.setColor(colorError); // set color Drawable
                    emoticon.setBackground(layerDrawableEmoticon); // set drawable

                } else if (rating > 2.0f && rating <= 4.0f) {
                    btn_calificar.setText(getResources().getString(R.string.feedback));

                    stars.getDrawable(2).setColorFilter(colorWarning, PorterDuff.Mode.SRC_ATOP); // filled stars

                    btn_calificar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedback();
                        }
                    });

                    Drawable tintedIconEmoticon = getResources().getDrawable(R.drawable.ic_emoticon_neutral);
                    DrawableCompat.setTint(tintedIconEmoticon.mutate(), colorWhite);
                    emoticon.setImageDrawable(tintedIconEmoticon);

                    gradientDrawable.setColor(colorWarning); // Set color Drawable
                    emoticon.setBackground(layerDrawableEmoticon); // Set drawable

                } else if (rating > 4.0f && rating <= 5.0f) {
                    btn_calificar.setText(getResources().getString(R.string.puntuanos));

                    stars.getDrawable(2).setColorFilter(colorSuccessful, PorterDuff.Mode.SRC_ATOP); // Successful stars

                    btn_calificar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Play store

                            startActivityForResult(new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", "com.ixmedex.revolutionwalls"))), Constants.REQUEST_CODE_RATEAPP);
                        }
                    });

                    Drawable tintedIconEmoticon = getResources().getDrawable(R.drawable.ic_emoticon_good);
                    DrawableCompat.setTint(tintedIconEmoticon.mutate(), colorWhite);
                    emoticon.setImageDrawable(tintedIconEmoticon);

                    gradientDrawable.setColor(colorSuccessful); // Set color Drawable
                    emoticon.setBackground(layerDrawableEmoticon); // Set drawable

                }
            }
        });
		
		// Action used before any rating change. It matches the good face and success color set
		// above, and its result comes back as REQUEST_CODE_RATEAPP.
		btn_calificar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_VIEW)
										.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", "com.ixmedex.revolutionwalls"))), Constants.REQUEST_CODE_RATEAPP);
			}
		});
		
		// dismiss() still runs onDestroyView, which adds its usual delay, but once the flag is
		// saved show no longer reads those offsets.
		btn_no_aparecer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSharedPreferences != null) 
					mSharedPreferences.saveBoolean("rate_dont_show_again", true);
				
				dismiss();
			}
		});
		
		btn_despues.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Together with onDestroyView this adds 5 days and 20 launches in total.
				delayDays(2);
				delayLaunches(10);
				
				dismiss();
			}
		});
		
        return dialog.create();
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {   
		// Adds to the same offsets as the "later" button.
		delayDays(2);
		delayLaunches(10);
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	  
	    // Runs on every dismissal, on top of any delay a button already saved. For example,
	    // "later" ends up adding 5 days and 20 launches. A rotation rebuilds the dialog and adds
	    // nothing.
	    if (!getActivity().isChangingConfigurations()) {
		    delayDays(3);
		    delayLaunches(10);
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After a feedback email returns RESULT_OK, the delays here plus those from onDestroyView
		// come to 23 days and 30 launches. Any other result code leaves the dialog open and shows
		// a warning toast.
		if (requestCode == Constants.REQUEST_CODE_FEEDBACKSENDEMAIL) {
			if (resultCode == Activity.RESULT_OK) {
				delayDays(20);
				delayLaunches(20);
				
				dismiss();
				
				Utils.showToastNoResMessage(getActivity(), "Thanks for contact us", R.color.primary_1_dark, R.color.successful);
			}
			else {
				Utils.showToastNoResMessage(getActivity(), "Try selecting 5 stars", R.color.primary_1_dark, R.color.warning);
			}
		}
		else if (requestCode == Constants.REQUEST_CODE_RATEAPP) {
			// Any return from the store view counts, whatever the result code. With onDestroyView
			// the total is 63 days and 40 launches.
			delayDays(60);
			delayLaunches(30);
			
			dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// save delay launches
	private void delayLaunches(int numberOfLaunches) {
		// Read, add and write: offsets only grow, and nothing in this class resets them.
		long extra_launches = mSharedPreferences.getLong("rate_launches", 0L) + numberOfLaunches;
		mSharedPreferences.saveLong("rate_launches", extra_launches);
	}
	
	// save delay days
	private void delayDays(int numberOfDays) {
		// The 1000L literal makes the arithmetic long. For example, 60 days is 5,184,000,000 ms,
		// which is larger than the int maximum of 2,147,483,647.
		Long extra_days  = mSharedPreferences.getLong("rate_days", 0L) + (numberOfDays * 1000L * 60 * 60 * 24);
		mSharedPreferences.saveLong("rate_days", extra_days);
	}

	// method for send feedback
	private void sendFeedback() {
        // Stays null if encoding fails, which skips the send below.
        Uri contactUriOrNull = null;

        try {
            String versionName = "";
            try {
                // If the lookup fails, versionName stays empty and the device block is still
                // built.
                versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The subject and body go through Uri.encode, which writes spaces as %20; URLEncoder
            // would write '+', which mail apps show as is.
            String email = URLEncoder.encode(Config.get().contactEmail(), "UTF-8");
			String emailCC = URLEncoder.encode("feedback.cc@mail.example", "UTF-8");
            String subject = Uri.encode(getResources().getString(R.string.subject_line_send_email_contact, getResources().getString(R.string.feedback)));
            // Appended to the body so each feedback mail carries the app version, API level, OS
            // release, manufacturer, model and device.
            String myDeviceInfo = "---------------------------------------------------"
                    + "\nVersion Application: " + versionName
                    + "\nVersion OS API: " + Build.VERSION.SDK_INT
                    + "\nVersion OS Release: " + Build.VERSION.RELEASE
                    + "\nFabricant: " + Build.MANUFACTURER
                    + "\nModel: " + Build.MODEL
                    + "\nDevice: " + Build.DEVICE;

            String message = Uri.encode("Your message here...\n\n" + myDeviceInfo);

            // The mailto URI takes the address as its path, with cc, subject and body as query
            // parameters.
            contactUriOrNull = Uri.parse(String.format("mailto:%s?cc=%s&subject=%s&body=%s", email, emailCC,  subject, message));
        }
		catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Utils.showToastNoResMessage(getActivity(), e.getMessage(), R.color.primary_1_dark, R.color.error);
        }

		final Uri contactUri = contactUriOrNull;
		if (contactUri != null) {
			try {
				Intent intentSend = new Intent(Intent.ACTION_SENDTO, contactUri);
				// The chooser is tried first. If starting it throws, the same URI is sent as
				// ACTION_VIEW instead. Both use REQUEST_CODE_FEEDBACKSENDEMAIL, so
				// onActivityResult handles either path, and a second failure shows an error toast.
				startActivityForResult(Intent.createChooser(intentSend, getString(R.string.email_using)), Constants.REQUEST_CODE_FEEDBACKSENDEMAIL);
			}
			catch (Exception e1) {
				try {
					startActivityForResult(new Intent(Intent.ACTION_VIEW, contactUri), Constants.REQUEST_CODE_FEEDBACKSENDEMAIL);
				}
				catch (Exception e) {
					e.printStackTrace();
					Utils.showToastNoResMessage(getActivity(), e.getMessage(), R.color.primary_1_dark, R.color.error);
				}
			}
		} 
	}
}
