package belvodor.app;

import android.content.Context;

/**
 * Stand-in for the maker's framework dialog: its builder is the platform AlertDialog builder.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
