/*
 * Bottom-anchored, full-width dialog that shows one of two guide layouts and can animate in on
 * start and out on dismiss. The overridden dismiss starts the out animation when animation is
 * enabled, and the real dismissal happens in callDismiss once that animation's listener fires.
 * Without animation it dismisses at once. setAnimationEnable is read in onStart and in dismiss, so
 * it must be called before show to affect the entrance.
 */
package com.android.inputmethod.latin.setup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import cn.refactor.lib.colordialog.AnimationLoader;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import util.ScreenMetrics;

public class GuideDialogEnable extends Dialog {

    private   AnimationSet mAnimIn;
    private   AnimationSet mAnimOut;
    private   int  mIcon;
    private   boolean mIsShowAnim;

    public View mDialogView;
    public  int d_type;

    public GuideActivity sAct;

    /**
     * The one-argument form passes type 0, which selects the select layout, because only 100 picks
     * the enable one.
     */
    public GuideDialogEnable(Context context) {
        this(context, 0);
    }

    public GuideDialogEnable(Context context, int type) {
        super(context, R.style.dialog_guidance);
        // The cast throws ClassCastException unless the context is a GuideActivity.
        sAct = (GuideActivity) context;
        d_type = type;
        init();
    }

    private void dismissWithAnimation(boolean animate) {
        if (animate) {
            mDialogView.startAnimation(mAnimOut);
        } else {
            super.dismiss();
        }
    }

    private void init() {
        mAnimIn = AnimationLoader.getInAnimation(getContext());
        mAnimOut = AnimationLoader.getOutAnimation(getContext());
    }

    private void initAnimListener() {
        //dialog dismiss after out anim
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the base dismissal until this animation callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        callDismiss();
                    }
                });
            }
        });
    }

    private void initListener() {
        initAnimListener();
    }

    @SuppressLint("ResourceType")
    private void initView() {

        View view;
        // Type 100 shows the enable guide, and any other value shows the select guide.
        if (d_type == 100){
            view = View.inflate(getContext(), R.layout.be_guide_dialog_enable, null);
        }else{
            view = View.inflate(getContext(), R.layout.be_guide_dialog_select, null);
        }

        setContentView(view);
        resizeDialog();

        // Animations run on the window's content frame rather than on the inflated view, so the
        // whole content moves.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the content starts dismissal. Returning false leaves the event
                // unconsumed.
                dismiss();
                return false;
            }
        });



    }

    @SuppressLint("ResourceType")
    private void resizeDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying by 1.0 keeps the full screen width.
        params.width = (int) (ScreenMetrics.getScreenSize(getContext()).x * 1.0);
        params.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(params);
    }

    private void startWithAnimation(boolean animate) {
        if (animate) {
            mDialogView.startAnimation(mAnimIn);
        }
    }

    public void callDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Every dismissal, including GuideActivity's four-second timer, goes through the animated
        // path when animation is on.
        dismissWithAnimation(mIsShowAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        startWithAnimation(mIsShowAnim);
    }

    public GuideDialogEnable setAnimationEnable(boolean enable) {
        mIsShowAnim = enable;
        return this;
    }


    public GuideDialogEnable setIcon(int resId) {
        mIcon = resId;
        return this;
    }




    public interface OnPositiveListener {
        void onClick(GuideDialogEnable dialog);
    }

    public interface OnNegativeListener {
        void onClick(GuideDialogEnable dialog);
    }
}
