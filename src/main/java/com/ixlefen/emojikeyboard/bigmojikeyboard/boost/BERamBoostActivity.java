/*
 * Runs a RAM boost screen. onCreate binds views, gives the released-RAM counter two decimals,
 * wires close and reboost, and then calls runBoost. runBoost snapshots memory, starts killing
 * background launcher apps asynchronously, and waits for the boost animation to end. At that
 * point, if BoostStateChecker allows, it reads memory again and shows available and total RAM. It
 * then counts up to the change in available memory since the snapshot, scaled to a unit by
 * MemoryUtils.formatBytes. Figures whose memory data is missing are hidden.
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
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import java.text.DecimalFormat;

public class BERamBoostActivity extends BoostBaseActivity {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Baseline taken before the kill starts; it is compared with a fresh reading when the
     * animation ends.
     */
    public ActivityManager.MemoryInfo memoryInfo;

    public BECounterTextView releasedRamText;
    public TextView availableRamText;
    /**
     * Total RAM is shown in a BECustomTextViewMainTitle view, while available RAM uses a plain
     * TextView.
     */
    public BECustomTextViewMainTitle totalRamText;

    public LottieAnimationView boostAnimation;
    public RelativeLayout postBoostLayout;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, KeyboardMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.be_activity_ram_boost);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        boostAnimation = findViewById(R.id.boost_animation_view);
        postBoostLayout = findViewById(R.id.post_boost_layout);

        releasedRamText = findViewById(R.id.released_ram_text_view);
        availableRamText = findViewById(R.id.available_ram_text_view);
        totalRamText = findViewById(R.id.total_ram_text_view);
        // Two decimals, e.g. a scaled value of 123.456 is drawn as "123.46".
        releasedRamText.setDecimalFormat(new DecimalFormat("0.00"));

        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }

        });
        ((ImageView) findViewById(R.id.iv_reboost)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(BERamBoostActivity.this, BERamBoostActivity.class);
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
        // The snapshot must come before killBackgroundApps, so the later difference includes
        // memory freed while the animation plays.
        memoryInfo = MemoryUtils.getMemoryInfo(this);
        BoostUtils.killBackgroundApps(this, null);
        boostAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (BoostStateChecker.canProceed(BERamBoostActivity.this)) {

                    postBoostLayout.setVisibility(View.VISIBLE);
                    boostAnimation.setVisibility(View.GONE);
                    ActivityManager.MemoryInfo currentRam = MemoryUtils.getMemoryInfo(BERamBoostActivity.this);
                    // getMemoryInfo returns null only when there is no ActivityManager; in that
                    // case all three figures are hidden.
                    if (currentRam != null) {
                        // format2 uses "#.##" with a space before the unit, e.g. 3.5 GB prints as
                        // "3.5 GB".
                        String availableRamText = MemoryUtils.formatBytes(currentRam.availMem).format2(" ");
                        String totalRamText = MemoryUtils.formatBytes(currentRam.totalMem).format2(" ");
                        BERamBoostActivity.this.availableRamText.setText(availableRamText);
                        BERamBoostActivity.this.totalRamText.setText(totalRamText);
                        // If the first snapshot failed there is no baseline, so only the released
                        // figure is hidden.
                        if (memoryInfo != null) {
                            // Example: 524288000 more bytes available scales to 500 MB, so the
                            // counter runs from 0.00 to "500.00 MB". A drop in available memory is
                            // also scaled by its magnitude, and Math.abs then removes the sign.
                            double releasedRam = currentRam.availMem - memoryInfo.availMem;
                            MemoryUtils.FormattedSize sizes = MemoryUtils.formatBytes(releasedRam);
                            float value = Math.abs((float) sizes.value);
                            // The suffix gets a leading space because the counter adds it directly
                            // after the number.
                            releasedRamText.setSuffix(" " + sizes.unit);
                            releasedRamText.animateTo(2000, 0.0f, value);
                        } else {
                            releasedRamText.setVisibility(View.GONE);
                        }
                    } else {
                        BERamBoostActivity.this.availableRamText.setVisibility(View.GONE);
                        BERamBoostActivity.this.totalRamText.setVisibility(View.GONE);
                        releasedRamText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
