// Stand-in for the alert-dialog library's icon visibility under its other name.
package com.calvavia.lighsnlight.bt;

public enum IconVisibility {
    Visible
}
