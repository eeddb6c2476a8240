// Stand-in for the styled alert-dialog library's animations: the one the app names.
package com.calvavia.lighsnlight.dialog;

public enum DialogAnimation {
    SIDE
}
