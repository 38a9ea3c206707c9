package com.melrara.security.ui.selfcheck;

/**
 * Status 0 selects the safe texts; any other value selects the warning texts.
 */
public final class CheckSummary {
    /** Overall check result shown in the animation view */

    public int status;      // status

    // for animation view
    public String title;
    public String tips;
}
