/*
 * Toggles the owning WkCheckBox on each click and redraws its icon. It then notifies the
 * check-change listener and after that the caller's own click listener, so both see the new state.
 */
package com.elbebex.launcher.widget;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
    final WkCheckBox checkBox;

    CheckBoxClickListener(WkCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        this.checkBox.checked = !this.checkBox.checked;
        this.checkBox.updateIcon();
        if (this.checkBox.checkListener != null) {
            this.checkBox.checkListener.onCheckChanged(this.checkBox, this.checkBox.checked);
        }

        if (this.checkBox.userClickListener != null) {
            this.checkBox.userClickListener.onClick(v);
        }

    }
}
