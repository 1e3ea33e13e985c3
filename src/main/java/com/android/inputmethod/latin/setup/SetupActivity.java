/*
 * Extends the setup flow with a repeating bounce on whichever setup button the user still needs,
 * and updateActivity restarts the bounce cycle whenever the state is not DONE. The cycle bounces
 * down, bounces up, then pauses 2000 ms on the handler before bouncing down again. It stops
 * advancing once mAnimatedButton is null. animateButton relies on the handler and the two
 * animations that onCreate creates.
 */
package com.android.inputmethod.latin.setup;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class SetupActivity extends SimpleSetupActivity {
    public Animation animDown;
    public Animation animUp;


    public Handler mHandlerAnim;

    public View mAnimatedButton;

    @SuppressLint("WrongConstant")
    private void animateButton() {
        // Listeners are reattached on every call. Each set replaces the previous listener, so
        // repeated calls do not stack callbacks.
        animDown.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (mAnimatedButton != null)
                    mAnimatedButton.startAnimation(animUp);
            }
        });

        animUp.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (mAnimatedButton != null)
                    mHandlerAnim.postDelayed(mRunnableContinueButtonAnim, 2000);
            }
        });

        mEnableButton.setVisibility(View.VISIBLE);
        mActivateButton.setVisibility(View.VISIBLE);
        mEnableButton.clearAnimation();
        mActivateButton.clearAnimation();
        // Clearing the field and removing both pending runnables halts any running cycle before
        // the start runnable picks a button again.
        mAnimatedButton = null;

        mHandlerAnim.removeCallbacks(mRunnableStartButtonAnim);
        mHandlerAnim.removeCallbacks(mRunnableContinueButtonAnim);
        mHandlerAnim.post(mRunnableStartButtonAnim);
    }

    public Runnable mRunnableContinueButtonAnim = new Runnable() {
        @Override
        public void run() {
            mAnimatedButton.startAnimation(animDown);
        }

    };

    private Runnable mRunnableStartButtonAnim = new Runnable() {
        @Override
        public void run() {
            // Activation is checked first, so when both steps are pending the activate button
            // bounces. When neither is pending, no button is picked and the cycle stays stopped.
            if (userShouldActivateKeyboard()) {
                mAnimatedButton = mActivateButton;
                mAnimatedButton.startAnimation(animDown);
                setActivateOption();
            } else if (userShouldEnableKeyboard()) {
                mAnimatedButton = mEnableButton;
                mAnimatedButton.startAnimation(animDown);
                setEnableOption();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }

        mHandlerAnim = new Handler();
        animDown = AnimationUtils.loadAnimation(this, R.anim.bounce_down);
        animUp = AnimationUtils.loadAnimation(this, R.anim.bounce_up);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void updateActivity() {
        super.updateActivity();
        if (mSetupState != SetupState.DONE)
            animateButton();
    }
}
