// Stand-in for the alert-dialog library's animations under their other name.
package com.calvavia.lighsnlight.bt;

public enum DialogAnimation {
    SIDE
}
