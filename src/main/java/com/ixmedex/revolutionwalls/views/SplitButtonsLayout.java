/*
 * A horizontal LinearLayout whose weight sum equals the expected button count. Each button, added
 * with weight 1, therefore takes an equal share of the width even before the row is full. Callers
 * add buttons one at a time and can use hasAllButtons to tell when the expected count is reached;
 * nothing stops more being added.
 */
package com.ixmedex.revolutionwalls.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A row of equally wide icon buttons. setButtonCount sets how many the row is meant to hold;
 * each button carries its link as its tag and its name as its content description.
 */
public class SplitButtonsLayout extends LinearLayout {

    private int mButtonCount;

    public SplitButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonCount(int count) {
        mButtonCount = count;
        // With a weight sum of 4 and one button added, that button fills a quarter of the width
        // and the rest stays empty.
        setWeightSum(count);
    }

    public boolean hasAllButtons() {
        // True once the child count reaches the expected count. While the count is still 0, this
        // is always true.
        return getChildCount() >= mButtonCount;
    }

    /**
     * icon is a drawable name, looked up in this app's resources; tint is a colour string such
     * as "#2eb398".
     */
    public void addButton(String icon, String name, String link, String tint) {
        Context context = getContext();
        ImageButton button = new ImageButton(context);
        // getIdentifier returns 0 when no drawable has that name.
        button.setImageResource(context.getResources().getIdentifier(icon, "drawable", context.getPackageName()));
        // Color.parseColor throws IllegalArgumentException on a malformed string. SRC_IN paints
        // the tint wherever the icon has pixels, keeping its shape.
        button.setColorFilter(Color.parseColor(tint), PorterDuff.Mode.SRC_IN);
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        button.setBackgroundResource(outValue.resourceId);
        button.setTag(link);
        button.setContentDescription(name);
        // Width 0 with weight 1 lets the layout split the width purely by weight.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
