/*
 * Shows a person's profile card as a dialog fragment. create stores the item and its index in the
 * fragment arguments, and onCreateDialog builds the dialog from them through createDialogo. That
 * method fills in the title and HTML description, loads the cover and a circular profile picture
 * with Glide, and adds one social button per icon. The fragment itself listens to every button: a
 * tap opens the button's String tag as a link, and a long press shows a tooltip.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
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

public class AboutPersonDialog extends DialogFragment implements
        View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = AboutPersonDialog.class.getSimpleName();

    /**
     * Both fields are filled from the arguments in createDialogo, and mIndex is used only in the
     * length-mismatch error message.
     */
    int mIndex;
    AboutDeveloperAdapter.AboutItem mPersonAbout;

    /**
     * The two keys here must match the ones read back in createDialogo, and the item goes in
     * through putSerializable, so it must be Serializable.
     */
    public static AboutPersonDialog create(AboutDeveloperAdapter.AboutItem person, int index) {
        AboutPersonDialog dialog = new AboutPersonDialog();
        Bundle b = new Bundle();
        b.putSerializable("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_PERSON", person);
        b.putInt("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_INDEX", index);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is rebuilt from the arguments each time this runs, for example when the
        // fragment is recreated.
        return createDialogo();
    }

    public AlertDialog createDialogo() {

        // Relies on the arguments set by create; without them getArguments returns null and this
        // line throws.
        mPersonAbout = (AboutDeveloperAdapter.AboutItem) getArguments()
                .getSerializable("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_PERSON");
        // The index went in with putInt, and getSerializable returns it as a boxed Integer, which
        // is unboxed here.
        mIndex = (Integer) getArguments().getSerializable("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_INDEX");
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Inflated with no parent, since the view's container is the dialog built below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_about_person, null);
        dialog.setView(view);

        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        TextView btnContact = (TextView) view.findViewById(R.id.btn_contact);
        final SplitButtonsLayout buttons = (SplitButtonsLayout) view.findViewById(R.id.buttonsFrame);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.cardFrame);

        title.setText(mPersonAbout.title);
        description.setText(Html.fromHtml(mPersonAbout.description));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        // Sets the cover image
        Glide.with(this)
                .load(mPersonAbout.coverImage)
                .asBitmap()
                .dontAnimate()
                .centerCrop()
                .into(new BitmapImageViewTarget(cover) {
                    // If showing the cover bitmap runs out of memory, the cover is cleared instead
                    // of the error propagating.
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

        // Sets the profile picture
        Glide.with(this)
                .load(mPersonAbout.profileImage)
                .asBitmap()
                .animate(R.anim.zoom_in_overshoot)
                .into(new BitmapImageViewTarget(image) {
                    // Replaces the default bitmap setter so the picture is shown clipped to a
                    // circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        image.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Sets up the social network buttons
        ArrayList<String> tintIcons = new ArrayList<>(mPersonAbout.buttonIcons.length);
        // One identical colour string per icon, so tintIcons.get(i) has an entry for every icon
        // index used below.
        for (int i = 0; i < mPersonAbout.buttonIcons.length; i++) {
            tintIcons.add("#2eb398");
        }
        // Both icons and links must be non-empty for buttons to show; for example 3 icons and 0
        // links hides the whole frame.
        if (mPersonAbout.buttonIcons.length > 0 && mPersonAbout.buttonLinks.length > 0) {
            buttons.setButtonCount(mPersonAbout.buttonIcons.length);
            if (!buttons.hasAllButtons()) {
                // All four arrays must have equal length; for example 3 icons, 3 links and 3 names
                // but 2 tints throws, and the dialog is not built.
                if (mPersonAbout.buttonIcons.length == mPersonAbout.buttonLinks.length &&
                        mPersonAbout.buttonIcons.length == mPersonAbout.buttonTintIcon.length &&
                        mPersonAbout.buttonLinks.length == mPersonAbout.buttonTintIcon.length &&
                        mPersonAbout.buttonIcons.length == mPersonAbout.buttonNames.length) {
                    // The loop runs over the icon count, and the check above gives buttonNames
                    // and buttonLinks that many entries.
                    for (int i = 0; i < mPersonAbout.buttonIcons.length; i++) {
                        buttons.addButton(mPersonAbout.buttonIcons[i],
                                mPersonAbout.buttonNames[i],
                                mPersonAbout.buttonLinks[i],
                                tintIcons.get(i));
                    }
                } else
                    throw new IllegalStateException("Button names and button links must have the same number of items (item " + mIndex + ")");
            }
        } else buttons.setVisibility(View.GONE);
        // Set on click listeners for the buttons
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(this);
            buttons.getChildAt(i).setOnLongClickListener(this);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh animation is loaded on each tap, its interpolator is swapped for the
                // platform bounce one, and reset makes it start from the beginning.
                Animation set = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_overshoot);
                set.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.bounce));
                set.reset();

                image.startAnimation(set);
            }
        });

        return dialog.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancelled dialog also dismisses this fragment.
        dismiss();
    }

    /**
     * Builds a mailto URI from the URL-encoded address with a blank subject and body, then offers
     * an email-app chooser. If that throws it tries a plain ACTION_VIEW intent, and if that fails
     * too it shows the error in a toast.
     */
    private void sendEmail(String emailAddress) {

        Uri dataUri;
        try {
            // Uri.encode writes the blank subject and body as "%20"; URLEncoder would give "+".
            String subject = Uri.encode(" ");
            String body = Uri.encode(" ");
            dataUri = Uri.parse(String.format("mailto:%s?&subject=%s&body=%s",
                    URLEncoder.encode(emailAddress, "UTF-8"),
                    subject,
                    body));
        } catch (UnsupportedEncodingException e) {
            // Reports the encoding failure in a toast and returns without starting any activity.
            Utils.showToastNoResMessage(getActivity(), e.getMessage(),
                    R.color.primary_1_dark, R.color.error);
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, dataUri);
            startActivity(Intent.createChooser(intent, getString(R.string.email_using)));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, dataUri));
            } catch (Exception e2) {
                Utils.showToastNoResMessage(getActivity(), e2.getMessage(),
                        R.color.primary_1_dark, R.color.error);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // Only a view whose tag is a String is taken as a link, and clicks on other views do
        // nothing.
        if (v.getTag() instanceof String) {
            try {
                // Any exception while opening the link is shown as a toast with its message rather
                // than thrown.
                Utils.openLinkInChromeCustomTab(getActivity(), (String) v.getTag());
            } catch (Exception e) {
                Utils.showToastNoResMessage(getActivity(), e.getMessage(),
                        R.color.primary_1_dark, R.color.error);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // The tooltip text is the same fixed string for every button.
        Utils.showToolTip(v, getActivity(), "Open Social Network");
        // Returning true consumes the long press, so releasing it opens no link.
        return true;
    }
}
