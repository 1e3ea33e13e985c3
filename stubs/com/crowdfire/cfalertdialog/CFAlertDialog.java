// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog, not on Maven Central): a centred or bottom-sheet
// Dialog with an optional header view, title, message and full-width buttons that call their listeners.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends Dialog {

    public enum CFAlertStyle { ALERT, BOTTOM_SHEET }

    public enum CFAlertActionStyle { DEFAULT, NEGATIVE, POSITIVE }

    public enum CFAlertActionAlignment { START, END, CENTER, JUSTIFIED }

    public CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CFAlertStyle style = CFAlertStyle.ALERT;
        private CharSequence title, message;
        private boolean cancelable = true;
        private View headerView;
        private int textGravity = Gravity.START;
        private float cornerRadius = 6;
        private final List<Object[]> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) { this.style = style; return this; }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }

        public Builder setTitle(int titleRes) { return setTitle(context.getString(titleRes)); }

        public Builder setMessage(CharSequence message) { this.message = message; return this; }

        public Builder setMessage(int messageRes) { return setMessage(context.getString(messageRes)); }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setHeaderView(View headerView) { this.headerView = headerView; return this; }

        public Builder setTextGravity(int gravity) { this.textGravity = gravity; return this; }

        public Builder setCornerRadius(float radius) { this.cornerRadius = radius; return this; }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // Style and alignment are dropped, so every button is full width, in the order added,
            // with exactly the given colours, whereas CFAlertDialog arranges buttons by their
            // alignment and styles them by action style.
            buttons.add(new Object[]{text, textColor, backgroundColor, listener});
            return this;
        }

        public CFAlertDialog create() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * dp);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(cornerRadius * dp);
            root.setBackground(bg);
            if (headerView != null) {
                if (headerView.getParent() != null) ((ViewGroup) headerView.getParent()).removeView(headerView);
                root.addView(headerView);
            }
            for (CharSequence text : new CharSequence[]{title, message}) {
                if (text == null) continue;
                TextView tv = new TextView(context);
                tv.setText(text);
                tv.setGravity(textGravity);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(text == title ? 20 : 16);
                tv.setPadding(pad, pad / 2, pad, pad / 2);
                root.addView(tv, new LinearLayout.LayoutParams(-1, -2));
            }
            for (int i = 0; i < buttons.size(); i++) {
                final Object[] b = buttons.get(i);
                final int index = i;
                TextView button = new TextView(context);
                button.setText((String) b[0]);
                button.setTextColor((Integer) b[1]);
                button.setGravity(Gravity.CENTER);
                button.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
                GradientDrawable bbg = new GradientDrawable();
                bbg.setColor((Integer) b[2]);
                bbg.setCornerRadius(cornerRadius * dp);
                button.setBackground(bbg);
                button.setOnClickListener(v -> {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) b[3];
                    if (l != null) l.onClick(dialog, index);
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.setMargins(pad, pad / 2, pad, pad / 2);
                root.addView(button, lp);
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (style == CFAlertStyle.BOTTOM_SHEET) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }

        public Dialog show() {
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
