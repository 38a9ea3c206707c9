package com.melrara.security.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontal row of images.
 */
public class HorizontalListView extends LinearLayout {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one image for each resource id, in order. */
    public void setImageResources(int[] resIds) {
        removeAllViews();
        for (int resId : resIds) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(resId);
            addView(image);
        }
    }
}
