/*
 * Hit tests through Keyboard.getKey after shifting the point by the correction offset. On a miss,
 * it scans all keys for the one whose edge is nearest within the hysteresis radius.
 */
package com.android.inputmethod.keyboard;

/**
 * Maps a touch point in the view to the key under it.
 */
public class KeyDetector {
    private final int mKeyHysteresisDistanceSquared;
    private Keyboard mKeyboard;
    private int mCorrectionX;
    private int mCorrectionY;

    /** A touch up to keyHysteresisDistance outside every key goes to the nearest key. */
    public KeyDetector(float keyHysteresisDistance, float keyHysteresisDistanceForSlidingModifier) {
        // Squared once here so the scan can compare squared distances without square roots; for
        // example, 10 becomes 100.
        mKeyHysteresisDistanceSquared = (int) (keyHysteresisDistance * keyHysteresisDistance);
    }

    public void setKeyboard(Keyboard keyboard, float correctionX, float correctionY) {
        mKeyboard = keyboard;
        mCorrectionX = (int) correctionX;
        mCorrectionY = (int) correctionY;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public Key detectHitKey(int x, int y) {
        if (mKeyboard == null) {
            return null;
        }
        int kx = x + mCorrectionX;
        int ky = y + mCorrectionY;
        Key hit = mKeyboard.getKey(kx, ky);
        // A radius of zero or less turns off near-miss matching.
        if (hit != null || mKeyHysteresisDistanceSquared <= 0) {
            return hit;
        }
        int best = mKeyHysteresisDistanceSquared;
        for (Key key : mKeyboard.getSortedKeys()) {
            int d = key.squaredDistanceToEdge(kx, ky);
            // Because the test is <=, a later key at an equal distance wins, and a key exactly at
            // the radius still counts.
            if (d <= best) {
                best = d;
                hit = key;
            }
        }
        return hit;
    }
}
