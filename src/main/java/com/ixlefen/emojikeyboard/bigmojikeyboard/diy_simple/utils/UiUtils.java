/*
 * Shared UI helpers for the keyboard's customisation screens: circular reveal or hide animations
 * for a view, a dp-to-pixel conversion, a screen-size check, styled Snackbars and a confirm
 * dialog. The animation methods form a chain, with circularShow calling circularReveal, which
 * calls circularRevealAt; only circularRevealAt does the work. It uses the platform animator on
 * Lollipop and later and the io.codetail support animator below it. The Snackbar helpers likewise
 * funnel into createSnackbar, and the two confirm-dialog methods funnel into
 * showConfirmDialogWithActions.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.ViewHelper;
import com.google.android.material.snackbar.Snackbar;

public class UiUtils {

    /**
     * Animation length in milliseconds used by circularShow.
     */
    public static final int DEFAULT_DURATION = 270;

    /**
     * Reveals the view from its top-left corner over DEFAULT_DURATION; returns false when
     * ViewHelper says the view cannot be animated.
     */
    @TargetApi(21)
    public static boolean circularShow(View view, AnimatorListenerAdapter animListener) {
        return circularReveal(view, animListener, true, DEFAULT_DURATION);
    }

    /**
     * Passes centre (0, 0), so the effect grows from or shrinks toward the view's top-left corner;
     * visible chooses reveal versus hide.
     */
    @TargetApi(21)
    public static boolean circularReveal(final View view, AnimatorListenerAdapter animListener,
                                         final boolean visible, int duration) {
        return circularRevealAt(view, animListener, visible, 0, 0, duration);
    }

    /**
     * Returns false without touching visibility when the view cannot be animated, otherwise true
     * once an animation has been started or simulated.
     */
    public static boolean circularRevealAt(final View view, final android.animation.AnimatorListenerAdapter animListener,
                                           final boolean show, int centerX, int centerY, long duration) {

        if (!ViewHelper.canAnimate(view)) {
            return false;
        }

        // Half the view's size, used both as the default centre and to size the radius.
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        // The diagonal of the half-size box, doubled below, equals the full diagonal, so the
        // circle covers the view even from a corner; a 200x100 view gives hypot(100, 50) ≈ 111.8
        // and a radius of about 223.6.
        float maxRadius = (float) Math.hypot(width, height);

        // A negative coordinate means "use the view's centre"; zero is kept as a real coordinate.
        if (centerX < 0) centerX = width;
        if (centerY < 0) centerY = height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Use native

            final Animator animator;
            if (show) {
                animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, maxRadius * 2F);
                animator.setInterpolator(new AccelerateInterpolator());
            } else {
                // A hide runs from full radius down to 0, and the listener below marks the view
                // INVISIBLE once the circle has closed, since the animator only clips drawing.
                animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, maxRadius * 2F, 0);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            // The caller's listener is added after the internal one, so on hide the view is
            // already INVISIBLE when the caller's onAnimationEnd runs.
            if (animListener != null) {
                animator.addListener(animListener);
            }
            // Zero or negative durations keep the animator's default length.
            if (duration > 0) {
                animator.setDuration(duration);
            }
            // The view is made VISIBLE before start in both modes: a reveal needs it shown to
            // grow, and a hide needs it drawn while it shrinks.
            view.setVisibility(View.VISIBLE);
            animator.start();

        } else { // Use Codetail library for older versions
            io.codetail.animation.SupportAnimator animator;
            if (show) {
                animator = null;
                // If the support animator cannot be created, the view is simply shown and the
                // caller's listener gets a start callback immediately and an end callback 200 ms
                // later, so callers waiting on the end still proceed; the method reports true.
                try {
                    animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, maxRadius * 2F);
                    animator.setInterpolator(new AccelerateInterpolator());
                } catch (Exception ex) {
                    if (!show)
                        view.setVisibility(View.INVISIBLE);

                    view.setVisibility(View.VISIBLE);
                    if (animListener != null) {
                        // The platform listener methods take an Animator, but none exists here, so
                        // null is passed.
                        animListener.onAnimationStart(null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animListener.onAnimationEnd(null);
                            }
                        }, 200);
                    }
                    return true;
                }
            } else {
                animator = io.codetail.animation.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, maxRadius * 2F, 0);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new io.codetail.animation.SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd() {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
            }
            if (animListener != null) {
                // Bridges the support animator's parameterless callbacks to the caller's
                // platform-style listener, passing null where an Animator would be.
                animator.addListener(new io.codetail.animation.SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd() {
                        animListener.onAnimationEnd(null);
                    }

                    @Override
                    public void onAnimationCancel() {
                        animListener.onAnimationCancel(null);
                    }

                    @Override
                    public void onAnimationStart() {
                        animListener.onAnimationStart(null);
                    }

                    @Override
                    public void onAnimationRepeat() {
                        animListener.onAnimationRepeat(null);
                    }
                });

            }
            if (duration > 0) {
                // The support animator takes an int, so durations above Integer.MAX_VALUE would
                // wrap.
                animator.setDuration((int) duration);
            }
            view.setVisibility(View.VISIBLE);
            animator.start();
        }

        return true;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);
        return px;
    }

    /**
     * Compares the current display size in raw pixels, so orientation matters: a 1080x1920
     * portrait screen passes, but the same screen at 1920x1080 fails the height test.
     */
    public static boolean isLargeScreen(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Without a window manager the screen is treated as not large.
        if (wm == null) return false;
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return (width >= 1000 && height >= 1700);
    }

    /**
     * Displays a Snack bar
     */
    public static void showSnackbar(Activity activity, CharSequence msg) {
        showSnackbarAction(activity, msg, null, null);
    }

    /**
     * Displays a Snack bar
     */
    public static void showSnackbarAction(Activity activity, CharSequence msg, String actionText, View.OnClickListener listener) {
        Snackbar snackbar = createSnackbar(activity, msg);
        if (snackbar != null) {

            if (listener != null) {
                snackbar.setAction(actionText == null ? "" : actionText, listener);
            }

            snackbar.show();
        }
    }

    /**
     * Returns null when there is no activity or it has no content view; otherwise it builds a
     * long-duration Snackbar on the content view, with the app's orange action text and dark
     * primary background.
     */
    @SuppressLint("ResourceType")
    public static Snackbar createSnackbar(Activity activity, CharSequence msg) {
        if (activity == null || activity.findViewById(android.R.id.content) == null)
            return null;

        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(activity.getBaseContext(), R.color.redraw_color_orange));

        snackbar.getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimaryDark));

        return snackbar;
    }

    /**
     * Show a dialog to confirm action (Yes/No)
     *
     * @param activity
     * @param title
     * @param message
     */
    public static void showConfirmDialog(final Activity activity, String title, String message) {
        showConfirmDialogWithActions(activity, title, message, null, null);
    }

    /**
     * Show a dialog to confirm action (Yes/No)
     *
     * @param title
     * @param message
     */
    public static void showConfirmDialogWithActions(final Activity activity, String title, String message, final Runnable mPositiveClickListener, final Runnable mNegativeClickListener) {

        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // save adjustments if needed
                        if (BECustomActivity.class.isInstance(activity)) {
                            // When the host is a BECustomActivity, its static text shadow value is
                            // stored under "text_shadow_value" before any other confirm handling.
                            SharedPrefs.putFloat2(activity, "text_shadow_value", BECustomActivity.textShadowValue);
                        }
                        dialog.dismiss();

                        // A positive callback replaces the default of finishing the activity; it
                        // does not run in addition to it.
                        if (mPositiveClickListener != null) mPositiveClickListener.run();
                        else activity.finish();
                    }
                })
                .positiveText(activity.getString(R.string.generic_confirm))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (mNegativeClickListener != null) mNegativeClickListener.run();
                    }
                })
                .negativeText(activity.getString(R.string.generic_cancel))
                .build()
                .show();
    }
}
