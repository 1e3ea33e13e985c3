/*
 * Holds one key's code, label, geometry and background type, along with its mutable label, enabled
 * state and pressed state. The geometry drives two things: hit testing, where each key claims half
 * the gap on each side, and the nearest-edge distance used for near misses. The pressed flag
 * chooses the drawable state when a background is picked.
 */
package com.android.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

import com.android.inputmethod.keyboard.internal.MoreKeySpec;

/**
 * One key of a Keyboard.
 */
public class Key {
    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_FUNCTIONAL = 1;
    public static final int BACKGROUND_ACTION = 2;
    public static final int BACKGROUND_SPACEBAR = 3;

    /**
     * An empty state set clears pressed and any other state on the drawable.
     */
    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    private final int mCode;
    private String mLabel;
    private final String mIconName;
    private final int mX, mY, mWidth, mHeight;
    private final int mBackgroundType;
    private final MoreKeySpec[] mMoreKeys;
    private final boolean mNoKeyPreview;
    private final boolean mAltCodeWhileTyping;
    private boolean mEnabled = true;
    private boolean mPressed;

    public Key(int code, String label, String iconName, int x, int y, int width, int height,
               int backgroundType, MoreKeySpec[] moreKeys, boolean noKeyPreview, boolean altCodeWhileTyping) {
        mCode = code;
        mLabel = label;
        mIconName = iconName;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mBackgroundType = backgroundType;
        mMoreKeys = moreKeys;
        mNoKeyPreview = noKeyPreview;
        mAltCodeWhileTyping = altCodeWhileTyping;
    }

    public int getCode() { return mCode; }
    public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }
    public String getIconName() { return mIconName; }
    public int getX() { return mX; }
    public int getY() { return mY; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    /**
     * Drawing uses the same x and width as hit testing.
     */
    public int getDrawX() { return mX; }
    public int getDrawWidth() { return mWidth; }
    public int getBackgroundType() { return mBackgroundType; }
    public MoreKeySpec[] getMoreKeys() { return mMoreKeys; }
    public boolean isActionKey() { return mBackgroundType == BACKGROUND_ACTION; }
    public boolean isSpacebar() { return mCode == Keyboard.CODE_SPACE; }
    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean noKeyPreview() { return mNoKeyPreview; }
    public boolean altCodeWhileTyping() { return mAltCodeWhileTyping; }
    public boolean isPressed() { return mPressed; }
    public void onPressed() { mPressed = true; }
    public void onReleased() { mPressed = false; }

    /** The key's area plus half the gap around it: x, y inside it hit this key. */
    public boolean isOnKey(int x, int y, int hGap, int vGap) {
        // The odd half of a gap goes to the right or bottom side. With hGap 5, a key at x 100 and
        // 50 wide spans 98 up to but not including 153, and a neighbour at 155 starts at 153, so
        // the keys tile the gap without overlapping.
        return x >= mX - hGap / 2 && x < mX + mWidth + (hGap + 1) / 2
                && y >= mY - vGap / 2 && y < mY + mHeight + (vGap + 1) / 2;
    }

    public int squaredDistanceToEdge(int x, int y) {
        // The distance is zero on an axis where the point lies inside the key. For example, a
        // point 3 px to the left and 4 px below gives 9 + 16 = 25.
        int dx = x < mX ? mX - x : Math.max(0, x - (mX + mWidth));
        int dy = y < mY ? mY - y : Math.max(0, y - (mY + mHeight));
        return dx * dx + dy * dy;
    }

    /** Picks the background for this key's type and sets its pressed state. */
    public Drawable selectBackgroundDrawable(Drawable keyBackground, Drawable functionalKeyBackground, Drawable spacebarBackground) {
        Drawable background;
        // Checks the code as well as the type, so a space key declared with a normal background
        // still gets the spacebar drawable.
        if (mBackgroundType == BACKGROUND_SPACEBAR || isSpacebar()) {
            background = spacebarBackground;
        } else if (mBackgroundType == BACKGROUND_FUNCTIONAL || mBackgroundType == BACKGROUND_ACTION) {
            background = functionalKeyBackground;
        } else {
            background = keyBackground;
        }
        if (background != null) {
            // The state is set on every call because the same drawable may be passed for many
            // keys.
            background.setState(mPressed ? STATE_PRESSED : STATE_NORMAL);
        }
        return background;
    }

    @Override
    public String toString() {
        return "Key(" + mCode + "," + mLabel + ")";
    }
}
