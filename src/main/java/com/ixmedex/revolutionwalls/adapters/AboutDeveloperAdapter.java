/*
 * Builds one card per person from several parallel string-array resources and binds each card into
 * a RecyclerView row. The constructor reads the arrays once. For the four button arrays it splits
 * each entry on "|", so entry i becomes the button list for person i. Binding loads a
 * center-cropped cover and a circular profile image with Glide, and fills a SplitButtonsLayout
 * with buttons whose clicks all reach this adapter's onClick. Tapping a card starts
 * AboutPersonDialogActivity with the serialized item and its index, using a clip-reveal transition
 * on Lollipop and later.
 */
package com.ixmedex.revolutionwalls.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.dialogs.AboutPersonDialogActivity;
import com.ixmedex.revolutionwalls.util.Utils;
import com.ixmedex.revolutionwalls.views.SplitButtonsLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class AboutDeveloperAdapter extends RecyclerView.Adapter<AboutDeveloperAdapter.MainViewHolder> implements View.OnClickListener {
    private static final String TAG = AboutDeveloperAdapter.class.getSimpleName();

    /**
     * Finds the row's child views by id once, when the list_item_about_person layout is inflated,
     * so each later bind reuses them.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView image;
        final TextView title;
        final TextView description;
        final TextView btnContact;
        final SplitButtonsLayout buttons;
        final CardView cardFrame;

        public MainViewHolder(View itemView) {
            super(itemView);
            this.cover = ButterKnife.findById(itemView, R.id.cover);
            this.image = ButterKnife.findById(itemView, R.id.image);
            this.title = ButterKnife.findById(itemView, R.id.title);
            this.description = ButterKnife.findById(itemView, R.id.description);
            this.btnContact = ButterKnife.findById(itemView, R.id.btn_contact);
            this.buttons = ButterKnife.findById(itemView, R.id.buttonsFrame);
            this.cardFrame = ButterKnife.findById(itemView, R.id.card);
        }
    }

    /**
     * Holds one person's data. It is Serializable so showAboutPersonDialog can put it into an
     * Intent extra. The four button arrays are parallel: index i in icons, names, links and tints
     * describes one button. The constructor keeps the given arrays by reference.
     */
    public static class AboutItem implements Serializable {
        public final String coverImage;
        public final String profileImage;
        public final String title;
        public final String description;
        public final String email;
        public final String[] buttonIcons;
        public final String[] buttonNames;
        public final String[] buttonLinks;
        public final String[] buttonTintIcon;

        public AboutItem(String coverImage, String profileImage, String title, String description, String email, String[] buttonIcons, String[] buttonNames, String[] buttonLinks,String[] tintIcons) {
            this.coverImage = coverImage;
            this.profileImage = profileImage;
            this.title = title;
            this.description = description;
            this.email = email;
            this.buttonIcons = buttonIcons;
            this.buttonNames = buttonNames;
            this.buttonLinks = buttonLinks;
            this.buttonTintIcon =tintIcons;
        }
    }

    /**
     * This one listener is attached to every child of each row's buttons layout. It acts only when
     * the clicked view's tag is a String, which it opens as a link in a Chrome custom tab. Any
     * exception thrown while opening is shown as a toast with its localized message instead of
     * propagating.
     */
    public void onClick(View view) {
        if (view.getTag() instanceof String) {
            try {
                Utils.openLinkInChromeCustomTab(mContext, (String) view.getTag());
            } catch (Exception e) {
                Utils.showToastNoResMessage(mContext, e.getLocalizedMessage(),
                        R.color.primary_1_dark, R.color.error);
            }
        }
    }


    /**
     * Filled once in the constructor; the adapter never adds or removes entries afterwards.
     */
    private final ArrayList<AboutItem> mItems;
    /**
     * Kept as an Activity rather than a plain Context because the pre-Lollipop path calls
     * overridePendingTransition and the Lollipop path starts the activity with transition options.
     */
    private final Activity mContext;

    public AboutDeveloperAdapter(Activity context) {
        mContext = context;
        Resources r = context.getResources();
        // The arrays are indexed by person, and titles sets the count. Every other array needs at
        // least as many entries as titles, or the build loop below throws
        // ArrayIndexOutOfBoundsException.
        String[] titles = r.getStringArray(R.array.about_titles);
        String[] descriptions = r.getStringArray(R.array.about_descriptions);
        String[] emails = r.getStringArray(R.array.about_emails);
        String[] images = r.getStringArray(R.array.about_images);
        String[] covers = r.getStringArray(R.array.about_covers);
        // Each entry lists one person's buttons joined by "|". The pipe is escaped because split
        // takes a regex, and a bare "|" would split between every character. "a|b|c" gives three
        // elements. An empty entry gives a one-element array holding "", not an empty array.
        String[] buttonIcons2d = r.getStringArray(R.array.about_buttons_icons);
        String[][] buttonIcons3d = new String[buttonIcons2d.length][];
        for (int i = 0; i < buttonIcons2d.length; i++)
            buttonIcons3d[i] = buttonIcons2d[i].split("\\|");
        String[] buttonNames2d = r.getStringArray(R.array.about_buttons_names);
        String[][] buttonNames3d = new String[buttonNames2d.length][];
        for (int i = 0; i < buttonNames2d.length; i++)
            buttonNames3d[i] = buttonNames2d[i].split("\\|");
        String[] buttonLinks2d = r.getStringArray(R.array.about_buttons_links);
        String[][] buttonLinks3d = new String[buttonLinks2d.length][];
        for (int i = 0; i < buttonLinks2d.length; i++)
            buttonLinks3d[i] = buttonLinks2d[i].split("\\|");
        String[] buttonTintIcons2d = r.getStringArray(R.array.about_buttons_tint_icons);
        String[][] buttonTintIcons3d = new String[buttonTintIcons2d.length][];
        for (int i = 0; i < buttonTintIcons2d.length; i++)
            buttonTintIcons3d[i] = buttonTintIcons2d[i].split("\\|");

        // The capacity is sized to titles because exactly one AboutItem is built per title.
        mItems = new ArrayList<>(titles.length);
        for (int i = 0; i < titles.length; i++)
            mItems.add(new AboutItem(
                    covers[i],
                    images[i],
                    titles[i],
                    descriptions[i],
                    emails[i],
                    buttonIcons3d[i],
                    buttonNames3d[i],
                    buttonLinks3d[i],
                    buttonTintIcons3d[i]));
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the view the right layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_about_person, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int index) {
        final AboutItem item = mItems.get(index);
        holder.title.setText(item.title);
        // Descriptions hold HTML markup in the resources; fromHtml turns the tags into styled
        // spans.
        holder.description.setText(Html.fromHtml(item.description));
        // The override catches an OutOfMemoryError raised while setting the decoded bitmap and
        // sets a null image instead, so an oversized cover does not crash the bind.
        Glide.with(mContext).load(item.coverImage)
                .asBitmap()
                .animate(android.R.anim.fade_in)
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.cover) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        try {
                            super.setResource(resource);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            super.setResource(null);// In this case we will quietly resolve load resource to null
                        }
                    }
                });
        // This override replaces the default bitmap setter and wraps the bitmap in a circular
        // RoundedBitmapDrawable, so the profile picture is shown cropped to a circle.
        Glide.with(mContext).load(item.profileImage)
                .asBitmap()
                .animate(R.anim.zoom_in)
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.image.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Buttons are shown only when icons, links and tints each have at least one element;
        // otherwise the whole buttons layout is hidden.
        if (item.buttonIcons.length>0&&item.buttonLinks.length>0&&item.buttonTintIcon.length>0) {
            holder.buttons.setButtonCount(item.buttonIcons.length);
            if (!holder.buttons.hasAllButtons()) {
                // The exception fires only when all three pairs of lengths differ. Lengths 3, 2, 1
                // throw. Lengths 3, 3, 2 pass this check and reach the loop, which reads every
                // array at each icon index.
                if (item.buttonIcons.length != item.buttonLinks.length&&item.buttonIcons.length!=item.buttonTintIcon.length
                        &&item.buttonLinks.length!=item.buttonTintIcon.length)
                    throw new IllegalStateException("Button names and button links must have the same number of items (item " +index+ ")");
                for (int i = 0; i < item.buttonIcons.length; i++) {
                    holder.buttons.addButton(item.buttonIcons[i], item.buttonNames[i], item.buttonLinks[i], item.buttonTintIcon[i]);
                }
            }
        } else {
            holder.buttons.setVisibility(View.GONE);
        }
        // This runs on every bind, whether or not buttons were added this time, so each existing
        // child routes its click to onClick.
        for (int i = 0; i < holder.buttons.getChildCount(); i++)
            holder.buttons.getChildAt(i).setOnClickListener(this);
        // A new listener is made on every bind and captures this item and the bind-time index, not
        // the holder's current adapter position.
        holder.cardFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAboutPersonDialog(holder, item, index);
            }
        });
    }

    /**
     * Sends the person and the position as extras. If the transition options cause an
     * IllegalArgumentException, the activity is started again with no transition.
     */
    private void showAboutPersonDialog(AboutDeveloperAdapter.MainViewHolder holder, AboutItem aboutItem, int index) {
        Intent intent = new Intent(mContext, AboutPersonDialogActivity.class);
        intent.putExtra("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_PERSON", aboutItem);
        intent.putExtra("com.ixmedex.revolutionwalls.extra.ABOUT_DEV_INDEX", index);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int radius = Math.max(holder.cardFrame.getWidth(), holder.cardFrame.getHeight()) / 2;
                // The reveal starts from a 0x0 rectangle at the card's center. For a 400x200 card
                // that is the point (200, 100), and the new activity grows out from there.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(
                        holder.cardFrame,
                        holder.cardFrame.getWidth() / 2,
                        holder.cardFrame.getHeight() / 2, 0, 0);
                ActivityCompat.startActivity(mContext, intent, options.toBundle());
            } else {
                mContext.startActivity(intent);
                // The exit animation id 0 means the outgoing activity plays no animation while
                // zoom_in plays on the incoming one.
                mContext.overridePendingTransition(R.anim.zoom_in, 0);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mContext.startActivity(intent);
        }
    }
    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
