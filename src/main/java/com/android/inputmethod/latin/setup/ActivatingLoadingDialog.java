/*
 * Shows a non-cancelable full-screen dialog that plays a loading animation for four seconds, then
 * switches to an activated look and reveals a dismiss button. onCreate sets up the shared
 * preferences, their editor and the ad manager first, because the ad helpers read the
 * "ActivatedFull" and "ActivatedBanner" preference strings and call the manager to decide which ad
 * calls to make. Interstitials are scheduled and the native ad is loaded while the animation runs.
 * The interstitial is shown when the animation ends, and dismissing calls play2 on the activity's
 * current instance 800 ms later.
 */
package com.android.inputmethod.latin.setup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

public class ActivatingLoadingDialog extends Dialog {

    public KeyboardMainActivity mActivity;
    public LottieAnimationView animation_view, anim_view2;
    public LinearLayout ll_activate;
    public ImageView mDismissButton;
    public AdManager manager;
    public SharedPreferences prefs;
    public SharedPreferences.Editor edit;

    public ActivatingLoadingDialog(KeyboardMainActivity context) {
        super(context, R.style.FullScreenDialogTheme);
        this.mActivity = context;
        setCancelable(false);
    }

    /**
     * Schedules interstitials according to "ActivatedFull": "admob" or "adx" schedules that one,
     * and "ad-adx" schedules both so that either is ready for showFullAds. Any other value,
     * including the "none" default, schedules nothing.
     */
    private void loadFullAds() {
        if (prefs.getString("ActivatedFull", "none").equals("admob")) {
            manager.scheduleAdmobInterstitial(mActivity, mActivity);
        } else if (prefs.getString("ActivatedFull", "none").equals("adx")) {
            manager.scheduleAdxInterstitial(mActivity, mActivity);
        } else if (prefs.getString("ActivatedFull", "none").equals("ad-adx")) {
            manager.scheduleAdmobInterstitial(mActivity, mActivity);
            manager.scheduleAdxInterstitial(mActivity, mActivity);
        }
    }

    /**
     * Loads a native ad into the container chosen by "ActivatedBanner". With "ad-adx" it
     * alternates between shows through the persisted "ActivatedBannerAds" flag, which defaults to
     * true: the first show loads the "admob" ad and stores false, and the next loads the "adx" ad
     * and stores true. Any other value hides and empties the container.
     */
    private void loadNativeAds(RelativeLayout rl_ad_view) {
        if (prefs.getString("ActivatedBanner", "none").equals("admob")) {
            manager.loadAdmobNativeFull(mActivity, mActivity, rl_ad_view, true);
        } else if (prefs.getString("ActivatedBanner", "none").equals("adx")) {
            manager.loadAdxNativeFull(mActivity, mActivity, rl_ad_view, true);
        } else if (prefs.getString("ActivatedBanner", "none").equals("ad-adx")) {
            if (prefs.getBoolean("ActivatedBannerAds", true)) {
                edit.putBoolean("ActivatedBannerAds", false);
                manager.loadAdmobNativeFull(mActivity, mActivity, rl_ad_view, true);
            } else {
                edit.putBoolean("ActivatedBannerAds", true);
                manager.loadAdxNativeFull(mActivity, mActivity, rl_ad_view, true);
            }
            edit.commit();
            edit.apply();
        } else {
            rl_ad_view.setBackgroundColor(Color.TRANSPARENT);
            rl_ad_view.removeAllViews();
            rl_ad_view.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the interstitial chosen by "ActivatedFull". For "ad-adx" it alternates through its own
     * "ActivatedFullAds" flag in the same way loadNativeAds does, and any other value shows
     * nothing.
     */
    private void showFullAds() {
        if (prefs.getString("ActivatedFull", "none").equals("admob")) {
            manager.postAdmobShow();
        } else if (prefs.getString("ActivatedFull", "none").equals("adx")) {
            manager.postAdxShow();
        } else if (prefs.getString("ActivatedFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("ActivatedFullAds", true)) {
                edit.putBoolean("ActivatedFullAds", false);
                manager.postAdmobShow();
            } else {
                edit.putBoolean("ActivatedFullAds", true);
                manager.postAdxShow();
            }
            edit.commit();
            edit.apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activating_dialog_layout);

        // All three must be set before loadNativeAds, loadFullAds and showFullAds run, since those
        // methods read prefs or edit and call manager.
        prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        edit = prefs.edit();
        manager = new AdManager(mActivity);

        mDismissButton = findViewById(R.id.btn_dismiss);
        // The button stays hidden until the animation ends, and the dialog is not cancelable, so
        // the user cannot leave during the four seconds.
        mDismissButton.setVisibility(View.GONE);

        ll_activate = findViewById(R.id.ll_activate);

        animation_view = findViewById(R.id.anim_view);
        anim_view2 = findViewById(R.id.anim_view2);
        anim_view2.setVisibility(View.GONE);

        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            KeyboardMainActivity.currentInstance.play2();
                        }
                    }, 800);
                } catch (Exception e) {

                }
            }
        });

        // The animated 0–100 value is not used by its empty update listener. The animator serves
        // as a 4000 ms timer whose end callback swaps the views.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(4000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ll_activate.setBackgroundResource(R.drawable.activated_bg);
                animation_view.setVisibility(View.GONE);
                anim_view2.setVisibility(View.VISIBLE);
                mDismissButton.setVisibility(View.VISIBLE);

                // Shows the interstitial that loadFullAds scheduled at the end of onCreate, four
                // seconds earlier.
                showFullAds();
            }
        });
        animator.start();

        // The animator starts before this call, so ad loading runs alongside the animation.
        loadNativeAds(findViewById(R.id.ad_container));
        loadFullAds();
    }
}
