/*
 * A full-width dialog, anchored to the bottom of the screen, that shows a voice guide layout and
 * can slide in and out with animations. The constructor loads both animations, onCreate inflates
 * the view and fixes mDialogView, and onStart plays the in-animation, so setAnimationEnable must
 * be called before show to take effect. With animation on, dismiss only starts the out-animation,
 * and its end listener calls callDismiss to close the window. Any touch on the content asks for a
 * dismiss.
 */
package com.android.inputmethod.latin.voice_dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import cn.refactor.lib.colordialog.AnimationLoader;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import util.ScreenMetrics;

public class VoiceDialogEnable extends Dialog {
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    public View mDialogView;
    private boolean mIsShowAnim;

    public interface OnNegativeListener {
        void onClick(VoiceDialogEnable dialogEnable);
    }

    public interface OnPositiveListener {
        void onClick(VoiceDialogEnable dialogEnable);
    }

    private int mIcon;

    public VoiceDialogEnable(Context context) {
        super(context, R.style.dialog_guidance);
        init();
    }

    /**
     * When z is true this does not close the dialog; closing is left to the out-animation's end
     * listener.
     */
    private void dismissWithAnimation(boolean z) {
        if (z) {
            this.mDialogView.startAnimation(this.mAnimOut);
        } else {
            super.dismiss();
        }
    }

    private void init() {
        this.mAnimIn = AnimationLoader.getInAnimation(getContext());
        this.mAnimOut = AnimationLoader.getOutAnimation(getContext());
    }

    private void initAnimListener() {
        this.mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // Posted rather than called directly, so the real dismissal runs later on the view's
            // message queue, after this callback has returned.
            public void onAnimationEnd(Animation animation) {
                VoiceDialogEnable.this.mDialogView.post(new Runnable() {
                    public void run() {
                        VoiceDialogEnable.this.callDismiss();
                    }
                });
            }
        });
    }

    private void initListener() {
        initAnimListener();
    }

    @SuppressLint({"ResourceType"})
    private void initView() {
        View createView = View.inflate(getContext(), R.layout.be_guide_voice_dialog, null);
        setContentView(createView);
        resizeDialog();
        // The animated target is the window's content frame, not the inflated layout itself.
        this.mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        createView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                VoiceDialogEnable.this.dismiss();
                // Returning false leaves the touch unconsumed after the dismiss has started.
                return false;
            }
        });
    }

    private void resizeDialog() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width is set to the full screen width in pixels reported by ScreenMetrics.
        attributes.width = (int) ScreenMetrics.getSize(getContext()).x;
        // bottom
        attributes.gravity = 80;
        getWindow().setAttributes(attributes);
    }

    private void startWithAnimation(boolean z) {
        if (z) {
            this.mDialogView.startAnimation(this.mAnimIn);
        }
    }

    /**
     * Calls Dialog.dismiss directly, skipping the override below, so the out-animation is not
     * started a second time.
     */
    public void callDismiss() {
        super.dismiss();
    }

    public void dismiss() {
        dismissWithAnimation(this.mIsShowAnim);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // no title bar
        requestWindowFeature(1);
        initView();
        initListener();
    }

    public void onStart() {
        super.onStart();
        startWithAnimation(this.mIsShowAnim);
    }

    /**
     * Also decides whether dismiss animates, since dismiss reads the same flag.
     */
    public VoiceDialogEnable setAnimationEnable(boolean enable) {
        this.mIsShowAnim = enable;
        return this;
    }

    public VoiceDialogEnable setIcon(int icon) {
        this.mIcon = icon;
        return this;
    }
}
