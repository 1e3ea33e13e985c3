/*
 * Hosts the theme editor fragment in a portrait screen with back and save buttons. onCreate builds
 * the UI, reads the saved text shadow value and resets it, creates the preferences and ad helper,
 * then after 400 ms builds a bottom-sheet exit dialog without showing it. The back button and the
 * system back key show that prepared dialog. "Yes" runs the ad calls and finishEditing after a
 * short delay; "No" builds a fresh dialog for the next attempt. Which ad network serves each slot
 * is read from preference strings, and the "ad-adx" setting alternates networks using a stored
 * boolean.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;

/**
 * The main activity used for creating themes.
 */
public class BECustomActivity extends AppCompatActivity
{
    /**
     * Loaded once per onCreate from the stored "text_shadow_value", which is then overwritten with
     * 0.
     */
    public static float textShadowValue;

    public AdManager adManager;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ImageView backButton, saveButton;
    public SimpleThemeEditorFragment themeFragment;

    /**
     * Points to the most recently created activity; set in onCreate.
     */
    public static BECustomActivity instance;
    /**
     * Set to true in onCreate and onResume, and to false in onPause and onDestroy, so it is true
     * only while the screen is in the foreground.
     */
    public static boolean isActive = false;
    /**
     * Taken from the launching intent's "isFromKb" extra; defaults to false when the extra is
     * absent.
     */
    public static boolean isFromKeyboard = false;

    /**
     * Stays null until showExitDialog builds it, and is set back to null if building throws; a
     * null builder makes the back button do nothing.
     */
    public CFAlertDialog.Builder exitDialog = null;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.be_activity_custom);
        instance = this;
        isActive =true;
        try {
            isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }
        this.backButton = (ImageView) findViewById(R.id.iv_custom_back);
        this.saveButton = (ImageView) findViewById(R.id.iv_custom_save);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BECustomActivity.this.onBackPressed();
            }
        });
        // Ads are requested before confirmAndExit, and any exception from them skips
        // confirmAndExit, because the whole block shares one catch.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showFullscreenAdFor(BECustomActivity.this);
                    loadBannerAdFor(BECustomActivity.this);
                    themeFragment.confirmAndExit();
                } catch (Exception e) {
                }
            }
        });
        if (this.themeFragment == null) {
            // The fragment receives this activity and replaces whatever is in fragment_placeholder
            // on each creation.
            this.themeFragment = new SimpleThemeEditorFragment(this);
        }
        BECustomActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, BECustomActivity.this.themeFragment).commit();

        textShadowValue = SharedPrefs.getFloat2(getApplicationContext(),"text_shadow_value", 0.0f);

        // Writing 0 back means the next onCreate reads 0 unless something else stores a new value
        // first.
        SharedPrefs.putFloat2(this.getApplicationContext(),"text_shadow_value", 0.0f);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // prefs and adManager must exist before the delayed dialog build, because loadNativeAd
        // reads prefs and calls adManager.
        adManager = new AdManager(getApplicationContext());

        // After 400 ms, only builds the exit dialog; showing it is left to the back button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showExitDialogFor(BECustomActivity.this);
            }
        },400);


    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isActive = false;
        super.onPause();
    }

    /**
     * Reads "LEDDiyThemeFull": "admob" and "adx" pick one network, and any other value, including
     * the default "none", shows nothing. For "ad-adx" the flag starts true, so the first call uses
     * AdMob and sets false, the next uses Adx and sets true, and so on.
     */
    private void loadBannerAd() {
        if (prefs.getString("LEDDiyThemeFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("LEDDiyThemeFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("LEDDiyThemeFull", "none").equals("ad-adx")) {

            // Alternate between the two ad networks on each call.
            if (prefs.getBoolean("LEDDiyThemeFullAds", true)) {
                prefsEditor.putBoolean("LEDDiyThemeFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("LEDDiyThemeFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }

    }

    /**
     * These static helpers only delegate to the matching private instance method of the given
     * activity.
     */
    public static void showFullscreenAdFor(BECustomActivity activity) {
        activity.showFullscreenAd();

    }
    public static void loadBannerAdFor(BECustomActivity activity) {
        activity.loadBannerAd();

    }
    public static void showExitDialogFor(BECustomActivity activity) {
        activity.showExitDialog();

    }
    private void showExitDialog() {
        // The header carries the native ad container, filled before the dialog is built around it.
        View header = View.inflate(getApplicationContext(), R.layout.be_exit_header, null);
        RelativeLayout container = header.findViewById(R.id.ad_container);
        loadNativeAd(container);
        try {
            // The dialog cannot be cancelled by touching outside it, so only Yes or No closes it;
            // create() prepares it without showing it.
            exitDialog = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setHeaderView(header)
                    .setTitle("Quit without saving.")
                    .setMessage("Do you want to discard your created theme?")
                    .setCancelable(false)
                    .addButton("Yes", -1,
                            getResources().getColor(R.color.yellow_clr),
                            CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                onExitConfirmed(dialog, which);
                            })
                    .addButton("No", -1,
                            getResources().getColor(R.color.green_clr),
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                onExitCancelled(dialog, which);
                            });
            exitDialog.create();
        }catch (Exception e){
            exitDialog =null;
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Dismisses first, then after 300 ms shows ads and calls finishEditing.
        dialog.dismiss();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFullscreenAdFor(BECustomActivity.this);
                loadBannerAdFor(BECustomActivity.this);
                finishEditing();
                dialog.dismiss();
            }
        }, 300);

    }

    private void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Rebuilds the dialog with a newly loaded native ad, so the next back press shows a fresh
        // instance.
        showExitDialog();
    }

    /**
     * Shows the prepared exit dialog when one exists; if showing throws, editing is finished
     * directly.
     */
    private void dismissExitDialog() {
        try {
            if (exitDialog != null)
                exitDialog.show();
        }catch (Exception e){
            finishEditing();
        }
    }

    private void loadNativeAd(RelativeLayout container) {
        // Reads "LEDDiyBackNative", which defaults to "admob". For "ad-adx" the flag defaults to
        // false, so the first call loads AdMob and sets true, and the next loads Adx. Any
        // unrecognised value hides the container.
        if (prefs.getString("LEDDiyBackNative", "admob").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, container, false);
        } else if (prefs.getString("LEDDiyBackNative", "admob").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, container, false);
        } else if (prefs.getString("LEDDiyBackNative", "admob").equals("ad-adx")) {
            if (prefs.getBoolean("LEDDiyBackNativeAds", false)) {
                adManager.loadAdxNativeFull(getApplicationContext(), this, container, false);
                prefsEditor.putBoolean("LEDDiyBackNativeAds", false);
            } else {
                adManager.loadAdmobNativeFull(getApplicationContext(), this, container, false);
                prefsEditor.putBoolean("LEDDiyBackNativeAds", true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void showFullscreenAd() {
        // "ad-adx" schedules both interstitials, while "admob" or "adx" schedules one; other
        // values schedule none.
        if ((prefs.getString("LEDDiyThemeFull", "none").equals("admob"))) {
            adManager.scheduleAdmobInterstitial(this, this);
        } else if (prefs.getString("LEDDiyThemeFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this, this);
            adManager.scheduleAdxInterstitial(this, this);

        } else if (prefs.getString("LEDDiyThemeFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(this, this);
        }

    }

    /**
     * Routes the system back button to the exit dialog.
     */
    @Override
    public void onBackPressed() {
        dismissExitDialog();
    }

    /**
     * Discards the edited theme and finishes editing.
     */
    public void finishEditing() {
        try {
            // Hands off to the fragment's saveAndExit; the activity calls finish() itself only
            // when that call throws, and a null fragment does nothing.
            if (this.themeFragment != null) {
                this.themeFragment.saveAndExit();
            }
        }catch (Exception e){
            finish();
        }
    }
}
