// Stand-in for material-dialogs 0.9's MaterialDialog (its AAR pulls the support libraries): an AlertDialog
// with title, content and positive/negative buttons whose callbacks get the dialog and the DialogAction.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Here the dialog is an AlertDialog, so casting it to AlertDialog works; material-dialogs'
 * MaterialDialog extends its own DialogBase on top of Dialog instead.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private boolean cancelable = true, canceledOnTouchOutside = true;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) { this.context = context; }

        public Builder title(CharSequence title) { this.title = title; return this; }

        public Builder content(CharSequence content) { this.content = content; return this; }

        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder canceledOnTouchOutside(boolean b) { this.canceledOnTouchOutside = b; return this; }

        public Builder positiveText(CharSequence text) { positiveText = text; return this; }

        public Builder positiveText(int res) { return positiveText(context.getText(res)); }

        public Builder negativeText(CharSequence text) { negativeText = text; return this; }

        public Builder negativeText(int res) { return negativeText(context.getText(res)); }

        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }

        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }

        public MaterialDialog build() {
            final MaterialDialog d = new MaterialDialog(context);
            if (title != null) d.setTitle(title);
            if (content != null) d.setMessage(content);
            d.setCancelable(cancelable);
            d.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (positiveText != null) d.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface di, int w) -> {
                if (onPositive != null) onPositive.onClick(d, DialogAction.POSITIVE);
            });
            if (negativeText != null) d.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface di, int w) -> {
                if (onNegative != null) onNegative.onClick(d, DialogAction.NEGATIVE);
            });
            return d;
        }

        public MaterialDialog show() {
            MaterialDialog d = build();
            d.show();
            return d;
        }
    }
}
