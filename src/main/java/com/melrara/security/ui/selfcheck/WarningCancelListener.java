/*
 * Closes the warning dialog when its cancel button is clicked, even after state is saved, and
 * records the close with the exam analytics.
 */
package com.melrara.security.ui.selfcheck;

import android.view.View;

import com.melrara.security.exam.ExamAnalytics;

/** Cancel button for WarningDialog interaction. */
final class WarningCancelListener implements View.OnClickListener {
        final WarningDialogFragment dialog;
        
        WarningCancelListener(WarningDialogFragment d) {
            dialog = d;
        }
        @Override
        public final void onClick(View v) {
            dialog.dismissAllowingStateLoss();
            ExamAnalytics.onDangerWindowClose();
        }
}
