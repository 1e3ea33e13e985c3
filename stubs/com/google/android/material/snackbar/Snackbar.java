// Stand-in for Material Snackbar (not served here): a message bar (text + optional action) added at the bottom of
// the nearest content frame, removed after its duration.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2, LENGTH_SHORT = -1, LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView message, action;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setBackgroundColor(0xFF323232);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        action = new TextView(parent.getContext());
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    /** Finds the content frame (android.R.id.content) above the view, else its topmost ViewGroup. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup found = null;
        // Unlike Material, which stops at the first CoordinatorLayout and otherwise falls back
        // only to a FrameLayout, this walk takes the topmost ViewGroup of any kind and stops only
        // at the content frame.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof ViewGroup) found = (ViewGroup) v;
            if (v.getId() == android.R.id.content && v instanceof FrameLayout) break;
        }
        if (found == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(found, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(text == null || text.length() == 0 || listener == null ? View.GONE : View.VISIBLE);
        action.setOnClickListener(v -> { listener.onClick(v); dismiss(); });
        return this;
    }

    public Snackbar setActionTextColor(int color) { action.setTextColor(color); return this; }
    public View getView() { return view; }

    public void show() {
        if (view.getParent() != null) return;
        ViewGroup.LayoutParams lp = parent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // It is added at once, with no slide-in and no queue, so several can be on screen
        // together. Material shows one at a time and replaces the current one.
        parent.addView(view, lp);
        if (duration != LENGTH_INDEFINITE) view.postDelayed(this::dismiss, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
    }

    public void dismiss() { parent.removeView(view); }
}
