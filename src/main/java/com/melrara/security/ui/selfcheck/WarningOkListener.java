/*
 * Handles the warning dialog's OK button: it dismisses the dialog, starts the dialog's stored
 * intent from its activity through BLUtils.safeStartActivity, and records the detail action with
 * the exam analytics.
 */
package com.melrara.security.ui.selfcheck;

import android.view.View;

import com.belvodor.android.BLUtils;
import com.melrara.security.exam.ExamAnalytics;

final class WarningOkListener implements View.OnClickListener {
        final WarningDialogFragment dialog;
        
        WarningOkListener(WarningDialogFragment d) {
            dialog = d;
        }
        @Override
        public final void onClick(View v) {
            dialog.dismissAllowingStateLoss();
            BLUtils.safeStartActivity(dialog.getActivity(), dialog.intent);
            ExamAnalytics.onDangerWindowDetail();
        }
}
