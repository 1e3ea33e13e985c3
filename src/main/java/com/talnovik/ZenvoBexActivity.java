/*
 * Permission screen shown when storage access is missing. The grant button requests
 * READ_MEDIA_IMAGES on Android 13 and later, or read and write external storage before that. On
 * grant it opens the intro, shows an interstitial and finishes; on denial it just finishes. A
 * second path, onRequestPermissionsResult, does the same when every result is granted. Ads follow
 * the copy screen's scheme with keys "PermissionFull" and "PermissionBanner", and "ad-adx"
 * alternates networks through stored flags.
 */
package com.talnovik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import permission.PermissionUtils;

import java.util.ArrayList;

public class ZenvoBexActivity extends AppCompatActivity {

    private int requestCode = 23;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;

    /**
     * Forwards to the private requestStoragePermissions; the grant button calls this.
     */
    public static void requestPermission(ZenvoBexActivity permissionActivity) {
        permissionActivity.requestStoragePermissions();
    }

    /**
     * Forwards to the private showFullAd; the permission callbacks call it with the outer
     * activity.
     */
    public static void showFullAdStatic(ZenvoBexActivity permissionActivity) {
        permissionActivity.showFullAd();
    }

    /**
     * With "none" or any unknown value nothing is scheduled; "ad-adx" schedules both networks so
     * showFullAd can show either one.
     */
    private void loadFullAd() {
        if (prefs.getString("PermissionFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(this, getApplicationContext());
        } else if (prefs.getString("PermissionFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(this, getApplicationContext());
        } else if (prefs.getString("PermissionFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this, getApplicationContext());
            adManager.scheduleAdxInterstitial(this, getApplicationContext());
        }
    }

    /**
     * For "ad-adx" the flag defaults to true: the first visit loads the first network and stores
     * false, the next visit loads the second and stores true. Any other value hides and empties
     * the container.
     */
    private void setupBannerAd(RelativeLayout adContainer) {
        if (prefs.getString("PermissionBanner", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
        } else if (prefs.getString("PermissionBanner", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
        } else if (prefs.getString("PermissionBanner", "none").equals("ad-adx")) {
            // alternate between the two networks on each visit
            if (prefs.getBoolean("PermissionBannerAds", true)) {
                prefsEditor.putBoolean("PermissionBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, true);
            } else {
                prefsEditor.putBoolean("PermissionBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setBackgroundColor(0);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    private void requestStoragePermissions() {

        // TIRAMISU is API 33. From there on, READ_MEDIA_IMAGES is requested in place of the
        // external-storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            String permissions[] = {Manifest.permission.READ_MEDIA_IMAGES};

            // The two nulls fill the library's optional arguments; the outcome arrives in the
            // handler.
            Permissions.check(this, permissions, null, null, new PermissionHandler() {
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                    // Denial closes this screen, so the user does not reach the intro.
                    finish();
                }

                @Override
                public void onGranted() {
                    // The intro is started first, then the interstitial is requested, and only
                    // then is this screen finished.
                    Intent intent = new Intent(ZenvoBexActivity.this, BEAppIntroActivity.class);
                    startActivity(intent);
                    showFullAdStatic(ZenvoBexActivity.this);
                    finish();
                }

            });
        } else {

            String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            Permissions.check(this, permissions, null, null, new PermissionHandler() {
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                    finish();
                }

                @Override
                public void onGranted() {
                    Intent intent = new Intent(ZenvoBexActivity.this, BEAppIntroActivity.class);
                    startActivity(intent);
                    showFullAdStatic(ZenvoBexActivity.this);
                    finish();
                }

            });
        }
    }

    /**
     * Uses its own flag, "PermissionFullAds", which starts true and flips on each "ad-adx" show,
     * so interstitial rotation is independent of the banner's.
     */
    private void showFullAd() {
        if (prefs.getString("PermissionFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("PermissionFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("PermissionFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("PermissionFullAds", true)) {
                prefsEditor.putBoolean("PermissionFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("PermissionFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be_activity_permission);

        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        // One chained statement both stores prefs and takes the editor shared by the ad methods.
        prefsEditor = (prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();
        adManager = new AdManager(getApplicationContext());

        findViewById(R.id.btn_grant_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZenvoBexActivity.requestPermission(ZenvoBexActivity.this);
            }
        });

        findViewById(R.id.txt_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenvoBexActivity.this, BEPrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        // The banner and interstitial are set up on every creation, so each visit advances the
        // "ad-adx" banner rotation.
        setupBannerAd((RelativeLayout) findViewById(R.id.ad_container));
        loadFullAd();
    }

    /**
     * Handles any request code. It proceeds to the intro only when PermissionUtils.allGranted
     * accepts the results, and otherwise the user stays on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionUtils.allGranted(grantResults)) {
            startActivity(new Intent(ZenvoBexActivity.this, BEAppIntroActivity.class));
            showFullAd();
            finish();
        }
    }

    /**
     * True only when both write and read external storage are granted; 0 equals
     * PackageManager.PERMISSION_GRANTED.
     */
    public boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (writePermission == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0);
    }
}
