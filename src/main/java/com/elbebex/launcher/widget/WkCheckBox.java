/*
 * Builds a horizontal row of a check icon and a label, styled from optional XML attributes, that
 * toggles when clicked through CheckBoxClickListener. The view installs that listener on itself
 * through super, and its own setOnClickListener only stores the caller's listener, so a user
 * listener cannot displace the toggling. The checked flag and both listener fields are
 * package-private because CheckBoxClickListener reads and writes them directly.
 */
package com.elbebex.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodor.android.BLUtils;
import com.elbebex.launcher.R;

public class WkCheckBox extends LinearLayout {
    private TextView textView;

    OnCheckChangeListener checkListener;
    boolean checked;
    private String text;
    private int textSize = 14;
    private int textColor = 0xff000000;
    private ImageView iconView;
    View.OnClickListener userClickListener;
    /**
     * Created once per view; this same instance is registered as the real click listener at the
     * end of initView.
     */
    private View.OnClickListener internalClickListener = new CheckBoxClickListener(this);

    public WkCheckBox(Context context) {
        super(context);
        this.initView(context, null);
    }

    public WkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.iconView = new ImageView(context);
        this.textView = new TextView(context);
        this.textView.setIncludeFontPadding(false);
        this.textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams p = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left margin of 3 dp separates the label from the icon.
        p.setMargins(BLUtils.dip2px(context, 3.0F), 0, 0, 0);
        this.textView.setLayoutParams(p);
        this.setOrientation(HORIZONTAL);
        this.addView(this.iconView);
        this.addView(this.textView);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Without attributes, as with the one-argument constructor, the defaults stay: unchecked,
        // no text, 14 px black.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCheckBox);
            if (a != null) {
                this.checked = a.getBoolean(R.styleable.WkCheckBox_checked, false);
                this.text = a.getString(R.styleable.WkCheckBox_text);
                // The size is read in pixels, so it is applied later in pixels. The default of 14
                // is therefore 14 px, not sp.
                this.textSize = a.getDimensionPixelSize(R.styleable.WkCheckBox_textSize, this.textSize);
                this.textColor = a.getColor(R.styleable.WkCheckBox_textColor, this.textColor);
                // The attribute values have already been copied into fields, so the array can be
                // handed back to the framework here.
                a.recycle();
            }
        }

        this.textView.setText(this.text);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.textView.setTextColor(this.textColor);
        // Sets the first icon from the initial checked value; after this, CheckBoxClickListener
        // calls it on every toggle.
        this.updateIcon();
        // Calls super because this class overrides setOnClickListener to store the caller's
        // listener instead of installing it.
        super.setOnClickListener(this.internalClickListener);
    }

    final void updateIcon() {
        if (this.checked) {
            this.iconView.setImageResource(R.drawable.launcher_checkbox_on);
        } else {
            this.iconView.setImageResource(R.drawable.launcher_checkbox_off);
        }

    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Does not replace the toggling listener; CheckBoxClickListener forwards each click here
        // after the state has already changed.
        this.userClickListener = l;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(WkCheckBox checkBox, boolean checked);
    }
}
