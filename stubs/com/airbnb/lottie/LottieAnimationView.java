// Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie pulls androidx.appcompat): an ImageView
// that plays its animation (app:lottie_fileName asset, app:lottie_rawRes or setAnimationFromJson JSON, its length
// taken from the JSON's ip/op/fr) as a ValueAnimator, so added listeners get onAnimationStart and onAnimationEnd; it
// starts by itself when the layout says app:lottie_autoPlay, and repeats with app:lottie_loop.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class LottieAnimationView extends ImageView {
    private static final String APP = "http://schemas.android.com/apk/res-auto";
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        long duration = 1000;
        boolean autoPlay = false;
        if (attrs != null) {
            autoPlay = attrs.getAttributeBooleanValue(APP, "lottie_autoPlay", false);
            if (attrs.getAttributeBooleanValue(APP, "lottie_loop", false)) animator.setRepeatCount(ValueAnimator.INFINITE);
            duration = readDuration(context, attrs.getAttributeValue(APP, "lottie_fileName"),
                    attrs.getAttributeResourceValue(APP, "lottie_rawRes", 0), duration);
        }
        animator.setDuration(duration);
        if (autoPlay) playAnimation();
    }

    private static long readDuration(Context context, String asset, int rawRes, long fallback) {
        try (InputStream in = asset != null ? context.getAssets().open(asset)
                : rawRes != 0 ? context.getResources().openRawResource(rawRes) : null) {
            return in == null ? fallback : duration(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long duration(String composition) throws Exception {
        JSONObject json = new JSONObject(composition);
        return (long) ((json.getDouble("op") - json.optDouble("ip", 0)) * 1000 / json.getDouble("fr"));
    }

    /**
     * Here only the animation's length is read from the JSON, cacheKey is ignored and nothing is
     * drawn; Lottie parses the composition and renders its frames into the view.
     */
    public void setAnimationFromJson(String jsonString, String cacheKey) {
        try {
            animator.setDuration(duration(jsonString));
        } catch (Exception ignored) {
            // keeps the length it had
        }
    }

    public void playAnimation() {
        animator.start();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }
}
