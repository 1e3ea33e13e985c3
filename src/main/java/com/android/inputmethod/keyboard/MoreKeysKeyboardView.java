/*
 * Shows a key's long-press list in the preview overlay and turns a finger lift inside it into one
 * key code. showMoreKeysPanel copies the parent view's key style, measures the container, works
 * out a window position and hands itself to the Controller. showInParent later adds the container
 * to the overlay at that stored origin. Touches are hit-tested against the Keyboard; only
 * ACTION_UP sends a code, and then it asks the Controller to dismiss the list.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BaseKeyboardView;

/**
 * Draws a long-press list with the parent view's theme and sends the key tapped in it.
 */
public class MoreKeysKeyboardView extends BaseKeyboardView implements MoreKeysPanel {
    /**
     * Scratch array for getLocationInWindow, reused so each show allocates nothing.
     */
    private final int[] mCoordinates = new int[2];
    private Controller mController;
    private KeyboardActionListener mListener;
    /**
     * Window coordinates of the container's top-left, computed in showMoreKeysPanel and read by
     * showInParent; they are zero until the first show.
     */
    private int mOriginX;
    private int mOriginY;

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mDrawsMoreKeys = true;
    }

    /** Places the list centred on pointX, its bottom at pointY (parent view coordinates). */
    public void showMoreKeysPanel(View parentView, Controller controller, int pointX, int pointY, KeyboardActionListener listener) {
        mController = controller;
        mListener = listener;
        if (parentView instanceof BaseKeyboardView) {
            setKeyboardTheme(((BaseKeyboardView) parentView).mKeyStyle);
        }
        View container = getContainerView();
        if (mKeyStyle != null && mKeyStyle.moreKeys != null && mKeyStyle.moreKeys.background != null) {
            container.setBackground(mKeyStyle.moreKeys.background);
        }
        // Measured unconstrained so the container's natural size decides the position; this must
        // run before getMeasuredWidth and getMeasuredHeight are read below.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = pointX - container.getMeasuredWidth() / 2;
        // Clamped into the parent's width: with a parent 1080 wide and a list 400 wide, pointX
        // 1000 gives 800, clamped to 680; pointX 100 gives -100, clamped to 0. A list wider than
        // the parent makes the min negative, so max forces 0.
        x = Math.max(0, Math.min(x, parentView.getWidth() - container.getMeasuredWidth()));
        // Bottom edge sits on pointY; nothing clamps y, so it may be negative.
        int y = pointY - container.getMeasuredHeight();
        // Converts the parent-relative x and y into window coordinates, the space
        // DrawingPreviewPlacerView.addPreview expects.
        parentView.getLocationInWindow(mCoordinates);
        mOriginX = mCoordinates[0] + x;
        mOriginY = mCoordinates[1] + y;
        controller.onShowMoreKeysPanel(this);
    }

    /**
     * When the list has a View parent, that parent is what gets the background and is measured,
     * placed and removed; otherwise the view itself is.
     */
    private View getContainerView() {
        return getParent() instanceof View ? (View) getParent() : this;
    }

    @Override
    public void showInParent(DrawingPreviewPlacerView parent) {
        // Detaches from any earlier parent before adding, so showing twice does not leave the
        // container attached twice.
        removeFromParent();
        parent.addPreview(getContainerView(), mOriginX, mOriginY);
    }

    @Override
    public void removeFromParent() {
        View container = getContainerView();
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Override
    public boolean isShowingInParent() {
        // Counts as showing while the container is attached to any parent, not only the overlay.
        return getContainerView().getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return false;
        }
        // Touch coordinates include the padding and key positions do not, hence the subtraction.
        Key key = keyboard.getKey((int) me.getX() - getPaddingLeft(), (int) me.getY() - getPaddingTop());
        // Down and move events are consumed but send nothing; a lift sends the key under the
        // finger, or nothing if there is none, and dismisses the list either way.
        if (me.getActionMasked() == MotionEvent.ACTION_UP) {
            if (key != null && mListener != null) {
                // Sends the key's own position rather than the touch point, with the repeat flag
                // false.
                mListener.onCodeInput(key.getCode(), key.getX(), key.getY(), false);
            }
            if (mController != null) {
                mController.onDismissMoreKeysPanel();
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
