/*
 * Welcome screen with a start button and a privacy link. Start goes to the intro when storage
 * permission is already held, as reported by KeyboardBackground.hasStoragePermission, and
 * otherwise to the permission screen; either way this screen finishes. The privacy link opens the
 * policy on top and keeps this screen in the back stack.
 */
package com.talnovik;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

public class BEWelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        setContentView(R.layout.be_activity_welcome);

        findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                // Permission is checked at click time, so a permission granted after this screen
                // opened is still honoured.
                if (KeyboardBackground.hasStoragePermission(BEWelcomeActivity.this)) {
                    intent = new Intent(BEWelcomeActivity.this, BEAppIntroActivity.class);
                } else {
                    intent = new Intent(BEWelcomeActivity.this, ZenvoBexActivity.class);
                }

                startActivity(intent);
                // Finishing here means back from the next screen leaves the app instead of
                // returning to this welcome screen.
                finish();
            }
        });

        findViewById(R.id.txt_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BEWelcomeActivity.this, BEPrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when both write and read external storage are granted; the literal 0 is
     * the value of PackageManager.PERMISSION_GRANTED.
     */
    public boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (writePermission == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0);
    }
}
