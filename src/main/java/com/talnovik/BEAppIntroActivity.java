/*
 * Shows a four-slide intro and, when the user finishes it, picks the next screen by checking
 * whether bundled assets were already copied to storage. If the first text-sticker font file and
 * the sticker folder both exist, it opens the keyboard main screen when this app's package appears
 * in the system default input method, else the splash screen. Otherwise it opens the copy screen.
 * Each branch finishes this activity, so back does not return to the intro.
 */
package com.talnovik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;

import java.io.File;

@SuppressLint("NewApi")
public class BEAppIntroActivity extends MaterialIntroActivity {

    @Override
    public void onFinish() {

        // The secure setting holds the component id of the current default keyboard, or null;
        // contains(getPackageName()) then tests whether it belongs to this app.
        String sysDefaultKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        String fontName = "";
        try {
            String[] files = getAssets().list("TextStickerFonts");
            // Only the first listed font is used as a marker that the copy step already ran; an
            // empty asset folder makes files[0] throw, and the catch below swallows it.
            fontName = new File(files[0]).getName();
        }
        catch(Exception ex){}

        // Assets were already copied: skip the copy screen
        if (new File(KeyboardStorage.getTextStickerFontPath(), fontName).exists() && KeyboardStorage.getStickerPath() != null && new File(KeyboardStorage.getStickerPath()).exists()) {
            Intent intent;
            // The null check guards contains(); a device with no default keyboard recorded goes to
            // the splash screen.
            if (sysDefaultKeyboard != null && sysDefaultKeyboard.contains(getPackageName())) {
                intent = new Intent(BEAppIntroActivity.this, KeyboardMainActivity.class);
            }
            else {
                intent = new Intent(BEAppIntroActivity.this, SplashActivity.class).putExtra("isComeFresh", false);
            }
            startActivity(intent);
            finish();
        }
        else {
            startActivity(new Intent(BEAppIntroActivity.this , BECopyDataActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Slides are shown in the order they are added here.
        addSlide(new IntroSlide());
        addSlide(new CustomSlideTwo());
        addSlide(new CustomSlideThree());
        addSlide(new CustomSlideFour());
    }
}
