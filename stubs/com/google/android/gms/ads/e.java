// Stand-in for a Google Mobile Ads class that the screens only construct with a Context.
package com.google.android.gms.ads;

import android.content.Context;

public class e {
    public e(Context context) {
    }
}
