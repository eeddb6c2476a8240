// Stand-in for a Google Mobile Ads class that the task screen only constructs with a Context.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public h(Context context) {
    }
}
