/*
 * Draws a ring in the state colour around a disc in the overlay colour, with the title at the
 * centre and the tips below it. Each setter stores its value and calls invalidate, so onDraw
 * repaints from the fields. Only setState recolours the action bar, so attachActivity must come
 * first.
 */
package com.melrara.security.ui.custom.animView.newcheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import belvodor.app.FragmentActivity;

/**
 * The check's result: a circle green for state 0 and red otherwise, the overlay colour inside it,
 * and the title and tips. The attached activity's action bar takes the circle's colour.
 */
public class CheckView extends View {

    private static final int COLOR_SAFE = 0xFF2E9D57;
    private static final int COLOR_DANGER = 0xFFD9382E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FragmentActivity activity;
    private int state;
    private int overlayColor;
    private String title = "";
    private String tips = "";

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setState(int state) {
        this.state = state;
        // Only an attached activity with an action bar is recoloured. An activity attached after
        // setState keeps its old bar until the next setState.
        if (activity != null && activity.getActionBar() != null) {
            activity.getActionBar().setBackgroundDrawable(new ColorDrawable(circleColor()));
        }
        invalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    public void setTexts(String title, String tips) {
        this.title = title;
        this.tips = tips;
        invalidate();
    }

    private int circleColor() {
        return state == 0 ? COLOR_SAFE : COLOR_DANGER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer circle fills 90% of half the smaller side. For example, a 400x600 view gives
        // centre (200, 300), radius 180 and an inner disc of radius 144, leaving a 36-pixel ring.
        float radius = Math.min(cx, cy) * 0.9f;
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(circleColor());
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(overlayColor);
        canvas.drawCircle(cx, cy, radius * 0.8f, paint);
        paint.setColor(0xFF212121);
        // Text sizes scale with density, so at density 2 the title is 40 px and the tips 24 px.
        // The title's baseline is at the centre and the tips' baseline sits 20 dp below it.
        paint.setTextSize(20 * density);
        canvas.drawText(title, cx, cy, paint);
        paint.setTextSize(12 * density);
        canvas.drawText(tips, cx, cy + 20 * density, paint);
    }
}
