package com.elbebex.launcher.widget;

import android.view.View;

/**
 * Installed by WkCheckBox as its own click listener.
 */
final class CheckBoxClickListener implements View.OnClickListener {
    final WkCheckBox checkBox;

    CheckBoxClickListener(WkCheckBox CheckBox) {
        this.checkBox = CheckBox;
    }

    @Override
    public final void onClick(View v) {
        WkCheckBox box = this.checkBox;
        boolean state;
        // The state is flipped and the icon redrawn before the caller's listener runs.
        state = !this.checkBox.checked;

        boolean toggled = state;
        box.checked = toggled;
        this.checkBox.updateIcon();
        if (this.checkBox.checkListener != null) {
            WkCheckBox.OnCheckChangeListener listener = this.checkBox.checkListener;
            WkCheckBox source = this.checkBox;
            state = this.checkBox.checked;
            listener.onCheckChanged(source, state);
        }

        if (this.checkBox.userClickListener != null) {
            this.checkBox.userClickListener.onClick(v);
        }

    }
}
