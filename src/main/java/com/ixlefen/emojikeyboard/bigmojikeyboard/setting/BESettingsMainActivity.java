/*
 * Hosts the keyboard's main settings screen: it wires rows for language, dictionary, cache,
 * advanced settings, about and rating, plus toggles and sliders for auto-capitalisation,
 * vibration, sound and key-preview popups. onCreate finds the views, attaches click listeners,
 * loads each toggle's saved state through the init methods, starts an update check and requests
 * ads. Each toggle writes straight to SharedPrefs, while ad provider choices come from the default
 * SharedPreferences held in prefs. Most row clicks go through maybeShowInterstitial, which uses
 * the shared click counter in adCounter to decide when a full-screen ad appears.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.about.BEAboutUsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting.BELanguageManageActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.CacheUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;

import app.listeners.UpdateChecker;

public class BESettingsMainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SettingsMainActivity";

    /**
     * Set from the "isFromKb" intent extra; when true, going back relaunches KeyboardMainActivity
     * instead of only closing this screen.
     */
    public boolean fromKeyboard = false;

    public RelativeLayout advLayout;
    public ImageView backButton, showKbButton;
    public EditText searchEdit;
    /**
     * Guards showSearch so a second tap while the search field already has focus does not clear
     * its text again; hideSearch resets it.
     */
    public boolean searchFocused = false;
    public AdManager adManager;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Persistent click counter that maybeShowInterstitial reads and advances to space out
     * full-screen ads.
     */
    public AppPreferences adCounter;

    public RelativeLayout autoCapLayout, vibrateLayout;
    public RelativeLayout soundLayout, popupLayout;
    public CheckBox soundCheck, popupCheck, autoCapCheck, vibrateCheck;
    public SeekBar soundSeek, vibrateSeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation locking can throw on some devices, so a failure is ignored and the screen
        // simply stays unlocked.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {

        }
        setContentView(R.layout.be_activity_settings);
        try {
            // A missing extra yields false, so an activity started without it behaves as if opened
            // from the app.
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception ignored) {
        }
        // Holds the ad-provider keys ("SettingBanner", "SettingFull") and the alternation flags;
        // toggle values go through SharedPrefs instead.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(this.getApplicationContext());
        adCounter = new AppPreferences(this.getApplicationContext());
        advLayout = (RelativeLayout) findViewById(R.id.rl_adv);
        searchEdit = (EditText) findViewById(R.id.et_sett);
        showKbButton = (ImageView) findViewById(R.id.iv_sett_show_kb);
        backButton = (ImageView) findViewById(R.id.iv_back_app_sett);
        showKbButton.setVisibility(View.VISIBLE);
        advLayout.setOnClickListener(this);
        showKbButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rating_settings).setOnClickListener(this);
        findViewById(R.id.about_settings).setOnClickListener(this);
        findViewById(R.id.rl_dict).setOnClickListener(this);
        findViewById(R.id.cache_settings).setOnClickListener(this);
        // Each init method reads its stored value before attaching listeners, so setting the
        // initial checked state does not write back to preferences.
        initAutoCap();
        initVibrate();
        initSound();
        initPopup();
        checkUpdate();
        //Ads
        loadBannerAd((RelativeLayout) findViewById(R.id.ad_container));
        loadFullAds();
    }

    @Override
    public void onClick(View view) {
        // Cases that open a screen set intent and break to the shared startActivity call; cases
        // that act in place return early.
        Intent intent = null;

        switch (view.getId()) {
            case R.id.rl_dict:
                // The dictionary, language and search actions only work once this keyboard is
                // enabled; if the check fails the click does nothing.
                if (ListUtils.checkKeyboardEnabled(BESettingsMainActivity.this)) {
                    // User Dictionary settings
                    intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_USER_DICTIONARY_SETTINGS);
                } else return;
                break;
            case R.id.rl_language:
                if (ListUtils.checkKeyboardEnabled(BESettingsMainActivity.this)) {
                    intent = new Intent(this, BELanguageManageActivity.class)
                            .putExtra("isFromKb", false);
                } else return;
                break;
            case R.id.cache_settings:
                try {
                    // The size is read before clearing so the toast reports how much was freed; if
                    // either call throws, the toast reports "0 Kb" instead.
                    String size = CacheUtils.getCacheSize(BESettingsMainActivity.this);
                    CacheUtils.clearCache(BESettingsMainActivity.this);
                    Toast.makeText(BESettingsMainActivity.this, size + getString(R.string.cache_clean_prompt), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Toast.makeText(BESettingsMainActivity.this, "0 Kb" + getString(R.string.cache_clean_prompt), Toast.LENGTH_SHORT).show();
                }
                // Only the cache row counts toward the interstitial here; the toggle rows count in
                // their own listeners.
                maybeShowInterstitial();
                return;
            case R.id.rl_adv:
                intent = new Intent(this, BEAdvancedSettingsActivity.class);
                break;
            case R.id.iv_sett_show_kb:
                if (ListUtils.checkKeyboardEnabled(BESettingsMainActivity.this))
                    showSearch();
                return;
            case R.id.iv_back_app_sett:
                onBackPressed();
                return;
            case R.id.about_settings:
                intent = new Intent(this, BEAboutUsActivity.class);
                break;
            case R.id.rating_settings:
                openStorePage(this);
                return;
            default:
                return;
        }
        // Reached only by the cases that broke out of the switch, all of which assigned a non-null
        // intent.
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen drops focus from the search field and hides the soft
        // keyboard, so showSearch can run again.
        hideSearch();
    }

    @SuppressLint("WrongConstant")
    private void openStorePage(Context context) {
        // Opens the app's own store listing through a market URI; if no app handles it, the
        // exception is logged and nothing else happens.
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            LogUtils.error(TAG, "Could not launch Store search!", e);
        }
    }

    /**
     * Makes the search field unfocusable and hides the input method for whatever view holds focus,
     * then shows the keyboard button again.
     */
    private void hideSearch() {
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.clearFocus();
        final Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method is hidden only if some view has focus and the service was found;
        // otherwise only the flags and button change.
        final View telegramWebView = getCurrentFocus();
        if (telegramWebView != null && service != null) {
            ((InputMethodManager) service)
                    .hideSoftInputFromWindow(telegramWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        searchFocused = false;
        showKbButton.setVisibility(View.VISIBLE);
    }

    private void showSearch() {
        // Clearing the text and then requesting focus gives an empty field, and the soft input is
        // shown for the view that now holds focus.
        if (ListUtils.checkKeyboardEnabled(BESettingsMainActivity.this) && !searchFocused) {
            showKbButton.setVisibility(View.GONE);
            searchEdit.setText(null);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            final Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
            final View telegramWebView = getCurrentFocus();
            if (telegramWebView != null && service != null) {
                ((InputMethodManager) service)
                        .showSoftInput(telegramWebView, 0);
            }
            searchFocused = true;
        }
    }

    // Shows a full-screen ad once every configured number of clicks.
    private void maybeShowInterstitial() {
        // Shows an ad when the running total is a multiple of the configured click count; with a
        // count of 3 and a total of 6, 6 % 3 == 0 so an ad shows, and at 7 or 8 none does.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            showFullAd();
        }
        // The total advances after the check, so the next call tests the following number.
        adCounter.incrementTotalClickCount();
    }

    /**
     * Static wrapper so code holding an instance, such as the update callback, can reach the
     * private ad logic.
     */
    public static void showInterstitialFrom(BESettingsMainActivity self){
        self.maybeShowInterstitial();
    }

    public static void hideSearchFrom(BESettingsMainActivity self){
        self.hideSearch();
    }

    private void checkUpdate() {
        // The callback hides the search field whenever the checker reports that no update is
        // available; an available update leaves the screen as it is.
        UpdateChecker checker = new UpdateChecker(this);
        checker.check(new UpdateChecker.ResultCallback() {
            @Override
            public void onResult(boolean updateAvailable, int versionCode) {
                if(!updateAvailable){
                    hideSearchFrom(BESettingsMainActivity.this);
                }
            }
        });
    }

    private void loadFullAds() {
        // "SettingFull" chooses which interstitial networks are prepared: "admob", "adx", or both
        // for "ad-adx"; any other value, including the "none" default, schedules nothing.
        if (prefs.getString("SettingFull", "none").equals("admob")) {
            adManager.scheduleAdmobInterstitial(this, this);
        } else if (prefs.getString("SettingFull", "none").equals("adx")) {
            adManager.scheduleAdxInterstitial(this, this);
        } else if (prefs.getString("SettingFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobInterstitial(this, this);
            adManager.scheduleAdxInterstitial(this, this);
        }
    }

    private void loadBannerAd(RelativeLayout card) {
        // "SettingBanner" picks the native ad network the same way; an unknown or missing value
        // hides the container entirely.
        if (prefs.getString("SettingBanner", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, card, true);
        } else if (prefs.getString("SettingBanner", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, card, true);
        } else if (prefs.getString("SettingBanner", "none").equals("ad-adx")) {
            // In "ad-adx" mode the stored flag alternates providers across screen openings: with
            // the default true the first load uses AdMob and stores false, the next uses Adx and
            // stores true.
            if (prefs.getBoolean("SettingBannerAds", true)) {
                prefsEditor.putBoolean("SettingBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(), this, card, true);
            } else {
                prefsEditor.putBoolean("SettingBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(), this, card, true);
            }
            // The flipped flag is saved so that the next load picks the other network.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            // With no provider the container is emptied and removed from layout so it takes no
            // space.
            card.setBackgroundColor(Color.TRANSPARENT);
            card.removeAllViews();
            card.setVisibility(View.GONE);
        }
    }

    private void showFullAd() {
        // Shows whichever interstitial loadFullAds prepared; for "ad-adx" it alternates networks
        // through "SettingFullAds", the same way banners do.
        if (prefs.getString("SettingFull", "none").equals("admob")) {
            adManager.postAdmobShow();
        } else if (prefs.getString("SettingFull", "none").equals("adx")) {
            adManager.postAdxShow();
        } else if (prefs.getString("SettingFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("SettingFullAds", true)) {
                prefsEditor.putBoolean("SettingFullAds", false);
                adManager.postAdmobShow();
            } else {
                prefsEditor.putBoolean("SettingFullAds", true);
                adManager.postAdxShow();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the keyboard, the keyboard's main activity is brought back with CLEAR_TOP so
        // activities above it in the task are dropped instead of stacking a new copy.
        if (fromKeyboard) {
            Intent kbIntent = new Intent(this, KeyboardMainActivity.class);
            kbIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(kbIntent);
            // A back-press ad is shown only when "ShowOnBackPressFull" is set, which is false by
            // default, in both branches.
            if (prefs.getBoolean("ShowOnBackPressFull", false)) {
                showFullAd();
            }
        } else {
            if (prefs.getBoolean("ShowOnBackPressFull", false)) {
                showFullAd();
            }
        }
        // The screen always finishes, whichever branch ran.
        finish();
    }

    public void initAutoCap() {
        //find ids
        autoCapLayout = (RelativeLayout) findViewById(R.id.rl_auto_cap);
        autoCapCheck = (CheckBox) findViewById(R.id.autoCapOnOffchk);

        String key = getResources().getString(R.string.pref_key_auto_capitalize);
        // Auto-capitalisation defaults to on when no value is stored.
        if (SharedPrefs.getBooleanWithDefault(this, key, true)) {
            autoCapCheck.setChecked(true);
        } else {
            autoCapCheck.setChecked(false);
        }

        //set listener

        autoCapCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                // Tapping the checkbox itself stores the new state directly, with no ad counting.
                SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                        getResources().getString(R.string.pref_key_auto_capitalize),
                        isChecked);

            }
        });

        // Tapping the row counts a click toward the interstitial, stores the inverse of the
        // current state, then updates the checkbox.
        autoCapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowInterstitial();
                boolean newState = true;
                if (autoCapCheck.isChecked()) {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_auto_capitalize),
                            newState = false);

                } else {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_auto_capitalize),
                            newState = true);
                }

                // setChecked fires the checkbox listener above, so the same value is written a
                // second time.
                autoCapCheck.setChecked(newState);

            }
        });
    }

    public void initPopup() {
        //find ids
        popupLayout = (RelativeLayout) findViewById(R.id.rl_popup);
        popupCheck = (CheckBox) findViewById(R.id.popupOnOffchk);

        String key = getResources().getString(R.string.pref_key_popup_on);
        // The default when nothing is stored comes from a resource boolean rather than a literal.
        if (SharedPrefs.getBooleanWithDefault(this, key, getResources().getBoolean(R.bool.config_default_key_preview_popup))) {
            popupCheck.setChecked(true);
        } else {
            popupCheck.setChecked(false);
        }

        //set listener

        popupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                        getResources().getString(R.string.pref_key_popup_on),
                        isChecked);

            }
        });

        // Same row pattern as auto-cap: count a click, store the inverse, then sync the checkbox,
        // whose listener writes the value again.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowInterstitial();
                boolean newState = true;
                if (popupCheck.isChecked()) {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_popup_on),
                            newState = false);

                } else {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_popup_on),
                            newState = true);
                }

                popupCheck.setChecked(newState);

            }
        });
    }

    public void initSound() {
        //find ids
        soundLayout = (RelativeLayout) findViewById(R.id.rl_sound);
        soundSeek = (SeekBar) findViewById(R.id.sb_sound);
        soundCheck = (CheckBox) findViewById(R.id.soundOnOffchk);

        // Volume is stored as a fraction and the slider works in whole steps: the 0.3 default
        // becomes progress 30.
        float level = SharedPrefs.getFloat2(this,
                getResources().getString(R.string.pref_key_sound_volume), 0.3f);
        level = level * 100;
        soundSeek.setProgress((int) level);
        //set listeners
        soundSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the user releases the slider, so intermediate drag positions are
                // never stored; progress 45 is stored as 0.45.
                float sound = soundSeek.getProgress() / 100f;
                SharedPrefs.putFloat2(BESettingsMainActivity.this,
                        getResources().getString(R.string.pref_key_sound_volume), sound);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // The slider is dimmed to 30% opacity and disabled while sound is off, so its level cannot
        // be changed then.
        if (SharedPrefs.getBooleanWithDefault(this,
                getResources().getString(R.string.pref_key_sound_enabled),
                getResources().getBoolean(R.bool.config_default_sound_enabled))) {
            soundCheck.setChecked(true);
            soundSeek.setAlpha(1.0f);
            soundSeek.setEnabled(true);
        } else {
            soundCheck.setChecked(false);
            soundSeek.setAlpha(0.3f);
            soundSeek.setEnabled(false);
        }
        // Tapping the checkbox only stores the flag; the slider's dimming and enabled state change
        // only through the row click or the next onCreate.
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                        getResources().getString(R.string.pref_key_sound_enabled), isChecked);
            }
        });

        // The row click stores the inverse flag, syncs the checkbox, and dims or restores the
        // slider to match.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                boolean isEnable = true;
                if (soundCheck.isChecked()) {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_sound_enabled), isEnable = false);
                    soundCheck.setChecked(isEnable);
                    soundSeek.setAlpha(0.3f);
                } else {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_sound_enabled), isEnable = true);
                    soundCheck.setChecked(isEnable);
                    soundSeek.setAlpha(1.0f);
                }

                // isEnable was assigned inside the branch taken, so the slider is enabled exactly
                // when sound was just turned on.
                soundSeek.setEnabled(isEnable);

            }
        });
    }

    public void initVibrate() {
        //find ids
        vibrateLayout = (RelativeLayout) findViewById(R.id.rl_vibrate);
        vibrateSeek = (SeekBar) findViewById(R.id.sb_vibrate);
        vibrateCheck = (CheckBox) findViewById(R.id.vibrateOnOffchk);

        // -1 is returned when no vibration level is stored; the SeekBar clamps an out-of-range
        // progress to its minimum.
        int vb = SharedPrefs.getIntWithDefault(this,
                getResources().getString(R.string.pref_key_vibration),
                -1);

        vibrateSeek.setProgress(vb);

        //set listeners

        vibrateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw progress value is stored as the vibration setting, unscaled, and only
                // when the drag ends.
                int vibe = vibrateSeek.getProgress();
                SharedPrefs.putInt2(BESettingsMainActivity.this,
                        getResources().getString(R.string.pref_key_vibration), vibe);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Same enabled/dimmed handling as sound, driven by the vibration flag and its resource
        // default.
        if (SharedPrefs.getBooleanWithDefault(this,
                getResources().getString(R.string.pref_key_vibration_enabled),
                getResources().getBoolean(R.bool.config_default_vibration_enabled))) {
            vibrateCheck.setChecked(true);
            vibrateSeek.setAlpha(1.0f);
            vibrateSeek.setEnabled(true);
        } else {
            vibrateCheck.setChecked(false);
            vibrateSeek.setAlpha(0.3f);
            vibrateSeek.setEnabled(false);
        }
        vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                        getResources().getString(R.string.pref_key_vibration_enabled), isChecked);
            }
        });

        // Mirrors the sound row: count a click, store the inverse flag, sync the checkbox and the
        // slider's opacity.
        vibrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowInterstitial();
                boolean isEnable = true;
                if (vibrateCheck.isChecked()) {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_vibration_enabled), isEnable = false);
                    vibrateCheck.setChecked(isEnable);
                    vibrateSeek.setAlpha(0.3f);
                } else {
                    SharedPrefs.putBoolean2(BESettingsMainActivity.this,
                            getResources().getString(R.string.pref_key_vibration_enabled), isEnable = true);
                    vibrateCheck.setChecked(isEnable);
                    vibrateSeek.setAlpha(1.0f);
                }

                // The slider is usable only while vibration is on, matching the flag just stored.
                vibrateSeek.setEnabled(isEnable);

            }
        });
    }

}
