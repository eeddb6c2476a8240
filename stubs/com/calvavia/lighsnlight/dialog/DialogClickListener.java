// Stand-in for the styled alert-dialog library's button listener.
package com.calvavia.lighsnlight.dialog;

public interface DialogClickListener {
    void onClick();
}
