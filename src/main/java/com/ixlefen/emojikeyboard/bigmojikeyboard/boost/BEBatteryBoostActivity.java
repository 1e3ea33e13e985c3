/*
 * Runs a battery boost screen. onCreate locks portrait orientation, binds the layout's views,
 * wires the close and reboost buttons, and then calls runBoost. runBoost takes a memory snapshot,
 * asks BoostUtils to kill background launcher apps off the main thread, and waits for the boost
 * animation to end. If BoostStateChecker.canProceed allows it at that point, the animated views
 * are hidden, the result layout is shown, and the counter counts up to a random whole number. Back
 * and close both return to KeyboardMainActivity.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import java.text.DecimalFormat;

public class BEBatteryBoostActivity extends BoostBaseActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ActivityManager.MemoryInfo memoryInfo;

    /**
     * Shows the boost result; onCreate gives it a "0" format, so animated floats display as whole
     * numbers, e.g. 7.6f is drawn as "8".
     */
    public BECounterTextView counterText;
    public LottieAnimationView boostAnimation;
    public ImageView reboostButton;
    public RelativeLayout postBoostLayout;
    public LottieAnimationView percentageAnimation;
    public LottieAnimationView waveAnimation;

    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TOP brings the main screen forward and clears any activities above
        // it in its task. finish then removes this screen, so pressing back from the main screen
        // does not return here.
        Intent intent = new Intent(this, KeyboardMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the orientation request is swallowed so that the layout and boost
        // setup still run.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.be_activity_battery_boost);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        counterText = findViewById(R.id.counter);
        boostAnimation = findViewById(R.id.boost_animation_view);
        percentageAnimation = findViewById(R.id.percentage);
        waveAnimation = findViewById(R.id.wave);
        // Must be set before runBoost starts the counter, because every animation frame reads the
        // format.
        counterText.setDecimalFormat(new DecimalFormat("0"));

        reboostButton = findViewById(R.id.iv_reboost);
        postBoostLayout = findViewById(R.id.post_boost_layout);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }

        });
        reboostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reboost finishes this instance and starts a fresh one, so onCreate runs again
                // with new views and a new boost pass.
                finish();
                Intent intent = new Intent(BEBatteryBoostActivity.this, BEBatteryBoostActivity.class);
                startActivity(intent);
            }

        });
        // Called last because runBoost attaches its listener to boostAnimation, which has to be
        // bound first.
        runBoost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void runBoost() {
        memoryInfo = MemoryUtils.getMemoryInfo(this);
        // With a null callback, the list of killed packages is never reported. The kill runs on a
        // worker thread, so the animation does not wait for it.
        BoostUtils.killBackgroundApps(this, null);
        boostAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The views are touched only when the state check passes.
                if (BoostStateChecker.canProceed(BEBatteryBoostActivity.this)) {

                    postBoostLayout.setVisibility(View.VISIBLE);
                    boostAnimation.setVisibility(View.GONE);
                    percentageAnimation.setVisibility(View.GONE);
                    waveAnimation.setVisibility(View.GONE);
                    // The target is an integer from MathUtils.nextIntInRange with bounds 3 and 12,
                    // widened to float. Because it is passed as the only value, it is the
                    // animation's end value.
                    float fctmp = MathUtils.nextIntInRange(getRandom(), 3, 12);
                    counterText.animateTo(2000, (float) fctmp);
                }
            }
        });
    }

}
