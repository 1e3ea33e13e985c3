/*
 * Shows a guide dialog over a full-screen, portrait activity and finishes the activity once that
 * dialog is dismissed, whether by a touch, cancel or a four-second timer. While the activity is
 * running, the shared AdConfig.facebookEnabledFlag is held false. It is restored from preferences
 * on destroy.
 */
package com.android.inputmethod.latin.voice_dialog;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdConfig;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class VoiceDialogActivity extends Activity {

    public VoiceDialogEnable gd;
    public SharedPreferences prefs;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.be_activity_guide);
        // full screen
        getWindow().setFlags(1024, 1024);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        // Kept in a field because onDestroy reads it later, so it has to be set before anything
        // can finish the activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.gd = new VoiceDialogEnable(this);
        this.gd.setCanceledOnTouchOutside(true);
        this.gd.setCancelable(true);
        this.gd.setAnimationEnable(true);
        // Every way the dialog closes ends here, including the timed dismiss below, so the
        // activity never outlives its dialog.
        this.gd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                VoiceDialogActivity.this.finish();
            }
        });
        this.gd.show();
        // the guide closes itself after four seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                VoiceDialogActivity.this.gd.dismiss();
            }
        }, 4000L);
    }

    public void onDestroy() {
        super.onDestroy();
        // Falls back to true when the preference key has never been written.
        AdConfig.facebookEnabledFlag = prefs.getBoolean("isLoadOnResumeAppOpen", true);
    }

    public void onStart() {
        super.onStart();
        // Cleared on each start, so the flag stays off for as long as the guide is on screen.
        AdConfig.facebookEnabledFlag = false;
    }

}
