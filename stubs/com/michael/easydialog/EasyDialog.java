// Stand-in for EasyDialog (com.michael.easydialog, not on Maven Central): a Dialog that shows the given view
// in a bubble with an arrow pointing at the anchor view, above or below it, with alpha show/dismiss animations.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Only placement above or below the anchor is built here; the library also declares GRAVITY_LEFT
 * and GRAVITY_RIGHT and offers translation animations through setAnimationTranslationShow and
 * setAnimationTranslationDismiss, none of which exist in this class.
 */
public class EasyDialog {
    public static final int GRAVITY_TOP = 0, GRAVITY_BOTTOM = 1;

    public interface OnEasyDialogShow { void onShow(); }

    public interface OnEasyDialogDismissed { void onDismissed(); }

    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout llContent;
    private final ArrowView arrow;
    private final GradientDrawable bubble = new GradientDrawable();
    private int gravity = GRAVITY_BOTTOM;
    private int[] location;
    private boolean matchParent = true;
    private int marginLeft, marginRight, marginTop, marginBottom;
    private int showDuration, dismissDuration;
    private float[] showValues, dismissValues;
    private OnEasyDialogShow onShow;
    private OnEasyDialogDismissed onDismissed;
    private boolean dismissing;

    public EasyDialog(Context context) {
        activity = (Activity) context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        // The app looks the bubble up by the id "llContent" (the library's layout id, merged into the app's R).
        llContent.setId(context.getResources().getIdentifier("llContent", "id", context.getPackageName()));
        bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        bubble.setColor(Color.WHITE);
        llContent.setBackground(bubble);
        arrow = new ArrowView(context);
        dialog.setOnDismissListener(d -> {
            if (onDismissed != null) onDismissed.onDismissed();
        });
        dialog.setOnShowListener(d -> {
            if (onShow != null) onShow.onShow();
        });
    }

    public EasyDialog setLayout(View layout) {
        if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
        llContent.removeAllViews();
        llContent.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        bubble.setColor(color);
        arrow.paint.setColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        location = new int[]{xy[0] + view.getWidth() / 2, gravity == GRAVITY_TOP ? xy[1] : xy[1] + view.getHeight()};
        return this;
    }

    public EasyDialog setLocation(int[] location) { this.location = location; return this; }

    public EasyDialog setGravity(int gravity) { this.gravity = gravity; return this; }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showDuration = duration;
        showValues = values;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissDuration = duration;
        dismissValues = values;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) { this.matchParent = matchParent; return this; }

    public EasyDialog setMarginLeftAndRight(int left, int right) { marginLeft = left; marginRight = right; return this; }

    public EasyDialog setMarginTopAndBottom(int top, int bottom) { marginTop = top; marginBottom = bottom; return this; }

    public EasyDialog setOutsideColor(int color) {
        Window w = dialog.getWindow();
        if (w != null) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            w.setBackgroundDrawable(new ColorDrawable(color));
        }
        return this;
    }

    public EasyDialog setOnEasyDialogShow(OnEasyDialogShow listener) { onShow = listener; return this; }

    public EasyDialog setOnEasyDialogDismissed(OnEasyDialogDismissed listener) { onDismissed = listener; return this; }

    public Dialog getDialog() { return dialog; }

    public EasyDialog show() {
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams((int) (16 * dp), (int) (8 * dp));
        arrow.pointsUp = gravity != GRAVITY_TOP;
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(matchParent ? -1 : -2, -2);
        contentLp.setMargins(marginLeft, 0, marginRight, 0);
        root.addView(arrow.pointsUp ? arrow : llContent, arrow.pointsUp ? arrowLp : contentLp);
        root.addView(arrow.pointsUp ? llContent : arrow, arrow.pointsUp ? contentLp : arrowLp);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(root, new FrameLayout.LayoutParams(matchParent ? -1 : -2, -2));
        dialog.setContentView(frame);
        Window w = dialog.getWindow();
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (location != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.x = matchParent ? 0 : Math.max(0, Math.min(location[0] - root.getMeasuredWidth() / 2, screenW - root.getMeasuredWidth()));
                lp.y = gravity == GRAVITY_TOP ? location[1] - root.getMeasuredHeight() - marginBottom : location[1] + marginTop;
                w.setAttributes(lp);
                arrowLp.leftMargin = Math.max(0, location[0] - lp.x - arrowLp.width / 2);
            }
        }
        dialog.show();
        if (showValues != null) ObjectAnimator.ofFloat(root, View.ALPHA, showValues).setDuration(showDuration).start();
        return this;
    }

    public void dismiss() {
        if (!dialog.isShowing() || dismissing) return;
        if (dismissValues == null) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        ObjectAnimator a = ObjectAnimator.ofFloat((View) llContent.getParent(), View.ALPHA, dismissValues).setDuration(dismissDuration);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                dialog.dismiss();
            }
        });
        a.start();
    }

    /** The bubble's arrow: a triangle pointing at the anchor. */
    private static class ArrowView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean pointsUp = true;

        ArrowView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path p = new Path();
            int w = getWidth(), h = getHeight();
            if (pointsUp) {
                p.moveTo(0, h); p.lineTo(w / 2f, 0); p.lineTo(w, h);
            } else {
                p.moveTo(0, 0); p.lineTo(w / 2f, h); p.lineTo(w, 0);
            }
            p.close();
            canvas.drawPath(p, paint);
        }
    }
}
