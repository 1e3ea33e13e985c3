/*
 * Shows the About screen: onCreate inflates the layout, gives each icon one action (privacy policy
 * screen, update check, share, mail contact, rating page) and then fills or hides the ad
 * container. Which ad loader runs depends on the "AboutUsBanner" string in the default shared
 * preferences. For the value "ad-adx", a second stored flag makes successive openings alternate
 * between the two loaders. The preferences, editor and AdManager fields are set in onCreate before
 * setupAdBanner runs, and setupAdBanner needs all three.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.talnovik.BEPrivacyPolicyActivity;

public class BEAboutUsActivity extends AppCompatActivity {

    public ImageView backButton;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefEditor;

    public ImageView privacyLayout,shareFriend, contactLayout, rateLayout, updateLayout;
    public AdManager adHelper;
    

    /**
     * Reads "AboutUsBanner" (default "none") up to three times and matches it against "admob",
     * "adx" and "ad-adx". Any other value, including the default, leaves no ad: the container is
     * made transparent, emptied and set to GONE so it takes no layout space.
     */
    private void setupAdBanner(RelativeLayout banner) {
        if (preferences.getString("AboutUsBanner",
                "none").equals("admob")) {
            adHelper.loadAdmobNativeFull(getApplicationContext(),
                    BEAboutUsActivity.this, banner, true);
        } else if (preferences.getString("AboutUsBanner",
                "none").equals("adx")) {
            adHelper.loadAdxNativeFull(getApplicationContext(),
                    BEAboutUsActivity.this, banner, true);
        } else if (preferences.getString("AboutUsBanner",
                "none").equals("ad-adx")) {

            // Alternate between the two ad sources on each call
            if (preferences.getBoolean("AboutUsBannerAds", true)) {
                // The flag defaults to true. The first opening loads through loadAdmobNativeFull
                // and stores false; the next opening reads false, loads through loadAdxNativeFull
                // and stores true, and so on.
                prefEditor.putBoolean("AboutUsBannerAds", false);
                adHelper.loadAdmobNativeFull(getApplicationContext(),
                        BEAboutUsActivity.this, banner, true);
            } else {
                prefEditor.putBoolean("AboutUsBannerAds", true);
                adHelper.loadAdxNativeFull(getApplicationContext(),
                        BEAboutUsActivity.this, banner, true);
            }

            // Writes the toggled flag to storage so the alternation carries over when the screen
            // is closed and opened again.
            prefEditor.commit();
            prefEditor.apply();

        } else {
            banner.setBackgroundColor(0x00000000);
            banner.removeAllViews();
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API level 26 is the orientation left unspecified; on every other level the
        // screen is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.be_activity_about_us);

        // setupAdBanner uses both fields, so they must be set before it is called at the end of
        // onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor = preferences.edit();
        adHelper = new AdManager(getApplicationContext());

        backButton = findViewById(R.id.iv_back_about);

        // The back icon goes through onBackPressed, which only finishes this activity, so both
        // paths behave the same.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareFriend = findViewById(R.id.share_friend);
        contactLayout = findViewById(R.id.contact_layout);
        rateLayout = findViewById(R.id.rate_lyout);
        updateLayout = findViewById(R.id.update_lyout);
        privacyLayout = findViewById(R.id.privacy_lyout);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BEAboutUsActivity.this, BEPrivacyPolicyActivity.class));
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap does nothing and shows no message.
                // Otherwise the update check gets this activity, the preferences and false.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.checkForUpdate(
                            BEAboutUsActivity.this,
                            preferences,
                            false);
                }
            }
        });

        shareFriend.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                AppUtils.shareApp(getApplicationContext());
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                try {
                    // Builds a mailto: URI from the string resource melons_email_address and opens
                    // it with a VIEW intent. If this throws, for example because no app handles
                    // the intent, a long toast appears instead of a crash.
                    BEAboutUsActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("mailto:").append(BEAboutUsActivity.this.getResources().getString(R.string.melons_email_address)).toString())));
                } catch (Exception e) {
                    Toast.makeText(BEAboutUsActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Passes this app's own package name, so the page opened is for this app.
                AppUtils.openPlayStore(getApplicationContext(), getPackageName());
            }
        });

        // The ad container is set up last, after every listener is attached.
        RelativeLayout banner = findViewById(R.id.ad_container);
        setupAdBanner(banner);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
