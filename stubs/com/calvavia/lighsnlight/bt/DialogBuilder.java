// Stand-in for the same alert-dialog library under its other names: forwards to StyledAlertDialog.
package com.calvavia.lighsnlight.bt;

import android.app.AlertDialog;
import android.content.Context;

import com.calvavia.lighsnlight.dialog.StyledAlertDialog;

public final class DialogBuilder {
    private DialogBuilder() {
    }

    public static class Builder {
        private final StyledAlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new StyledAlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) { builder.setTitle(title); return this; }

        public Builder setTitleColor(int color) { builder.setTitleColor(color); return this; }

        public Builder setMessage(CharSequence message) { builder.setMessage(message); return this; }

        public Builder setPositiveText(CharSequence text) { builder.setPositiveButtonText(text); return this; }

        public Builder setNegativeText(CharSequence text) { builder.setNegativeButtonText(text); return this; }

        public Builder setPositiveColor(int color) { builder.setPositiveButtonColor(color); return this; }

        public Builder setNegativeColor(int color) { builder.setNegativeButtonColor(color); return this; }

        public Builder setAnimation(DialogAnimation animation) {
            builder.setAnimation(com.calvavia.lighsnlight.dialog.DialogAnimation.valueOf(animation.name()));
            return this;
        }

        public Builder setCancelable(boolean cancelable) { builder.setCancelable(cancelable); return this; }

        public Builder setIcon(int iconRes, IconVisibility visibility) {
            builder.setIcon(iconRes, com.calvavia.lighsnlight.dialog.IconVisibility.valueOf(visibility.name()));
            return this;
        }

        public Builder setPositiveListener(DialogListener listener) { builder.onPositiveClick(listener); return this; }

        public Builder setNegativeListener(DialogListener listener) { builder.onNegativeClick(listener); return this; }

        public AlertDialog show() {
            return builder.build();
        }
    }
}
