/*
 * Supplies a RecyclerView with exactly five native ad cards, filled from a NativeAdsManager given
 * through the constructor or set. Once the manager has loaded, every bind asks it for its next ad;
 * before that, each card falls back to placeholder text, so the list length never depends on how
 * many ads arrived. AdHolder fills the title, body, social context, call-to-action, media view and
 * icon, then registers the card with the ad.
 */
package com.ixmedex.revolutionwalls.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class AdFacebookRecyclerAdapter extends RecyclerView.Adapter<AdFacebookRecyclerAdapter.AdHolder> {
    private static final String TAG = AdFacebookRecyclerAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Null after the one-argument constructor or clear, which makes every row a placeholder.
     */
    private NativeAdsManager mAds;
    private NativeAd mAd = null;

    public AdFacebookRecyclerAdapter(@NonNull Context context) {
        mContext = context;
    }

    public AdFacebookRecyclerAdapter(@NonNull Context context, NativeAdsManager adsManager, NativeAd ad) {
        mContext = context;
        mAds = adsManager;
        mAd = ad;
    }

    /**
     * Swaps in a new manager and rebinds all five rows so they pick up its ads.
     */
    public void set(NativeAdsManager adsManager, NativeAd ad) {
        mAds = adsManager;
        mAd = ad;
        notifyDataSetChanged();
    }

    /**
     * No change notification is sent, so rows already on screen keep their content until they are
     * next bound.
     */
    public void clear() {
        mAds = null;
        mAd = null;
    }

    @Override
    public AdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_native_ad_facebook, parent, false);
        return new AdHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdHolder holder, int position) {
        if (mAds != null && mAds.isLoaded()) {
            // nextNativeAd is called on each bind, so rebinding the same row can show a different
            // ad.
            mAd = mAds.nextNativeAd();
            holder.bindView(mAd);
        } else {
            holder.bindView(null);
        }

        // Runs after bindView, so the logged title is either the ad's title or "No Ad".
        Log.d(TAG, String.format("Item %d (%s) is complete!", position, holder.mAdTitle.getText().toString()));
    }

    @Override
    public int getItemCount() {
        // Fixed count that does not depend on mAds; without a loaded manager all five rows show
        // the placeholder.
        return 5;
    }

    class AdHolder extends RecyclerView.ViewHolder {

        private CardView mContainer;
        private MediaView mAdMedia;
        private TextView mAdTitle;
        private TextView mAdBody;
        private TextView mAdSocialContext;
        private Button mAdCallToAction;
        private ImageView mAdIcon;

        public AdHolder(View view) {
            super(view);

            mContainer = (CardView) view.findViewById(R.id.cardAdFacebookContainer);
            mAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
            mAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
            mAdBody = (TextView) view.findViewById(R.id.native_ad_body);
            mAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
            mAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
            mAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        }

        public void bindView(NativeAd ad) {
            if (ad != null) {
                mAdTitle.setText(ad.getAdTitle());
                mAdBody.setText(ad.getAdBody());
                mAdSocialContext.setText(ad.getAdSocialContext());
                mAdCallToAction.setText(ad.getAdCallToAction());
                mAdMedia.setNativeAd(ad);
                // Autoplay is turned off, so video in the media view does not start on its own.
                mAdMedia.setAutoplay(false);
                
                // The icon is fetched through the ad SDK's own downloader rather than Glide.
                NativeAd.downloadAndDisplayImage(ad.getAdIcon(), mAdIcon);
                
                // Registration comes after every view is filled, and the whole card becomes the
                // clickable area of the ad.
                ad.registerViewForInteraction(mContainer);

            } else {
                // The texts and icon of an ad this holder showed before are reset here.
                mAdTitle.setText("No Ad");
                mAdBody.setText("Ad is not loaded.");
                mAdSocialContext.setText(null);
                mAdCallToAction.setText(null);
                mAdIcon.setImageDrawable(null);
            }
        }
    }
}
