// Stand-in for ColorDialog's AnimationLoader (cn.refactor.lib.colordialog, not on Maven Central): the
// scale-and-fade animations a dialog's content view plays when it comes in and goes out.
package cn.refactor.lib.colordialog;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationLoader {

    public static AnimationSet getInAnimation(Context context) {
        return set(0.6f, 1f, 0f, 1f);
    }

    public static AnimationSet getOutAnimation(Context context) {
        return set(1f, 0.6f, 1f, 0f);
    }

    private static AnimationSet set(float fromScale, float toScale, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(300);
        set.setFillAfter(true);
        return set;
    }
}
