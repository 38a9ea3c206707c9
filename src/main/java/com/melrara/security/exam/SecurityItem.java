/*
 * A labeled check with an integer status that starts at 0.
 */
package com.melrara.security.exam;

import java.io.Serializable;

public final class SecurityItem implements Serializable {

    public String label;
    public int status;

    public SecurityItem(String label) {
        this.label = label;
        this.status = 0;
    }
}
