/*
 * Centered, full-width prompt dialog with a done button and a privacy link, built on the same
 * animate-in and animate-out dismissal scheme as the guide dialog. Callers configure it through
 * chained setters and then show it. onCreate inflates the layout and wires the done button and the
 * privacy text. The done button forwards to the positive listener, which is looked up at click
 * time, so it may be set before or after show. The privacy text calls openPrivacy on the
 * SimpleSetupActivity captured by the constructor.
 */
package com.android.inputmethod.latin.setup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.AnimationLoader;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import util.ScreenMetrics;

public class PromptDialogEnable extends Dialog {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private CharSequence mTitle;
    private CharSequence mBtnText;
    private CharSequence mNoBtnTest;
    private CharSequence mContent;

    private int mDialogType;
    private int mIcon;
    private boolean mIsShowAnim;

    private ImageView mPositiveBtn;
    public OnPositiveListener mOnPositiveListener;
    private OnNegativeListener mOnNegativeListener;

    public View mDialogView;
    private CharSequence mOtherContent;

    public SimpleSetupActivity sAct;

    public PromptDialogEnable(Context context) {
        this(context, 0);
        // Here the context must be a SimpleSetupActivity. The privacy link needs sAct, and the
        // two-argument constructor sets it only when the context is one; otherwise the link does
        // nothing.
        sAct = (SimpleSetupActivity) context;
    }

    public PromptDialogEnable(Context context, int type) {
        super(context, R.style.color_dialog);
        if (context instanceof SimpleSetupActivity) {
            sAct = (SimpleSetupActivity) context;
        }
        // Default in and out animations are loaded here, so calls to setAnimationIn or
        // setAnimationOut made before show replace them.
        init();
    }

    /**
     * With animation on, the dialog stays visible until the out animation ends and its listener
     * calls callDismiss. Without animation, the base dismissal runs immediately.
     */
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
                // This defers the real dismissal to the view's message queue, so it runs after the
                // animation callback has returned.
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

        // mPositiveBtn is assigned in initView, so this must run after it, as onCreate does. With
        // a null listener a tap does nothing, and the button never dismisses the dialog by itself.
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPositiveListener != null) {
                    mOnPositiveListener.onClick(PromptDialogEnable.this);
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    private void initView() {

        View view = View.inflate(getContext(), R.layout.be_layout_promptdialog_enable, null);


        TextView txt_Privacy = view.findViewById(R.id.txt_privacy);
        txt_Privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sAct != null) {
                    sAct.openPrivacy();
                }
            }
        });

        setContentView(view);
        resizeDialog();

        mPositiveBtn = (ImageView) view.findViewById(R.id.iv_done);

        // Animations target the window's content frame rather than the inflated layout.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);


    }

    @SuppressLint("ResourceType")
    private void resizeDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ScreenMetrics.getScreenSize(getContext()).x * 1.0);
        // The dialog spans the full screen width and is vertically centered, unlike the guide
        // dialog, which anchors to the bottom.
        params.gravity = Gravity.CENTER;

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
        // mIsShowAnim is read here, so setAnimationEnable only affects the entrance if it is
        // called before show.
        startWithAnimation(mIsShowAnim);
    }

    public PromptDialogEnable setAnimationEnable(boolean enable) {
        mIsShowAnim = enable;
        return this;
    }

    /**
     * A replaced in animation takes effect at the next onStart. It needs no listener, because
     * entering triggers no follow-up.
     */
    public PromptDialogEnable setAnimationIn(AnimationSet in) {
        mAnimIn = in;
        return this;
    }

    /**
     * The new out animation needs the dismissal listener reattached. Without it, an animated
     * dismiss would play the animation and never close the dialog.
     */
    public PromptDialogEnable setAnimationOut(AnimationSet out) {
        mAnimOut = out;
        initAnimListener();
        return this;
    }

    /**
     * Resolves the string resource through the dialog's context and stores it the same way as the
     * CharSequence form.
     */
    public PromptDialogEnable setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public PromptDialogEnable setContentText(CharSequence content) {
        mContent = content;
        return this;
    }


    public PromptDialogEnable setDialogType(int type) {
        mDialogType = type;
        return this;
    }

    public PromptDialogEnable setIcon(int resId) {
        mIcon = resId;
        return this;
    }

    public PromptDialogEnable setNegativeListener(OnNegativeListener listener) {
        mOnNegativeListener = listener;
        return this;
    }

    public PromptDialogEnable setNegativeListener(CharSequence noBtnText, OnNegativeListener listener) {
        mNoBtnTest = noBtnText;
        return setNegativeListener(listener);
    }


    /**
     * Each overload stores the text where one is given and ends in the listener-only form, which
     * is the one that sets mOnPositiveListener.
     */
    public PromptDialogEnable setPositiveListener(int resId, OnPositiveListener listener) {
        return setPositiveListener(getContext().getString(resId), listener);
    }

    public PromptDialogEnable setPositiveListener(OnPositiveListener listener) {
        mOnPositiveListener = listener;
        return this;
    }

    public PromptDialogEnable setPositiveListener(CharSequence btnText, OnPositiveListener listener) {
        mBtnText = btnText;
        return setPositiveListener(listener);
    }

    public PromptDialogEnable setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public PromptDialogEnable setTitleText(CharSequence title) {
        mTitle = title;
        return this;
    }


    public interface OnPositiveListener {
        void onClick(PromptDialogEnable dialog);
    }

    public interface OnNegativeListener {
        void onClick(PromptDialogEnable dialog);
    }
}
