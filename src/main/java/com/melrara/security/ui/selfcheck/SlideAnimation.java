/*
 * Slides a view into place by animating its bottom margin from minus its measured height up to 0
 * over the given duration. The view is made visible as soon as the animation is built. The
 * target's layout params must be margin layout params.
 */
package com.melrara.security.ui.selfcheck;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SlideAnimation extends Animation {
    /** a simple slide like animation */

    private int endMargin = 0;
    private int startMargin = 0;
    private ViewGroup.MarginLayoutParams layoutParams;
    private View target;
    private boolean animating = false;
    private boolean finished = false;

    public SlideAnimation(View view, int duration) {
        this.setDuration(duration);
        target = view;
        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        animating = true;
        // measure view
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        target.measure(widthSpec, heightSpec);
        // The view is measured with no size limits, so a view 120 pixels tall starts at margin
        // -120 and is at -60 halfway through.
        startMargin = -target.getMeasuredHeight();
        endMargin = 0;
        layoutParams.bottomMargin = startMargin;
        target.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1) {
            layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            target.requestLayout();
        } else if (!finished) {
            layoutParams.bottomMargin = endMargin;
            target.requestLayout();
            finished = true;
        }
    }
}
