/*
 * Runs a two-step keyboard setup screen: the user first enables this input method in system
 * settings, then makes it the current one, and the screen then hands off to KeyboardMainActivity.
 * The mSetupState field holds progress. onCreate seeds it from ContextUtils checks, and
 * updateSetupState works it out again each time the window regains focus. Reaching DONE starts the
 * main activity and finishes this one. The two buttons lead through a prompt dialog to input
 * settings and a guide, or straight to a guide, and mark the state as opened first. A
 * secure-settings observer brings setup back to the front once the keyboard gets enabled, and a
 * preference picks the banner ad network.
 */
package com.android.inputmethod.latin.setup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdConfig;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.ColorUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.UiUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.google.android.gms.ads.AdSize;
import com.talnovik.BEPrivacyPolicyActivity;

public class SimpleSetupActivity extends AppCompatActivity {

    /**
     * Current setup step. It is read by the back handler, both button handlers, the settings
     * observer and updateSetupState.
     */
    public SetupState mSetupState;
    /**
     * Extra key put on the relaunch intent so the receiving screen can tell it was reopened from
     * the enable step.
     */
    public static final String BACK_FROM_ENABLE_SETTINGS = "back_from_enable_settings";

    public InputMethodManager inputMethodManager;
    public ImageView mActivateButton;
    public ImageView mEnableButton;
    public ImageView iv_img;

    /**
     * Assigned in onCreate to the most recently created instance, so other code can reach this
     * screen statically.
     */
    @SuppressLint("StaticFieldLeak")
    public static SimpleSetupActivity simpleAct;

    public SharedPreferences prefs;
    public SharedPreferences.Editor edit;
    public AdManager manager;

    static {
        // Runs once when the class loads and turns on AppCompat vector drawable support for
        // resources in the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Declared in flow order: enable steps, activate steps, then DONE. OPENED states mean the user
     * was sent to another screen. DID_NOT states mean they came back without finishing that step.
     */
    public enum SetupState {
        USER_SHOULD_ENABLE_KEYBOARD,
        USER_OPENED_ENABLE_SCREEN,
        USER_DID_NOT_ENABLE_KEYBOARD,
        USER_SHOULD_ACTIVATE_KEYBOARD,
        USER_OPENED_ACTIVATE_SCREEN,
        USER_DID_NOT_ACTIVATE_KEYBOARD,
        DONE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation lock is best effort: any exception is ignored so setup still shows.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        CompatMaterial.setStatusBarColor(getWindow(), ColorUtils.getColor(SimpleSetupActivity.this, R.color.colorPrimaryDark));
        setContentView(R.layout.be_activity_setup);
        simpleAct = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        manager = new AdManager(getApplicationContext());
        // Both services are set up before the state is read. The observer registered here is
        // unregistered in onDestroy.
        inputMethodManager = initInputMethodManager();
        keyboardEnabledObserver = initKeyboardEnabledObserver();
        initViews();
        // If the keyboard is already active, startNextActivity finishes this screen, but the rest
        // of onCreate still runs and loads the banner.
        setState(initSetupState());
        if (mSetupState == SetupState.DONE) {
            startNextActivity(KeyboardMainActivity.class);
        }
        loadBannerAds((RelativeLayout) findViewById(R.id.ad_container));
    }

    /**
     * Loads the setup banner from the ad network chosen in the preferences, or hides the container.
     */
    private void loadBannerAds(RelativeLayout ad_container) {
            // The "SetupKeypadBanner" value chooses the network. The default "none", or any
            // unknown value, reaches the last branch, which hides the container.
            if (prefs.getString("SetupKeypadBanner", "none").equals("admob")) {
                manager.loadAdmobBanner(getApplicationContext(), ad_container, AdSize.SMART_BANNER, false);
            } else if (prefs.getString("SetupKeypadBanner", "none").equals("adx")) {
                manager.loadAdxBanner(getApplicationContext(), ad_container, AdSize.SMART_BANNER, false);
            } else if (prefs.getString("SetupKeypadBanner", "none").equals("ad-adx")) {
                // "ad-adx" alternates networks across visits. The flag defaults to true, so the
                // first visit loads AdMob and stores false, the next loads AdX and stores true,
                // and so on.
                if (prefs.getBoolean("SetupKeypadBannerAds", true)) {
                    edit.putBoolean("SetupKeypadBannerAds", false);
                    manager.loadAdmobBanner(getApplicationContext(), ad_container, AdSize.SMART_BANNER, false);
                } else {
                    edit.putBoolean("SetupKeypadBannerAds", true);
                    manager.loadAdxBanner(getApplicationContext(), ad_container, AdSize.SMART_BANNER, false);
                }
                // commit writes the toggled flag synchronously before apply runs, so the next
                // visit reads the new value.
                edit.commit();
                edit.apply();
            } else {
                // Clearing the background and views and setting GONE keeps the layout free of an
                // empty ad slot.
                ad_container.setBackgroundColor(0);
                ad_container.removeAllViews();
                ad_container.setVisibility(View.GONE);
            }
        }

    private InputMethodManager initInputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }


    public void setState(SetupState _setupState) {
        mSetupState = _setupState;
    }

    /**
     * Activation is checked first, so a keyboard that is both enabled and current maps to DONE
     * rather than to the activate step.
     */
    private SetupState initSetupState() {
        if (ContextUtils.isKeyboardActivated(this)) {
            return SetupState.DONE;
        } else if (ContextUtils.isKeyboardEnabled(this)) {
            return SetupState.USER_SHOULD_ACTIVATE_KEYBOARD;
        } else {
            return SetupState.USER_SHOULD_ENABLE_KEYBOARD;
        }
    }

    /**
     * Passing true registers for every URI under Settings.Secure, so any secure-setting change
     * fires onChange, and the observer filters by state.
     */
    private KeyboardEnabledObserver initKeyboardEnabledObserver() {
        KeyboardEnabledObserver observer = new KeyboardEnabledObserver();
        getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, observer);
        return observer;
    }

    private void unregisterKeyboardEnabledObserver() {
        getContentResolver().unregisterContentObserver(keyboardEnabledObserver);
    }

    public KeyboardEnabledObserver keyboardEnabledObserver;

    public class KeyboardEnabledObserver extends ContentObserver {

        /**
         * With no Handler, onChange is not posted to the main thread, and deliverSelfNotifications
         * stays false.
         */
        public KeyboardEnabledObserver() {
            super(null);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Acts only while the user is away on the enable screen and the keyboard has just
            // become enabled. This pulls setup back to the front without waiting for the user to
            // press back.
            if (mSetupState == SetupState.USER_OPENED_ENABLE_SCREEN && ContextUtils.isKeyboardEnabled(SimpleSetupActivity.this.getBaseContext())) {
                relaunchSetupActivity();
            }
        }
    }

    /**
     * If the keyboard is not enabled, the state always resets to USER_SHOULD_ENABLE_KEYBOARD.
     * Otherwise each pass advances at most one step. Example: from USER_OPENED_ENABLE_SCREEN with
     * the keyboard enabled and current, pass one gives USER_SHOULD_ACTIVATE_KEYBOARD, pass two
     * gives DONE, and pass three changes nothing and stops.
     */
    private void updateSetupState() {
        SetupState oldState = mSetupState;
        boolean isKeyboardEnabled = ContextUtils.isKeyboardEnabled(this);
        boolean isKeyboardActivated = ContextUtils.isKeyboardActivated(this);
        if (isKeyboardEnabled) {
            switch (mSetupState) {
                case USER_SHOULD_ENABLE_KEYBOARD: {
                    if (isKeyboardEnabled) {
                        setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                    }
                    break;
                }
                case USER_OPENED_ENABLE_SCREEN: {
                    if (isKeyboardEnabled) {
                        setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                    } else {
                        setState(SetupState.USER_DID_NOT_ENABLE_KEYBOARD);
                    }
                    break;
                }
                case USER_DID_NOT_ENABLE_KEYBOARD: {
                    if (isKeyboardEnabled) {
                        setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                    }
                    break;
                }
                case USER_SHOULD_ACTIVATE_KEYBOARD: {
                    if (isKeyboardActivated) {
                        setState(SetupState.DONE);
                    }
                    break;
                }
                case USER_OPENED_ACTIVATE_SCREEN: {
                    if (isKeyboardActivated) {
                        setState(SetupState.DONE);
                    } else {
                        setState(SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD);
                    }
                    break;
                }
                case USER_DID_NOT_ACTIVATE_KEYBOARD: {
                    if (isKeyboardActivated) {
                        setState(SetupState.DONE);
                    }
                    break;
                }
                // A keyboard that was deselected after finishing drops back to the activate step.
                case DONE: {
                    if (!isKeyboardActivated) {
                        setState(SetupState.USER_SHOULD_ACTIVATE_KEYBOARD);
                    }
                    break;
                }
            }
        } else {
            setState(SetupState.USER_SHOULD_ENABLE_KEYBOARD);
        }
        // Recurses until a pass leaves the state unchanged, so several steps can settle in one
        // call.
        if (mSetupState != oldState) {
            updateSetupState();
        }
    }

    /**
     * Needs setContentView to have run first, because the views are looked up in the inflated
     * layout.
     */
    public void initViews() {
        mEnableButton = (ImageView) findViewById(R.id.enableKbButton);
        mActivateButton = (ImageView) findViewById(R.id.activateKbButton);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnableKeyboardClicked();
            }
        });
        mActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActivateKeyboardClicked();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared while setup is showing. onDestroy restores it from the
        // "isLoadOnResumeAppOpen" preference, which defaults to true.
        AdConfig.facebookEnabledFlag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterKeyboardEnabledObserver();
        AdConfig.facebookEnabledFlag = prefs.getBoolean("isLoadOnResumeAppOpen", true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back leaves normally only once setup is DONE. Otherwise a confirm dialog opens, with a
        // message matching the enable or activate phase.
        if (mSetupState == SetupState.DONE)
    {
        super.onBackPressed();
        return;
    }
    String message = "";
    if (mSetupState == SetupState.USER_SHOULD_ENABLE_KEYBOARD ||
        mSetupState == SetupState.USER_OPENED_ENABLE_SCREEN ||
        mSetupState == SetupState.USER_DID_NOT_ENABLE_KEYBOARD)
    {
        message = getString(R.string.setup_dialog_keyboard_not_enabled);
    } else if (mSetupState == SetupState.USER_SHOULD_ACTIVATE_KEYBOARD ||
                   mSetupState == SetupState.USER_OPENED_ACTIVATE_SCREEN ||
                   mSetupState == SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD)
        {
            message = getString(R.string.setup_dialog_keyboard_not_activated);
        }

    String title = getString(R.string.setup_exit_confirmation_question);
    UiUtils.showConfirmDialog(this, message, title);
}

    public void invokeInputMethodPicker() {
        // The Handler binds to the calling thread's looper, and the picker opens 500 ms after the
        // call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showInputMethodPicker();
            }
        }, 500);
    }

    @SuppressLint("WrongConstant")
    public void invokeLanguageAndInputSettings() {
        // setFlags replaces every flag added before it, so this intent starts with only
        // FLAG_ACTIVITY_NO_HISTORY.
        Intent intent = new Intent();
        intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
        CompatMaterial.setIntentNewTaskFlag(intent);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(intent);
            // 100 ms after settings opens, the guide (type 100) is started above it. If
            // startActivity throws, the catch skips both screens silently.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SimpleSetupActivity.this, GuideActivity.class);
                    intent.putExtra("guide_type", 100);
                    startActivity(intent);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void relaunchSetupActivity() {
        // REORDER_TO_FRONT brings an existing SetupActivity instance forward instead of stacking a
        // new one.
        Intent i = new Intent(getApplicationContext(), SetupActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra(BACK_FROM_ENABLE_SETTINGS, true);
        startActivity(i);
    }

    /**
     * Every exit to the next screen goes through here: it asks that screen to show loading and
     * finishes this one, so back does not return to setup.
     */
    public void startNextActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        i.putExtra("show_loading", true);
        startActivity(i);
        finish();
    }


    /**
     * Acts only in the two "should enable" states. Any dismissal of the dialog, by its positive
     * button or otherwise, marks the enable screen as opened and launches input settings.
     */
    public void onEnableKeyboardClicked() {
        if (userShouldEnableKeyboard()) {
            Dialog dialog = new PromptDialogEnable(this).setDialogType(3)
                    .setAnimationEnable(true)
                    .setPositiveListener(new PromptDialogEnable.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialogEnable dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setState(SetupState.USER_OPENED_ENABLE_SCREEN);
                    invokeLanguageAndInputSettings();
                }
            });
            dialog.show();
        }
    }

    public void onActivateKeyboardClicked() {
        // Refreshing the state first means the check below sees current settings. If setup is
        // already DONE, this call finishes the screen.
        onWindowFocusChanged(true);
        if (SimpleSetupActivity.this.userShouldActivateKeyboard()) {
            // The state is marked opened before the guide starts, so the next focus gain turns it
            // into DONE or USER_DID_NOT_ACTIVATE_KEYBOARD.
            SimpleSetupActivity.this.setState(SetupState.USER_OPENED_ACTIVATE_SCREEN);
            Intent i = new Intent(SimpleSetupActivity.this, GuideActivity.class);
            i.putExtra("guide_type", 200);
            SimpleSetupActivity.this.startActivity(i);
        }
    }

    /**
     * Shows the activate-phase artwork: the enable button looks done and the activate button
     * becomes selectable.
     */
    public void setActivateOption() {
        iv_img.setImageResource(R.drawable.activate_img2);
        mEnableButton.setImageResource(R.drawable.button_activated);
        mActivateButton.setImageResource(R.drawable.button_select_xml);
    }

    /**
     * Shows the enable-phase artwork, with the activate button drawn as disabled.
     */
    public void setEnableOption() {
        iv_img.setImageResource(R.drawable.activate_img1);
        mEnableButton.setImageResource(R.drawable.button_active_xml);
        mActivateButton.setImageResource(R.drawable.button_select_disable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateActivity();
        }
    }

    /**
     * The OPENED states are excluded, so a second tap while the user is away does nothing until a
     * focus refresh moves the state on.
     */
    public boolean userShouldEnableKeyboard() {
        return (mSetupState == SetupState.USER_SHOULD_ENABLE_KEYBOARD ||
                mSetupState == SetupState.USER_DID_NOT_ENABLE_KEYBOARD);
    }

    public boolean userShouldActivateKeyboard() {
        return (mSetupState == SetupState.USER_SHOULD_ACTIVATE_KEYBOARD ||
                mSetupState == SetupState.USER_DID_NOT_ACTIVATE_KEYBOARD);
    }

    /**
     * The state is brought up to date before the DONE check, so completion is detected on the same
     * call.
     */
    public void updateActivity() {
        updateSetupState();
        if (mSetupState == SetupState.DONE) {
            onSetupComplete();
        }
    }

    public void onSetupComplete() {
        startNextActivity(KeyboardMainActivity.class);
    }

    /**
     * Opens the privacy policy screen on top of setup. The setup state stays unchanged.
     */
    public void openPrivacy() {

        Intent intent = new Intent(SimpleSetupActivity.this, BEPrivacyPolicyActivity.class);
        startActivity(intent);

    }
}
