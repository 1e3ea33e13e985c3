/*
 * Hosts a guide dialog over a full-screen portrait window and finishes when the dialog goes away,
 * either by touch or automatically after four seconds. The "guide_type" extra, which defaults to
 * 100 when absent, selects the layout inside GuideDialogEnable. Any other value also makes
 * dismissal open the input method picker through SimpleSetupActivity's static instance.
 */
package com.android.inputmethod.latin.setup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class GuideActivity extends Activity {
    public GuideDialogEnable gd;
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){

        }


        Intent intent = getIntent();
        type = intent.getIntExtra("guide_type", 100);

        setContentView(R.layout.be_activity_guide);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The dialog constructor casts its context to GuideActivity, so the dialog must be built
        // with this activity.
        gd = new GuideDialogEnable(this, type);
        gd.setCanceledOnTouchOutside(true);
        gd.setCancelable(true);
        gd.setAnimationEnable(true);
        gd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (type != 100){
                    SimpleSetupActivity.simpleAct.invokeInputMethodPicker();
                }
                // finish runs after any dismissal, whatever the type, so the activity does not
                // stay open without its dialog.
                finish();
            }
        });
        gd.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                gd.dismiss();
            }
        }, 4000);


    }
}
