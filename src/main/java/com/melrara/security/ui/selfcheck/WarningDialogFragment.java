/*
 * Shows the security warning dialog and holds the intent to open when the user asks for details.
 * The intent is stored in the arguments under "intent" so onCreate can read it back when the
 * system recreates the fragment. The OK and cancel listeners dismiss the dialog through this
 * fragment.
 */
package com.melrara.security.ui.selfcheck;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.elbebex.launcher.R;

public class WarningDialogFragment extends DialogFragment {
    Intent intent; 
    /** Used by the system to recreate the dialog; the intent comes back from the arguments. */
    public WarningDialogFragment() {
    }
    public WarningDialogFragment(Intent i) {
        intent = i;
        Bundle args = new Bundle();
        args.putParcelable("intent", i);
        setArguments(args);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments even on first creation, so the field matches what is saved.
        intent = getArguments().getParcelable("intent");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.security_alter_dialog, container);
        
        Button okBtn = (Button) v.findViewById(R.id.dialog_sec_ok);
        okBtn.setOnClickListener(new WarningOkListener(this));
        
        ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.dialog_sec_cancel);
        cancelBtn.setOnClickListener(new WarningCancelListener(this));
        
        return v;
    }
}
