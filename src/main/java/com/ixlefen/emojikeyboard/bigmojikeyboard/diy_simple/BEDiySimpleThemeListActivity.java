/*
 * Shows the list of saved custom themes inside a CustomThemesFragment, with a back button and a
 * create button. The create button forwards to the fragment's adapter. Leaving the screen returns
 * to KeyboardMainActivity when the intent extra isFromKb was true.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import androidx.annotation.Nullable;

public class BEDiySimpleThemeListActivity extends AppCompatActivity {

    public ImageView createButton;
    public ImageView backButton;
    public CustomThemesFragment themeFragment;
    /**
     * Set from the isFromKb extra in onCreate; it decides whether leaving this screen first
     * reopens KeyboardMainActivity.
     */
    public Boolean fromKeyboard = false;

    @Override
    public void onBackPressed()
    {
        // When launched from the keyboard, KeyboardMainActivity is brought forward with CLEAR_TOP
        // so activities above it in the task are closed; this activity finishes either way.
        if(fromKeyboard){
            Intent diyActivity = new Intent(BEDiySimpleThemeListActivity.this, KeyboardMainActivity.class);
            diyActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(diyActivity);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.be_activity_diytheme_simple);


        // A missing extra yields the default false, and any exception while reading it also leaves
        // the flag false.
        try{
            fromKeyboard  = getIntent().getBooleanExtra("isFromKb",false);
        }
        catch (Exception e){
            fromKeyboard = false;
        }

        backButton = (ImageView)findViewById(R.id.ivback);
        createButton = (ImageView)findViewById(R.id.iv_create_simple);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        // themeFragment is assigned further down in this same onCreate, before any click can be
        // dispatched, so the listener sees the fragment created here.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeFragment.adapter.addTheme();
            }
        });

        themeFragment = new CustomThemesFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, themeFragment).commit();
    }
}
