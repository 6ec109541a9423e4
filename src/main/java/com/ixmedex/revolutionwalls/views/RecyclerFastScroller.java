/*
 * A FrameLayout holding one small coloured view that acts as a scroll thumb for a vertical
 * RecyclerView. The handle's position is the list's scroll offset as a fraction of its scroll
 * range, mapped onto the height left after padding and the handle's own height.
 * updateHandlePosition recomputes this after every list scroll and every size change of this
 * layout. Dragging runs the mapping backwards and scrolls the list by the difference between
 * target and current offset. attachRecyclerView must be called first: until then updates return
 * early, and the drag code does not consume touches.
 */
package com.ixmedex.revolutionwalls.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.util.DisplayUtil;
import com.ixmedex.revolutionwalls.util.RecyclerFastScrollerUtils;

/**
 * A handle along the list's edge (the end edge, left in right-to-left layouts) that shows how far
 * the attached RecyclerView is scrolled; dragging it scrolls the list to the same fraction. It is
 * hidden while the list's content fits on screen.
 */
public class RecyclerFastScroller extends FrameLayout {

    private static final int TOUCH_WIDTH_DP = 24;
    private static final int HANDLE_WIDTH_DP = 6;
    private static final int HANDLE_HEIGHT_DP = 48;

    private final View mHandle;
    private final int mTouchWidth;
    private RecyclerView mRecyclerView;
    private View.OnTouchListener mOnHandleTouchListener;
    /**
     * Where inside the handle the finger first touched. Keeping it lets the handle hold that point
     * under the finger instead of jumping its top to the finger.
     */
    private float mTouchOffsetY;

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used by onMeasure when the parent does not fix this layout's width.
        mTouchWidth = DisplayUtil.dpToPx(context, TOUCH_WIDTH_DP);

        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int handleColor = a.getColor(0, Color.GRAY);
        a.recycle();

        mHandle = new View(context);
        mHandle.setBackgroundColor(handleColor);
        // The handle is laid out at the top. Its vertical place is set only through translationY,
        // never through its layout position.
        int gravity = Gravity.TOP | (RecyclerFastScrollerUtils.isRTL(context) ? Gravity.LEFT : Gravity.RIGHT);
        addView(mHandle, new LayoutParams(DisplayUtil.dpToPx(context, HANDLE_WIDTH_DP), DisplayUtil.dpToPx(context, HANDLE_HEIGHT_DP), gravity));
        // Starts hidden until a list is attached and has something to scroll.
        mHandle.setVisibility(INVISIBLE);
        mHandle.setOnTouchListener(new HandleTouchListener());
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // onScrolled also runs after a layout that changes the visible items, so new data moves
        // the handle too.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHandlePosition();
            }
        });
        updateHandlePosition();
    }

    /**
     * Sees every touch on the handle before the drag does; returning true consumes it.
     */
    public void setOnHandleTouchListener(View.OnTouchListener listener) {
        mOnHandleTouchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width given exactly is kept. Otherwise the width becomes 24dp, resolved against the
        // parent's limit and forced to EXACTLY, so a wrap_content scroller is as wide as that
        // strip rather than the 6dp handle.
        super.onMeasure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(resolveSize(mTouchWidth, widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The travel depends on this layout's height, so a resize moves the handle even when the
        // list has not scrolled.
        updateHandlePosition();
    }

    private int scrollRange() {
        // How far the list can scroll, in the list's scroll units: total content minus the visible
        // part. Zero or less means everything fits.
        return mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
    }

    private int handleTravel() {
        // Pixels the handle's top can move: the padded height less the handle height. A 500px view
        // with no padding and a 48px handle gives 452.
        return getHeight() - getPaddingTop() - getPaddingBottom() - mHandle.getLayoutParams().height;
    }

    private void updateHandlePosition() {
        if (mRecyclerView == null)
            return;
        int range = scrollRange();
        // Hidden when there is nothing to scroll or the view is too short for the handle to move.
        // This check also keeps the division by range below from dividing by zero.
        if (range <= 0 || handleTravel() <= 0) {
            mHandle.setVisibility(INVISIBLE);
            return;
        }
        mHandle.setVisibility(VISIBLE);
        // Clamped so the handle never leaves its track. An offset of 300 in a range of 1200 gives
        // 0.25, and with 452px of travel the handle's top sits 113px below the top padding.
        float fraction = Math.min(1f, Math.max(0f, mRecyclerView.computeVerticalScrollOffset() / (float) range));
        mHandle.setTranslationY(getPaddingTop() + fraction * handleTravel());
    }

    private class HandleTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mOnHandleTouchListener != null && mOnHandleTouchListener.onTouch(v, event))
                return true;
            if (mRecyclerView == null)
                return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // event.getY() is in the handle's own coordinates, so this is the grab point
                    // within the handle.
                    mTouchOffsetY = event.getY();
                    mHandle.setPressed(true);
                    // Stops this layout's parent from intercepting the rest of the gesture while
                    // the handle is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // event.getY() is relative to the handle, which moves, so the handle's
                    // current top is added back to get the finger's place in this view.
                    float top = mHandle.getTranslationY() + event.getY() - mTouchOffsetY - getPaddingTop();
                    // top is where the handle's top should go, measured from the top padding. A
                    // top of 226 on 452px of travel gives 0.5, and with a range of 1200 the target
                    // is 600.
                    float fraction = Math.min(1f, Math.max(0f, top / handleTravel()));
                    int target = Math.round(fraction * scrollRange());
                    // scrollBy takes a relative amount, so the current offset is subtracted. The
                    // list may stop short at an end, and updateHandlePosition then places the
                    // handle where the list really is.
                    mRecyclerView.scrollBy(0, target - mRecyclerView.computeVerticalScrollOffset());
                    updateHandlePosition();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandle.setPressed(false);
                    // Hands interception back to the parent once the drag ends or is cancelled.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
            }
            return false;
        }
    }
}
