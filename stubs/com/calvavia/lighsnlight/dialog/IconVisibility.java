// Stand-in for the styled alert-dialog library's icon visibility.
package com.calvavia.lighsnlight.dialog;

public enum IconVisibility {
    Visible
}
