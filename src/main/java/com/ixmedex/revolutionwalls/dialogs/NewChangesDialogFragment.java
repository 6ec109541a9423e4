/*
 * Shows one page of an intro or what's-new screen: a back image, a front image, a title and a
 * description. Callers fill a Builder or call newInstance; the four values travel through the
 * fragment's argument Bundle, are read back into fields in onCreate, and are bound to views in
 * onCreateView. Either image set to NO_IMAGE is not loaded, so that ImageView keeps whatever the
 * layout gives it. A downward swipe on the photo view finishes the host activity with a fade-out.
 */
package com.ixmedex.revolutionwalls.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.events.OnSwipeTouchListener;
import com.ixmedex.revolutionwalls.util.KeepRatio;

public class NewChangesDialogFragment extends Fragment {

    private final static String ARG_INTRO_DRAWABLE_BACK     = "com.ixmedex.revolutionwalls.extra.INTRO_DRAWABLE_BACK";
    private final static String ARG_INTRO_DRAWABLE_FRONT    = "com.ixmedex.revolutionwalls.extra.INTRO_DRAWABLE_FRONT";
    private final static String ARG_INTRO_TITLE          = "com.ixmedex.revolutionwalls.extra.INTRO_TITLE";
    private final static String ARG_INTRO_DESCRIPTION    = "com.ixmedex.revolutionwalls.extra.INTRO_DESCRIPTION";

    /**
     * Marker for "no image". Both Builder image fields start at this value, and onCreateView skips
     * the Glide load for any image that still equals it.
     */
    public final static int NO_IMAGE = -1;

    /**
     * Drawable resource ids or NO_IMAGE, copied from the arguments in onCreate before any view
     * exists.
     */
    private int imagen_drawable_back;
    private int imagen_drawable_front;
    private String title;
    private String description;

    ImageView mImgBack;
    ImageView mImgFront;
    TextView mTitle;
    TextView mDescription;

    /** Nueva Instancia */
    public static NewChangesDialogFragment newInstance(int imagen_drawable_back, int imagen_drawable_front, String title, String description) {
        // The values are kept in the argument Bundle rather than passed to a constructor, so a
        // fragment the system recreates from its arguments shows the same content.
        NewChangesDialogFragment fragment = new NewChangesDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_INTRO_DRAWABLE_BACK, imagen_drawable_back);
        args.putInt(ARG_INTRO_DRAWABLE_FRONT, imagen_drawable_front);
        args.putString(ARG_INTRO_TITLE, title);
        args.putString(ARG_INTRO_DESCRIPTION, description);
        fragment.setArguments(args);
        // The retained instance survives activity recreation such as a rotation, so its fields
        // stay set.
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance. A fragment made with the bare constructor has no
        // arguments, and getArguments() would return null here.
        imagen_drawable_back = getArguments().getInt(ARG_INTRO_DRAWABLE_BACK);
        imagen_drawable_front = getArguments().getInt(ARG_INTRO_DRAWABLE_FRONT);
        title = getArguments().getString(ARG_INTRO_TITLE);
        description = getArguments().getString(ARG_INTRO_DESCRIPTION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_new_changes, container, false);
        mImgBack         = (ImageView) rootView.findViewById(R.id.img_intro_back);
        mImgFront        = (ImageView) rootView.findViewById(R.id.img_intro_front);
        mTitle           = (TextView) rootView.findViewById(R.id.txt_intro_titulo);
        mDescription     = (TextView) rootView.findViewById(R.id.txt_intro_subtitulo);

        // DiskCacheStrategy.RESULT stores the image after the KeepRatio transform, so a later load
        // of the same resource can skip the transform.
        if (imagen_drawable_back != NO_IMAGE) {
            Glide
                    .with(this)
                    .load(imagen_drawable_back)
                    .transform(new KeepRatio(getActivity()))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mImgBack);
        }
        // The front image uses the same pipeline as the back image, plus a fade-in once it is
        // ready.
        if (imagen_drawable_front != NO_IMAGE) {
            Glide
                    .with(this)
                    .load(imagen_drawable_front)
                    .animate(android.R.anim.fade_in)
                    .transform(new KeepRatio(getActivity()))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mImgFront);
        }
        mTitle.setText(title);
        mDescription.setText(description);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.photo);
        new GlideDrawableImageViewTarget(imageView);

        // Only onSwipeDown is overridden. finish() closes the whole host activity, not just this
        // fragment, and overridePendingTransition must come right after finish() to replace the
        // exit animation.
        imageView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeDown() {
                super.onSwipeUp();
                getActivity().finish();
                getActivity().overridePendingTransition(0, android.R.anim.fade_out);
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Any value left unset is passed on as-is: each image stays NO_IMAGE and the strings stay
     * null, which TextView.setText shows as empty text.
     */
    public static class Builder {
        private int mImageResourceFront = NO_IMAGE;
        private int mImageResourceBack = NO_IMAGE;
        private String mTitle;
        private String mDescription;

        public Builder setImageResourceFont(int imageResource) {
            mImageResourceFront = imageResource;
            return this;
        }

        public Builder setImageResourceBack(int imageResource) {
            mImageResourceBack = imageResource;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public NewChangesDialogFragment build() {
            // newInstance takes the back image before the front one, the reverse of the field
            // order above.
            return newInstance(mImageResourceBack, mImageResourceFront, mTitle, mDescription);
        }
    }

}
