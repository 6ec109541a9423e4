/*
 * Shows a dialog-style screen about one person, built from a serialized item passed in the
 * launching intent: a title, an HTML description with tappable links, a cover image, a circular
 * profile picture, an optional row of link buttons and a contact button. onCreate reads the
 * extras, fills the views, starts both Glide image loads and builds the buttons. The activity is
 * the click and long-click listener for every button: a click opens the link in the button's tag,
 * and a long press shows its content description as a tooltip. Leaving goes through onBackPressed,
 * which a touch on the background also triggers, so the window transitions still play.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.AboutDeveloperAdapter;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.views.SplitButtonsLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AboutPersonDialogActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = AboutPersonDialog.class.getSimpleName();
    ImageView mProfileImageView;
    /**
     * The person shown, read from the intent in onCreate; every view is filled from its fields, so
     * onCreate relies on that extra being present.
     */
    AboutDeveloperAdapter.AboutItem mDeveloper;
    /**
     * Position passed by the caller, 0 when absent; here it only appears in the exception message
     * when the button arrays differ in length.
     */
    int mIndex;
    View mBackground;

    /**
     * On Lollipop and later, builds a slide in from the right edge that targets only the profile
     * image. It runs for 225 ms after a 100 ms delay and becomes the window's enter transition,
     * and a copy with no delay becomes its return transition.
     */
    private void setTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide(Gravity.RIGHT);
            transition.setInterpolator(new LinearOutSlowInInterpolator());
            transition.addTarget(mProfileImageView);
            transition.setDuration(225);
            transition.setStartDelay(100);
            getWindow().setEnterTransition(transition);

            // the return transition is a copy of the enter one with its own interpolator and no delay
            transition = (Slide) transition.clone();
            transition.setInterpolator(new FastOutLinearInInterpolator());
            transition.setStartDelay(0);
            getWindow().setReturnTransition(transition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView adds content; the window
        // then fades on enter, exit and return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
            getWindow().setReturnTransition(new Fade());
        }
        setContentView(R.layout.activity_dialog_about_person);
        if (getIntent().getExtras() != null) {
            mDeveloper = (AboutDeveloperAdapter.AboutItem) getIntent().getSerializableExtra("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_PERSON");
            mIndex = getIntent().getIntExtra("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_INDEX", 0);
        }
        ImageView imageViewCover = (ImageView) findViewById(R.id.cover);
        mProfileImageView = (ImageView) findViewById(R.id.image);
        TextView title = (TextView) findViewById(R.id.title);
        TextView description = (TextView) findViewById(R.id.description);
        TextView btnContact = (TextView) findViewById(R.id.btn_contact);
        SplitButtonsLayout buttons = (SplitButtonsLayout) findViewById(R.id.buttonsFrame);
        LinearLayout cardFrame = (LinearLayout) findViewById(R.id.cardFrame);

        // Gives the profile image the shared-element name it is matched by during activity
        // transitions.
        ViewCompat.setTransitionName(mProfileImageView, "com.ixmedex.revolutionwalls.transition.ABOUT_DEV_PERSON");

        title.setText(mDeveloper.title);
        // The description is parsed as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        description.setText(Html.fromHtml(mDeveloper.description));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        //load the cover image without animation
        Glide.with(this)
                .load(mDeveloper.coverImage)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .into(new BitmapImageViewTarget(imageViewCover) {
                    // If the cover bitmap runs out of memory while it is being set, the cover is
                    // cleared rather than letting the error end the activity.
                    @Override
                    protected void setResource(Bitmap resource) {
                        try {
                            super.setResource(resource);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            super.setResource(null);
                        }
                    }
                });

        //load the circular profile picture with the zoom-in animation
        Glide.with(this)
                .load(mDeveloper.profileImage)
                .asBitmap()
                .animate(R.anim.zoom_in_overshoot)
                .into(new BitmapImageViewTarget(mProfileImageView) {
                    // Skips the default bitmap handling and wraps the loaded bitmap in a circular
                    // drawable, so the picture shows as a circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(AboutPersonDialogActivity.this.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        mProfileImageView.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // One tint string per icon, all with the same value, so each list index matches the icon
        // index used in the loop below.
        final ArrayList<String> tintIcons = new ArrayList<>(mDeveloper.buttonIcons.length);
        for (int i = 0; i < mDeveloper.buttonIcons.length; i++) {
            tintIcons.add("#2eb398");
        }

        // Buttons appear only when there is at least one icon and at least one link; otherwise the
        // whole frame is removed from the layout.
        if (mDeveloper.buttonIcons.length > 0 && mDeveloper.buttonLinks.length > 0) { // condition for show buttons
            buttons.setButtonCount(mDeveloper.buttonIcons.length);

            // Buttons are added only when the layout reports that it does not yet have all of
            // them, so a layout that already holds them is left as it is.
            if (!buttons.hasAllButtons()) {
                // This throws when any of the lengths differ. The loop below reads buttonNames and
                // buttonLinks at every icon index, so both need buttonIcons.length entries.
                if (mDeveloper.buttonIcons.length != mDeveloper.buttonLinks.length || mDeveloper.buttonIcons.length != mDeveloper.buttonTintIcon.length || mDeveloper.buttonLinks.length != mDeveloper.buttonTintIcon.length || mDeveloper.buttonIcons.length != mDeveloper.buttonNames.length) {
                    throw new IllegalStateException(
                            "Button names and button links must have the same number of items (item " + mIndex + ")");
                }

                for (int index = 0; index < mDeveloper.buttonIcons.length; index++) {
                    buttons.addButton(mDeveloper.buttonIcons[index], mDeveloper.buttonNames[index], mDeveloper.buttonLinks[index], tintIcons.get(index));
                }
            }
        } else { // hide buttons
            buttons.setVisibility(View.GONE);
        }

        // Every child of the button frame, whether or not it was just added, gets this activity as
        // its click and long-click listener; see onClick and onLongClick.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(this);
            buttons.getChildAt(i).setOnLongClickListener(this);
        }

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail(mDeveloper.email);
            }
        });

        // Returning false leaves the long press unconsumed, so the contact button shows no
        // tooltip, unlike the link buttons.
        btnContact.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Loads a fresh zoom animation with a bounce interpolator on every tap; reset makes it
        // start from its first frame.
        mProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(AboutPersonDialogActivity.this, R.anim.zoom_in_overshoot);
                myAnim.setInterpolator(AnimationUtils.loadInterpolator(AboutPersonDialogActivity.this, android.R.interpolator.bounce));
                myAnim.reset();
                mProfileImageView.startAnimation(myAnim);
            }
        });

        mBackground = findViewById(R.id.relativeLayout_dialog_background);
        // Any touch on the background, not only a tap, closes the dialog through onBackPressed;
        // returning false leaves the event unconsumed.
        mBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onBackPressed();
                return false;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Finishing after the transition lets the return transition run on Lollipop and later;
        // older versions finish at once, and onPause supplies the zoom-out.
        supportFinishAfterTransition();
    }

    /**
     * Builds a mailto URI with the address URL-encoded and a blank subject and body. Both go
     * through Uri.encode, which writes a space as "%20" where URLEncoder would give "+".
     */
    private void sendEmail(String email) {
        Uri uri = null;
        try {
            String emailSubject = Uri.encode(" ");
            String emailBody = Uri.encode(" ");
            uri = Uri.parse(String.format("mailto:%s?&subject=%s&body=%s", URLEncoder.encode(email, "UTF-8"), emailSubject, emailBody));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this handler exists for the
            // checked exception; if it is reached, it shows the message as a toast and sends
            // nothing.
            Utils.showToastNoResMessage(this, e.getMessage(), R.color.primary_1_dark, R.color.error);
            return;
        }

        try {
            // ACTION_SENDTO with a mailto URI asks only for mail apps, shown in a chooser with the
            // R.string.email_using title. If starting it throws, ACTION_VIEW on the same URI is
            // tried, and a second failure ends in an error toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.email_using)));
        } catch (Exception e) {
            try {
                //fall back to viewing the mailto link
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e1) {
                Utils.showToastNoResMessage(this, e1.getMessage(), R.color.primary_1_dark, R.color.error);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before Lollipop there are no window transitions, so this activity leaves with the
        // zoom-out animation, and the screen it returns to gets no enter animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, R.anim.zoom_out);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any property animation still running on the profile image once the activity is no
        // longer visible.
        mProfileImageView.animate().cancel();
    }

    @Override
    public void onClick(View view) {
        // Only views whose tag is a String count as links; the tag is opened in a Chrome custom
        // tab, and any exception becomes an error toast instead of a crash.
        if (view.getTag() instanceof String) {
            try {
                Utils.openLinkInChromeCustomTab(AboutPersonDialogActivity.this, (String) view.getTag());
            } catch (Exception e) {
                Utils.showToastNoResMessage(this, e.getMessage(), R.color.primary_1_dark, R.color.error);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The content description must be a String, or this cast throws. Returning true consumes
        // the long press, so releasing it opens no link.
        Utils.showToolTip(view, AboutPersonDialogActivity.this, (String) view.getContentDescription());
        return true;
    }
}
