/*
 * Hosts a crop fragment, takes the source image location from the launching intent, and writes the
 * cropped image into the keyboard background settings. onCreate stores the intent extras in static
 * fields and adds the fragment once. It also wires the done button to cropping through
 * CropPermissions. applyCroppedUri updates the design screen's shared instance and preferences,
 * refreshes the background lists and closes the screen.
 */
package com.isseiaoki.simplecropview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.BackgroundFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.GifBackgroundFragment;

/**
 * Crops an image and applies the result as the keyboard background.
 */
public class CropActivity extends AppCompatActivity {
    /**
     * These are static, so values from the last launching intent can be reached by other classes
     * without a reference to this activity; each onCreate overwrites them.
     */
    public static String imageUri, fromFilePath;

    public SharedPreferences prefs;
    /**
     * The editor is static and built from the default preferences in onCreate, so it stays null
     * until some instance has run onCreate.
     */
    public static SharedPreferences.Editor prefsEditor;
    public ImageView backButton;

    /**
     * create an intent to launch this activity
     */
    public static Intent createIntent(Activity activity) {
        // No extras are set here; onCreate reads "image_uri" and "fromFile", so callers add those
        // to the returned intent.
        return new Intent(activity, CropActivity.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 gets no fixed orientation, every other version is locked to portrait.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.be_activity_crop);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Stays null when the launching intent has no "image_uri" string extra.
        imageUri = getIntent().getStringExtra("image_uri");
        Bundle bundle = getIntent().getExtras();
        // Falls back to null when the "fromFile" extra is missing.
        fromFilePath = bundle.getString("fromFile", null);

        // The back arrow goes through the same path as the system back key.
        backButton = (ImageView) findViewById(R.id.iv_crop_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // After a recreate the fragment manager restores the existing fragment, so adding one only
        // on a fresh start keeps a single crop fragment in the container.
        if (savedInstanceState == null) {
            final CropFragment cropFragment = CropFragment.newInstance();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, cropFragment)
                    .commit();
        }

        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up in the container on each click rather than held in a
                // field, so the click also reaches the restored fragment after a recreate.
                CropPermissions.cropImage((CropFragment) getSupportFragmentManager().findFragmentById(R.id.container));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation runs the back handling first, then the default handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Order matters here. The background is reset before the new image is loaded. The flags then
     * mark the background as selected and the GIF as not selected, both blur values are zeroed,
     * and both temporary names are cleared.
     */
    public void applyCroppedUri(Uri uri) {
        KeyboardStorage.premiumFlag = false;
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.instance.resetBackground();
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.instance.loadImageFromUri(uri);
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.saveBoolean("bg_select", true);
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.saveInt("blur_progress", 0);
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.saveInt("blur_progress_per", 0);
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.saveBoolean("gif_select", false);
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.instance.savePref("bg_name_tmp", "");
        com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity.instance.savePref("gif_name_tmp", "");
        // The adapters are static and may be null before their fragments exist, so each is checked
        // before being notified. Any exception while notifying is swallowed so that finish still
        // runs.
        try {
            RecyclerView.Adapter backgroundAdapter = BackgroundFragment.backgroundAdapter;
            if (backgroundAdapter != null) {
                backgroundAdapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter gifAdapter = GifBackgroundFragment.gifAdapter;
            if (gifAdapter != null) {
                gifAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
        }
        finish();
    }

}
