// Stand-in for the styled alert-dialog library: a plain AlertDialog with a title, a message, an icon
// and two coloured buttons that call their listeners and close it.
package com.calvavia.lighsnlight.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

public final class StyledAlertDialog {
    private StyledAlertDialog() {
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int backgroundColor = Color.WHITE;
        private Integer titleColor;
        private CharSequence positiveText = "Ok";
        private CharSequence negativeText = "Cancel";
        private int positiveColor = Color.LTGRAY;
        private int negativeColor = Color.LTGRAY;
        private int iconRes;
        private boolean cancelable = true;
        private DialogClickListener positiveListener;
        private DialogClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }

        public Builder setTitleColor(int color) { this.titleColor = color; return this; }

        public Builder setMessage(CharSequence message) { this.message = message; return this; }

        public Builder setBackgroundColor(int color) { this.backgroundColor = color; return this; }

        public Builder setPositiveButtonText(CharSequence text) { this.positiveText = text; return this; }

        public Builder setNegativeButtonText(CharSequence text) { this.negativeText = text; return this; }

        public Builder setPositiveButtonColor(int color) { this.positiveColor = color; return this; }

        public Builder setNegativeButtonColor(int color) { this.negativeColor = color; return this; }

        /** The stand-in shows the dialog without an animation. */
        public Builder setAnimation(DialogAnimation animation) { return this; }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setIcon(int iconRes, IconVisibility visibility) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder onPositiveClick(DialogClickListener listener) { this.positiveListener = listener; return this; }

        public Builder onNegativeClick(DialogClickListener listener) { this.negativeListener = listener; return this; }

        /** Builds the dialog and shows it. */
        public AlertDialog build() {
            int textColor = readableOn(backgroundColor);
            TextView titleView = textView(title, titleColor != null ? titleColor : textColor);
            titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            titleView.setCompoundDrawablePadding(16);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCustomTitle(titleView)
                    .setView(textView(message, textColor))
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, (d, which) -> {
                        if (positiveListener != null) positiveListener.onClick();
                    })
                    .setNegativeButton(negativeText, (d, which) -> {
                        if (negativeListener != null) negativeListener.onClick();
                    })
                    .create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            dialog.show();
            paint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveColor);
            paint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeColor);
            return dialog;
        }

        private TextView textView(CharSequence text, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(color);
            view.setPadding(48, 32, 48, 16);
            return view;
        }

        private static void paint(Button button, int color) {
            button.setBackgroundColor(color);
            button.setTextColor(readableOn(color));
        }

        /** Black text on light colours, white on dark ones. */
        private static int readableOn(int color) {
            double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
            return luminance > 140 ? Color.BLACK : Color.WHITE;
        }
    }
}
