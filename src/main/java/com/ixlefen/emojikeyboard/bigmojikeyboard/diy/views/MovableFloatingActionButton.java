/*
 * Makes a floating action button draggable inside its parent view by registering the button as its
 * own touch listener. On press it stores the offset between the view's position and the finger's
 * screen position. On each move it places the view at finger plus offset, clamped so the view
 * stays within the parent's width and height. On release, travel under 10 pixels on both axes
 * counts as a tap and goes to performClick; otherwise a nearest-edge position is worked out and
 * the event is not consumed. All other actions fall through to the button's own onTouchEvent.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MovableFloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton implements View.OnTouchListener {
    /**
     * Offset from the raw touch point to the view's X/Y, set on ACTION_DOWN and added to the raw
     * position on every ACTION_MOVE.
     */
    private float dX, dY;
    /**
     * Raw screen coordinates of the press, compared against the release point to tell a tap from a
     * drag.
     */
    private float downRAWX, downRAWY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        setupTouchListener();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    /**
     * Every constructor calls this, so the button gets drag handling however it is created or
     * inflated.
     */
    private void setupTouchListener() {
        this.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("MovableFAB", "ACTION_DOWN");
                downRAWX = event.getRawX();
                downRAWY = event.getRawY();
                // Example: the view at x=200 pressed at raw x=250 gives dX=-50; moving the finger
                // to raw x=300 places the view at x=250, so the grip point under the finger stays
                // fixed.
                dX = view.getX() - downRAWX;
                dY = view.getY() - downRAWY;
                // Consuming the press is what makes the later MOVE and UP events arrive at this
                // listener.
                return true;

            case MotionEvent.ACTION_UP:
                float upRAWX, upRAWY;
                upRAWX = event.getRawX();
                upRAWY = event.getRawY();
                float deltaX = upRAWX - downRAWX;
                float deltaY = upRAWY - downRAWY;
                // Example: a press at (100,100) and release at (105,108) gives deltas 5 and 8,
                // both under 10, so it is a tap; if performClick returns false the code falls
                // through to the edge calculation.
                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    if (performClick()) {
                        return true;
                    }
                }

                View parent = (View) view.getParent();
                float viewX = view.getX();
                float viewY = view.getY();
                float leftDistance = viewX - parent.getLeft();
                float rightDistance = parent.getRight() - viewX;
                float topDistance = viewY - parent.getTop();
                float bottomDistance = parent.getBottom() - viewY;

                // The nearest-edge snap position is computed here but never applied to the view.
                if (Math.min(leftDistance, rightDistance) > Math.min(topDistance, bottomDistance)) {
                    // This branch is taken when the view is nearer the top or bottom than either
                    // side: Y goes to the top or bottom, and X is pulled to a side only when
                    // within 15 pixels of it.
                    if (viewY > parent.getHeight() / 2) {
                        viewY = Math.min(parent.getHeight() - view.getHeight(), (float) (parent.getBottom() - view.getHeight()));
                    } else {
                        viewY = Math.max(0, parent.getTop());
                    }

                    if (viewX + parent.getLeft() < 15) {
                        viewX = parent.getLeft();
                    }

                    if (parent.getRight() - viewX - view.getWidth() < 15) {
                        viewX = parent.getRight() - view.getWidth();
                    }
                } else {
                    // The view is at least as near a side as the top or bottom, so X goes to the
                    // left or right edge by which half it is in, and Y is pulled to an edge only
                    // within 15 pixels.
                    if (viewX > parent.getWidth() / 2) {
                        viewX = Math.max(0, parent.getRight() - view.getWidth());
                    } else {
                        viewX = Math.min(parent.getWidth() - view.getWidth(), parent.getLeft());
                    }

                    if (parent.getTop() + viewY < 15) {
                        viewY = parent.getTop();
                    }

                    if (parent.getBottom() - viewY - view.getHeight() < 15) {
                        viewY = parent.getBottom() - view.getHeight();
                    }

                }

                // Returning false lets the framework pass the release on to the view's own
                // onTouchEvent.
                return false;

            case MotionEvent.ACTION_MOVE:
                int containerWidth = view.getWidth();
                int containerHeight = view.getHeight();
                View containerParent = (View) view.getParent();
                int parentWidth = containerParent.getWidth();
                int parentHeight = containerParent.getHeight();

                // Clamps to [0, parentWidth - viewWidth]: with a 1080-pixel-wide parent and a
                // 168-pixel-wide view, x stays between 0 and 912; the same rule applies to y on
                // the next line.
                float newX = Math.min(parentWidth - containerWidth, Math.max(0, event.getRawX() + dX));
                float newY = Math.min(parentHeight - containerHeight, Math.max(0, event.getRawY() + dY));

                // A zero-duration animation moves the view to the new position at once, on the
                // view's animator.
                view.animate().x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;

            default:
                // Actions such as ACTION_CANCEL go to the button's normal touch handling.
                return super.onTouchEvent(event);
        }
    }


}
