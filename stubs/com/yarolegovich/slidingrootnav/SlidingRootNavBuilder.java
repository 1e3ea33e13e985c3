// Stand-in for SlidingRootNavBuilder (com.yarolegovich.slidingrootnav, not on Maven Central): puts the menu
// layout behind the activity's content; opening slides and scales the content aside to show the menu.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private int menuLayout;
    private boolean r, k;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    /** A boolean option under the caller's obfuscated name (meaning not known for certain). */
    public SlidingRootNavBuilder r(boolean value) { r = value; return this; }

    /** A boolean option under the caller's obfuscated name (meaning not known for certain). */
    public SlidingRootNavBuilder k(boolean value) { k = value; return this; }

    /** The menu always starts closed here: nothing of it is restored from the saved state. */
    public SlidingRootNavBuilder withSavedState(Bundle state) { return this; }

    public SlidingRootNavBuilder withMenuLayout(int layout) { menuLayout = layout; return this; }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        final View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        FrameLayout root = new FrameLayout(activity);
        final View menu = LayoutInflater.from(activity).inflate(menuLayout, root, false);
        root.addView(menu);
        root.addView(content);
        contentParent.addView(root);
        return new SlidingRootNav() {
            private boolean opened;

            @Override
            public boolean isMenuOpened() { return opened; }

            @Override
            public void openMenu() { move(true); }

            @Override
            public void closeMenu() { move(false); }

            // Only openMenu and closeMenu move the content in this stub; SlidingRootNav also lets
            // the user drag the content aside by swiping.
            private void move(boolean open) {
                opened = open;
                content.animate().translationX(open ? activity.getResources().getDisplayMetrics().widthPixels * 0.6f : 0)
                        .scaleX(open ? 0.75f : 1f).scaleY(open ? 0.75f : 1f).setDuration(250).start();
            }
        };
    }
}
