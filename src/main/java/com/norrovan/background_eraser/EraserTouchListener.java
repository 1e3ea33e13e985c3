/*
 * Pans and pinch-scales the view it is set on by changing that view's own translation and scale.
 * Panning follows raw screen coordinates kept in lastX/lastY. Pinching compares the current finger
 * spread, in screen pixels, with the spread when the second finger went down.
 */
package com.norrovan.background_eraser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom tool of the erase, blur and paint screens: set on the layout holding the image, one finger moves it and
 * two fingers pinch-scale it (the screens read the scale back from the view).
 */
public class EraserTouchListener implements View.OnTouchListener {

    private float lastX, lastY, startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // getX is in the view's scaled space, so multiplying by its scale gives screen
                // pixels.
                startDistance = distance(event) * view.getScaleX();
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startDistance > 0) {
                        // Example: the spread starts at 100 at scale 1, and the fingers reach 200
                        // screen px apart; at scale 2 that is a local 100, times 2 is 200, so the
                        // scale is 2, clamped to 0.5..8.
                        float scale = Math.max(0.5f, Math.min(8f, startScale * distance(event) * view.getScaleX() / startDistance));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Zero pauses scaling until a new second finger goes down.
                startDistance = 0;
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Moves the last point to the finger that stays, with its local offset from
                // pointer 0 scaled to screen pixels, so panning on does not jump.
                lastX = event.getRawX() + (event.getX(remaining) - event.getX(0)) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(remaining) - event.getY(0)) * view.getScaleY();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
