// Stand-in for androidx.appcompat.app.AlertDialog (AndroidX is not served here): a framework
// AlertDialog, made by a Builder with the calls the app uses.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositive, mNegative;
        private View mView;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositive = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegative = listener;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /**
         * Each call builds a new dialog and copies only the title, message, view and the positive
         * and negative buttons; AppCompat's Builder also has a neutral button, item lists and
         * setCancelable.
         */
        public AlertDialog create() {
            AlertDialog d = new AlertDialog(mContext, mTheme);
            if (mTitle != null) d.setTitle(mTitle);
            if (mMessage != null) d.setMessage(mMessage);
            if (mView != null) d.setView(mView);
            if (mPositiveText != null) d.setButton(BUTTON_POSITIVE, mPositiveText, mPositive);
            if (mNegativeText != null) d.setButton(BUTTON_NEGATIVE, mNegativeText, mNegative);
            return d;
        }

        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
