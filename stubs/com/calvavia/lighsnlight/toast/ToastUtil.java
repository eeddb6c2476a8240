// Stand-in for the toast library: a plain text toast that the caller shows.
package com.calvavia.lighsnlight.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    /** withIcon is kept for the callers; a text toast on this SDK shows no icon. */
    public static Toast makeToast(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }
}
