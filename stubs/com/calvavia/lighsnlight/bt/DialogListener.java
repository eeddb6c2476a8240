// Stand-in for the alert-dialog library's button listener under its other name.
package com.calvavia.lighsnlight.bt;

import com.calvavia.lighsnlight.dialog.DialogClickListener;

public interface DialogListener extends DialogClickListener {
}
