package com.elbebex.launcher;

public final class LauncherStyleable {

    public static final class Attrs {
        /** Read by index: checked, text, textSize, textColor; sorted by attr id. */
        public static final int[] wkCheckBox = {
                R.attr.checked, R.attr.text, R.attr.textSize, R.attr.textColor};
    }
}
