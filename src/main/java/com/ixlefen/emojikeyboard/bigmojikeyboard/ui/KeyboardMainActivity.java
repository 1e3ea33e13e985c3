/*
 * Runs the keyboard app's home screen: a themes fragment, a bottom bar and a sliding left drawer
 * that open feature screens, and a test field where the user can try the keyboard. onCreate sets
 * things up in a fixed order: preferences and ad helpers, views, startup routing, the drawer, a
 * delayed exit dialog, the enable-keyboard receiver, then ad consent. A theme handed over by
 * another package passes through the shared static KeyboardBackground.intent. Root layout changes
 * reveal whether the soft keyboard is up, and play2 and pause switch the test field on and off.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui;

import android.content.pm.PackageManager;
import android.view.WindowManager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.setup.ActivatingLoadingDialog;
import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.betutorial.BEHelpActivity;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.about.BEAboutUsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.animation.BEAnimationListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BEBigmojiDownloadActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.drawer.DrawerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.drawer.DrawerItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.drawer.OptionItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.drawer.SpaceItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.BEEffectListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects.BENewEffectsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.falling.BEFallingListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.fonts.BEFontsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.BEEmojiArtOnlineActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.setting.BESettingsMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.sounds.BESoundListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting.BELanguageManageActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.BEStickerHomeActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.BESearchThemeActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.BEMyThemesActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.fragments.ThemesHomeFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DialogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.InputMethodUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.TipDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.BEWallpaperActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talnovik.BECopyDataActivity;
import com.talnovik.BEWelcomeActivity;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import app.listeners.ActionListener;
import app.listeners.PlaybackControl;
import app.settings.StickerStore;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own layout listener (keyboard detection), playback control (play2, pause, release,
 * isReady), action listener and drawer click listener, so the drawer adapter and root view call
 * straight back into this activity.
 */
public class KeyboardMainActivity extends ImeSetupActivity
        implements View.OnLayoutChangeListener, PlaybackControl, ActionListener, DrawerAdapter.OnItemClickListener {

    /**
     * Points at the most recently created instance; it is assigned in onCreate and not cleared in
     * the code here.
     */
    public static KeyboardMainActivity currentInstance;
    /**
     * Drawer positions. Each value is the index of the matching row built in setupMenuList, so
     * position 15, the spacer row, has no constant.
     */
    private static final int MENU_THEMES = 0;
    private static final int MENU_STICKERS = 1;
    private static final int MENU_DIY = 2;
    private static final int MENU_LANGUAGE = 3;
    private static final int MENU_FONTS = 4;
    private static final int MENU_SOUNDS = 5;
    private static final int MENU_EFFECTS = 6;
    private static final int MENU_NEW_EFFECTS = 7;
    private static final int MENU_ANIMATIONS = 8;
    private static final int MENU_FALLING = 9;
    private static final int MENU_BIGMOJI = 10;
    private static final int MENU_EMOJI_ART = 11;
    private static final int MENU_SETTINGS = 12;
    private static final int MENU_WALLPAPERS = 13;
    private static final int MENU_CHECK_UPDATE = 14;
    private static final int MENU_SHARE_APP = 16;
    private static final int MENU_RATE_US = 17;
    private static final int MENU_ABOUT = 18;
    private static final int MENU_HELP = 19;
    public static final String EXTRA_SHOW_LOADING = "show_loading";
    public static final String LOG_TAG = "KeyboardMainActivity";
    private RelativeLayout inputTextLayout;
    private boolean keyboardVisible;
    public boolean isActivated;
    private FragmentManager fragmentManager;
    private InputMethodManager inputMethodManager;
    private View rootView;
    private ImageView showKeyboardButton;
    private ImageView searchThemeButton;
    public ThemesHomeFragment themesHomeFragment;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adManager;
    public AppPreferences interstitialCounter;
    private ConsentInformation consentInfo;
    public SharedPreferences defaultPreferences;
    public LinearLayout bottomBar;
    public ImageView stickerButton;
    public TextView activateBanner;
    public ImageView fontsButton;
    public ImageView themesButton;
    public ImageView wallpaperButton;
    public ImageView settingsButton;
    public Toolbar toolbar;
    public ImageView myThemesButton;
    private ActivatingLoadingDialog loadingDialog;
    private AnimatorSet buttonAnimator;
    private String[] menuTitles;
    public ImageView hideKeyboardButton;
    private Drawable[] menuIcons;
    private SlidingRootNav slidingRootNav;
    public EditText inputText;
    private Handler handler2 = new Handler();
    private int keyboardHeightThreshold = 0;
    private List<String> missingPermissions = new ArrayList<>();
    /**
     * Only these two storage permissions are checked and requested by requestPermissions.
     */
    private String[] requiredPermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    
    /**
     * One shared instance, so removeCallbacks in release can cancel an earlier scheduled reveal
     * before posting a new one.
     */
    private Runnable showButtonRunnable = new RevealButtonTask();
    
    /**
     * Set when the activity object is constructed; release ignores calls during the first 1500 ms
     * after that.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * getAndSet makes initAds run its body once, even though both initConsent and the consent form
     * callback may call it.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    
    /**
     * Fired by the "keyboard.enable.action" broadcast. It waits 500 ms and then starts the polling
     * runnable below; with no toolbar yet, nothing is scheduled.
     */
    public BroadcastReceiver inputMethodReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (toolbar != null) {
                toolbar.postDelayed(checkInputMethodRunnable, 500);
            }
        }
    };
    
    // Polls until this keyboard becomes the default input method, then hides the activation banner.
    public Runnable checkInputMethodRunnable = new Runnable() {
        @Override
        public void run() {
            // Each miss reposts this same runnable 500 ms later on the toolbar, so polling
            // continues until the keyboard is the default or the toolbar is gone.
            if (InputMethodUtils.isDefaultInputMethod(
                    KeyboardMainActivity.this,
                    (InputMethodManager) getSystemService("input_method"))) {
                activateBanner.setVisibility(View.GONE);
            } else if (toolbar != null) {
                toolbar.postDelayed(this, 500);
            }
        }
    };
    /**
     * Null until the delayed build in onCreate finishes, and reset to null if building throws;
     * dismissExitDialog does nothing while it is null.
     */
    public CFAlertDialog.Builder exitDialog = null;
    
    /**
     * These static helpers expose private members and methods to the anonymous and inner classes
     * below, such as RevealButtonTask.
     */
    public static void showExitDialogFor(KeyboardMainActivity activity) {
        activity.showExitDialog();
    }
    
    public static void maybeShowFullAdFor(KeyboardMainActivity activity) {
        activity.maybeShowFullAd();
    }
    
    public static AnimatorSet getButtonAnimator(KeyboardMainActivity activity) {
        return activity.buttonAnimator;
    }
    
    public static AnimatorSet setButtonAnimator(KeyboardMainActivity activity, AnimatorSet animator) {
        activity.buttonAnimator = animator;
        return activity.buttonAnimator;
    }
    
    public static ImageView getShowKeyboardButton(KeyboardMainActivity activity) {
        return activity.showKeyboardButton;
    }
    
    public static void finishFor(KeyboardMainActivity activity) {
        activity.finishCompat();
    }
    
    /**
     * From API 21, finishAndRemoveTask also removes the task from the recents list; older versions
     * only finish.
     */
    private void finishCompat() {
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
    
    @ColorInt
    private int getColorCompat(@ColorRes int color) {
        return ContextCompat.getColor(this, color);
    }
    
    /**
     * Reads both arrays at the same index, so the icon and title arrays need at least 20 entries
     * (indices 0 to 19). An icon entry without a resource id stays null.
     */
    private DrawerItem createMenuItem(int index) {
        return new OptionItem(menuIcons[index], menuTitles[index]).setUnselectedTextColor(getColorCompat(R.color.white)).setSelectedTextColor(getColorCompat(R.color.white));
    }
    
    /**
     * Applies the theme, effect and sound passed in by a theme APK, if any.
     */
    @SuppressLint({"ResourceType"})
    private void applyThemeFromIntent() {
        // The shared intent is set by routeToStartupScreen or onNewIntent when the launch carries
        // "ThemeFromApk"; without it this method does nothing.
        if (KeyboardBackground.intent != null) {
            boolean showKeyboard = KeyboardBackground.intent.getBooleanExtra("show_keyboard", false);
            if (showKeyboard) {
                SharedPrefs.putBoolean2(this, "isSwipeColorExternal", false);
            }
        
            // loadAllAddOn runs before setAddOnEnabled so the theme named by "theme_id" is already
            // known to the factory when it is enabled.
            BEKeyboardThemeFactory factory = MyKeyboardApplication.getKeyboardThemeFactory(this);
            factory.loadAllAddOn();
            String soundPackageName;
            if (!TextUtils.isEmpty(KeyboardBackground.intent.getStringExtra("theme_id"))) {
                factory.setAddOnEnabled(KeyboardBackground.intent.getStringExtra("theme_id"), true);
                // Reads the enabled add-on back from the factory to reach the theme package's
                // resources; getIdentifier returns 0 when a raw resource is absent.
                Context themeContext = MyKeyboardApplication.getKeyboardThemeFactory(this).getEnabledAddOn()
                        .getPackageContext();
                if (themeContext != null && themeContext.getResources()
                        .getIdentifier("effect", "raw", themeContext.getPackageName()) != 0) {
                    PrefsHelper.setKeyboardThemeClickNewEffectId(this, "apk effect", KeyboardBackground.intent.getStringExtra("theme_id"));
                    // The flag is true when the id stored just above reads back non-empty for this
                    // theme.
                    PrefsHelper.setThemeNewEffectEnabled(this, !PrefsHelper.getKeyboardThemeClickNewEffectId(this, KeyboardBackground.intent.getStringExtra("theme_id")).equals(""), KeyboardBackground.intent.getStringExtra("theme_id"));
                }
                // A null package context returns here, so the sound settings and the delayed
                // keyboard reveal below are both skipped, even when "show_keyboard" was set.
                if (themeContext == null) {
                    return;
                }
                // A theme with its own "keyboard_theme_sound" raw resource turns sound on and
                // takes the theme package as the sound source. Otherwise the sound style is
                // cleared and this app's own package becomes the source.
                if (themeContext.getResources()
                        .getIdentifier("keyboard_theme_sound", "raw", themeContext.getPackageName()) != 0) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean(getString(R.string.settings_key_sound_on), true);
                    editor.apply();
                    PrefsHelper.setKeyboardThemeClickSoundId(this, "", KeyboardBackground.intent.getStringExtra("theme_id"));
                    PrefsHelper.setCurrentSoundStyle(themeContext, "default_system_sound");
                    soundPackageName = themeContext.getPackageName();
                } else {
                    PrefsHelper.setKeyboardThemeClickSoundId(this, "", KeyboardBackground.intent.getStringExtra("theme_id"));
                    PrefsHelper.setCurrentSoundStyle(themeContext, "");
                    soundPackageName = getPackageName();
                }
            
                PrefsHelper.setCurrentSoundPackage(this, soundPackageName);
            }
        
            // The one second delay gives the activity time to settle before play2 opens the test
            // field. The shared intent is cleared only inside this delayed task, so in other paths
            // this method leaves it set.
            if (showKeyboard) {
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardMainActivity.this.play2();
                        KeyboardBackground.intent = null;
                    }
                }, 1000);
            }
        
        }
    }
    
    /**
     * Builds the exit bottom sheet with its native ad header.
     */
    private void showExitDialog() {
        // The header's ad container is filled by loadNativeAd before the dialog is built, so the
        // ad can load while the dialog is still hidden.
        View header = View.inflate(getApplicationContext(), R.layout.be_exit_header, null);
        loadNativeAd((RelativeLayout) header.findViewById(R.id.ad_container));
        try {
            // Three buttons, each bound to a handler below. create() is called ahead of time; the
            // dialog is shown later from dismissExitDialog.
            exitDialog = new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setHeaderView(header).setTitle("Exit Dialog").setMessage("Are You Want to Exit?").setCancelable(false)
                    .addButton("Yes", -1, getResources().getColor(R.color.yellow_clr), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            this::onExitConfirmed)
                    .addButton("No", -1, getResources().getColor(R.color.green_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            this::onStayClicked)
                    .addButton("Rate Us", -1, getResources().getColor(R.color.red_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            this::onRateUsClicked);
            // A failure while building leaves exitDialog null, so a later back press shows nothing
            // rather than a half-built dialog.
            exitDialog.create();
        } catch (Exception e) {
            exitDialog = null;
        }

    }
    
    private void setupViews() {
        searchThemeButton = findViewById(R.id.iv_search_theme);
        showKeyboardButton = findViewById(R.id.show_keyboard);
        showKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardMainActivity.this.play2();
            }
        });
        showKeyboardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    throw null;
                } catch (Exception e) {
                    LogUtils.error(KeyboardMainActivity.LOG_TAG, "I have caught the NPE" + e.getMessage());
                    return true;
                }
            }
        });
    
        searchThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(KeyboardMainActivity.this, BESearchThemeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {}
            }
        });
        // A quarter of the screen height is the smallest change in root view height that
        // onLayoutChange treats as the soft keyboard opening or closing; for example a 2000 px
        // screen gives a 500 px threshold.
        keyboardHeightThreshold = DisplayUtils.getScreenHeight(this) / 4;
        bottomBar = findViewById(R.id.ll_btm);
        stickerButton = findViewById(R.id.iv_sticker);
        fontsButton = findViewById(R.id.iv_fonts);
        themesButton = findViewById(R.id.iv_themes);
        wallpaperButton = findViewById(R.id.iv_wall);
        settingsButton = findViewById(R.id.iv_setting);
        myThemesButton = findViewById(R.id.iv_my_themes);
        activateBanner = findViewById(R.id.activate_banner);
        // The banner text is a format string that takes the app name as its single argument.
        activateBanner.setText(String.format(getString(R.string.active_keyboard_msg), new Object[]{getString(R.string.app_name)}));
        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KeyboardMainActivity.this, BEFontsActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KeyboardMainActivity.this, BEStickerHomeActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                // Starts the next screen first, then counts the click and maybe shows an
                // interstitial over it.
                maybeShowFullAdFor(KeyboardMainActivity.this);
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KeyboardMainActivity.this, BEWallpaperActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                maybeShowFullAdFor(KeyboardMainActivity.this);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KeyboardMainActivity.this, BESettingsMainActivity.class);
                intent.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent);
            }
        });
        myThemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KeyboardMainActivity.this, BEMyThemesActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                maybeShowFullAdFor(KeyboardMainActivity.this);
            }
        });
        rootView = findViewById(R.id.root_view);
        // Root layout changes feed onLayoutChange, which is how the activity learns the soft
        // keyboard's state.
        rootView.addOnLayoutChangeListener(this);
        inputTextLayout = findViewById(R.id.input_text_rel);
        hideKeyboardButton = findViewById(R.id.hide_keyboard_img);
        inputText = findViewById(R.id.input_text);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field has text. Clearing it with the
                // button triggers this watcher again, which hides the button.
                if (inputText.getText().toString().length() > 0) {
                    hideKeyboardButton.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboardButton.setVisibility(View.GONE);
                }
            
            }
        });
        hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardMainActivity.this.inputText.setText(null);
            }
        });
    }
    
    private void initAds() {
        // getAndSet(true) returns the old value, so only the first caller passes. The empty test
        // device list and the "PG" maximum content rating are applied before MobileAds.initialize.
        if (!this.adsInitialized.getAndSet(true)) {
            List<String> testDeviceIds = Arrays.asList(new String[0]);
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).setMaxAdContentRating("PG").build();
            MobileAds.setRequestConfiguration(configuration);
            MobileAds.initialize(this);
        }
    
    }
    
    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Finishes 300 ms after dismissing so the dialog can close before the task is removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishFor(KeyboardMainActivity.this);
            }
        }, 300);
    }
    
    /**
     * Dismissing uses up this dialog, so a fresh one, with a new native ad header, is built for
     * the next back press.
     */
    private void onStayClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        showExitDialog();
    }
    
    private void onRateUsClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Like "No", the dialog is rebuilt after opening the store page so a later back press
        // still has an exit dialog.
        AppUtils.openPlayStore(this, getPackageName());
        showExitDialog();
    }
    
    /**
     * Called when the consent form closes or isn't needed. An error is only logged; ads still
     * start whenever consent information allows requests.
     */
    private void onConsentResult(FormError formError) {
        if (formError != null) {
            Log.w("Consent", String.format("%s: %s", Integer.valueOf(formError.getErrorCode()), formError.getMessage()));
        }
    
        if (this.consentInfo.canRequestAds()) {
            this.initAds();
        }
    
    }
    
    private void showConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> onConsentResult(formError));
    }
    
    private static void logConsentError(FormError formError) {
        Log.w("Consent", String.format("%s: %s", Integer.valueOf(formError.getErrorCode()), formError.getMessage()));
    }
    
    /**
     * Loads the exit dialog's native ad from the network chosen in the "MainBackNative" setting.
     */
    private void loadNativeAd(RelativeLayout adContainer) {
        // "MainBackNative" picks the network: "admob" (the default), "adx", or "ad-adx", which
        // alternates between the two. Any other value hides the ad container.
        if (Objects.equals(preferences.getString("MainBackNative", "admob"), "admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, false);
        } else if (Objects.equals(preferences.getString("MainBackNative", "admob"), "adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, false);
        } else if (Objects.equals(preferences.getString("MainBackNative", "admob"), "ad-adx")) {
            // The alternation flag defaults to false, so the first "ad-adx" load uses AdMob and
            // sets it true; the next uses AdX and sets it false, and so on.
            if (preferences.getBoolean("MainBackNativeAds", false)) {
                adManager.loadAdxNativeFull(getApplicationContext(), this, adContainer, false);
                preferencesEditor.putBoolean("MainBackNativeAds", false);
            } else {
                adManager.loadAdmobNativeFull(getApplicationContext(), this, adContainer, false);
                preferencesEditor.putBoolean("MainBackNativeAds", true);
            }
        
            // Writes go through the one editor created in onCreate, which showFunctionFullAd
            // shares.
            preferencesEditor.commit();
            preferencesEditor.apply();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    
    }
    
    /**
     * "FunctionClickFull" (default "none") chooses which interstitials to preload: "admob" or
     * "adx" load one network, "ad-adx" loads both so showFunctionFullAd can alternate, and any
     * other value loads nothing.
     */
    private void loadFunctionAd() {
        if (Objects.equals(preferences.getString("FunctionClickFull", "none"), "admob")) {
            adManager.scheduleAdmobInterstitial(this, this);
        } else if (!Objects.equals(preferences.getString("FunctionClickFull", "none"), "adx")) {
            if (Objects.equals(preferences.getString("FunctionClickFull", "none"), "ad-adx")) {
                adManager.scheduleAdmobInterstitial(this, this);
                adManager.scheduleAdxInterstitial(this, this);
            }
        } else {
            adManager.scheduleAdxInterstitial(this, this);
        }
    
    }
    
    private Drawable[] loadMenuIcons() {
        // Icons come from a typed array of resource ids. An entry with no id stays null in the
        // result, and the TypedArray is recycled once read.
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ta.recycle();
        return icons;
    }
    
    private String[] loadMenuTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }
    
    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. Masking
     * with 255 turns a signed byte into 0 to 255, and the loop pads to two digits: byte -1 becomes
     * "ff" and byte 10 becomes "a", then "0a". A 16 byte digest gives 32 characters; if MD5 is
     * unavailable it returns an empty string.
     */
    public static final String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(messageDigest[i] & 255);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
    
    public void checkStartupPermissions() {
        // The contacts guide is shown only when contacts access is
        // missing and the guide flag is not yet set. Every other case goes straight to the storage
        // request.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED && !PrefsHelper.isFirstShowContactsGuide(MyKeyboardApplication.getContext())) {
            showPermissionRationale();
        } else {
            requestPermissions();
        }
    
    }
    
    /**
     * Once the contacts guide dialog is dismissed, the guide is marked as shown so
     * checkStartupPermissions won't show it again, and the storage request follows. The button
     * handler only dismisses the dialog.
     */
    private void showPermissionRationale() {
        DialogUtils.showContactsPermissionDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PrefsHelper.setFirstShowContactsGuideShown(MyKeyboardApplication.getContext());
                requestPermissions();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            
            }
        });
    }
    
    /**
     * Shows the preloaded interstitial for the "FunctionClickFull" network. With "ad-adx", the
     * flag defaults to true, so AdMob shows first and AdX next, alternating.
     */
    private void showFunctionFullAd() {
        if (Objects.equals(preferences.getString("FunctionClickFull", "none"), "admob")) {
            adManager.postAdmobShow();
        } else if (Objects.equals(preferences.getString("FunctionClickFull", "none"), "adx")) {
            adManager.postAdxShow();
        } else if (Objects.equals(preferences.getString("FunctionClickFull", "none"), "ad-adx")) {
            if (preferences.getBoolean("FunctionClickFullAds", true)) {
                preferencesEditor.putBoolean("FunctionClickFullAds", false);
                adManager.postAdmobShow();
            } else {
                preferencesEditor.putBoolean("FunctionClickFullAds", true);
                adManager.postAdxShow();
            }
        
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    
    }
    
    private void showLoadingDialog() {
        // Creates and shows the dialog only the first time; later calls leave the existing dialog
        // alone.
        if (loadingDialog == null) {
            loadingDialog = new ActivatingLoadingDialog(this);
            loadingDialog.show();
        }
    
    }
    
    /**
     * Sends the user to the welcome or data copy screen when setup is incomplete.
     */
    public void routeToStartupScreen() {
        // Stores a "ThemeFromApk" launch intent in the shared static so applyThemeFromIntent can
        // read it here or later.
        if (getIntent().getBooleanExtra("ThemeFromApk", false)) {
            KeyboardBackground.intent = getIntent();
        }
    
        AssetManager manager = this.getAssets();
        String[] defaultLayoutFiles = new String[0];
        try {
            // The first asset in "TextStickerFonts" acts as a marker: if a file of that name
            // already sits in the sticker font folder, bundled data is taken to be copied.
            defaultLayoutFiles = manager.list("TextStickerFonts");
        } catch (IOException e) {
        }
    
        String fontFile = new File(defaultLayoutFiles[0]).getName();
        Intent intent;
        // Missing storage permission goes to the welcome screen. Copied data plus an existing
        // custom sticker folder keeps the user here and applies any pending theme. Anything else
        // goes to the data copy screen.
        if (!KeyboardBackground.hasStoragePermission(this)) {
            intent = new Intent(this, BEWelcomeActivity.class);
        } else if (new File(KeyboardStorage.getTextStickerFontPath(), fontFile).exists() && KeyboardStorage.getCustomStickerPath() != null && new File(KeyboardStorage.getCustomStickerPath()).exists()) {
            applyThemeFromIntent();
            return;
        } else {
            intent = new Intent(this, BECopyDataActivity.class);
        }
    
        // This activity finishes after starting the chosen setup screen; onCreate still runs to
        // the end after this call.
        this.startActivity(intent);
        this.finish();
    }
    
    public void openDiy() {
        Intent intent = new Intent(this, BEDiyActivity.class);
        // Both extras are false, so the DIY screen opens for a new theme rather than an edit, and
        // not from the keyboard.
        intent.putExtra("thmeEdit", false);
        intent.putExtra("isFromKb", false);
        this.startActivity(intent);
    }
    
    public void loadThemeFactory() {
        // Called only for its side effect of creating or fetching the application's theme factory;
        // the result is discarded.
        MyKeyboardApplication.getKeyboardThemeFactory(this);
    
    }
    
    public void registerKeyboardEnableReceiver() {
        // The receiver must be unregistered in onDestroy. This method also reads activateBanner,
        // so setupViews must run first.
        this.registerReceiver(inputMethodReceiver, new IntentFilter("keyboard.enable.action"));
        activateBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService("input_method");
                // If the keyboard is enabled but not yet chosen, the broadcast starts polling and
                // the input method picker opens with the step two tip. Otherwise the system input
                // method settings open with the step one tip.
                if (InputMethodUtils.isInputMethodEnabled(KeyboardMainActivity.this, imeManager)) {
                    sendBroadcast(new Intent("keyboard.enable.action"));
                    imeManager.showInputMethodPicker();
                    new TipDialog(KeyboardMainActivity.this).show(true, String.format(getResources().getString(R.string.step2_text), new Object[]{getString(R.string.app_name).toUpperCase()}));
                    sendBroadcast(new Intent("keyboard.enable.action"));
                } else {
                    // imeSelected is inherited from ImeSetupActivity and is set before leaving for
                    // the system settings.
                    imeSelected = true;
                    Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
                    // The settings screen is not kept
                    // in the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    new TipDialog(KeyboardMainActivity.this).show(false, String.format(getResources().getString(R.string.step1_text), new Object[]{getString(R.string.app_name).toUpperCase()}));
                }
            
            }
        });
    }
    
    public void setupMenuList() {
        this.menuIcons = this.loadMenuIcons();
        this.menuTitles = this.loadMenuTitles();
        // Builds 20 rows so each adapter position equals its MENU_ constant: rows 0 to 14 and 16
        // to 19 are options, 15 is a SpaceItem, and row 0 (themes) starts selected.
        DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(new DrawerItem[]{this.createMenuItem(0).setSelected(true), this.createMenuItem(1), this.createMenuItem(2), this.createMenuItem(3), this.createMenuItem(4), this.createMenuItem(5), this.createMenuItem(6), this.createMenuItem(7), this.createMenuItem(8), this.createMenuItem(9), this.createMenuItem(10), this.createMenuItem(11), this.createMenuItem(12), this.createMenuItem(13), this.createMenuItem(14), new SpaceItem(15), this.createMenuItem(16), this.createMenuItem(17), this.createMenuItem(18), this.createMenuItem(19)}));
        adapter.setOnItemClickListener(this);
        RecyclerView list = this.findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
    
    @Override
    public void onItemClick(int position) {
        // The drawer closes on every click. Positions without a case, such as 0 (themes) and the
        // spacer at 15, do nothing else.
        this.slidingRootNav.closeMenu();
        switch (position) {
            case MENU_STICKERS:
                KeyboardMainActivity.this.startActivity(new Intent(KeyboardMainActivity.this, BEStickerHomeActivity.class));
                break;
            case MENU_DIY:
                KeyboardMainActivity.this.openDiy();
                break;
            case MENU_LANGUAGE:
                KeyboardMainActivity.this.startActivity(new Intent(KeyboardMainActivity.this, BELanguageManageActivity.class));
                // Only some entries call maybeShowFullAd, and each of those calls both counts the
                // click and may show an interstitial.
                maybeShowFullAd();
                break;
            case MENU_FONTS:
                KeyboardMainActivity.this.startActivity(new Intent(KeyboardMainActivity.this, BEFontsActivity.class));
                break;
            case MENU_SOUNDS:
                Intent soundIntent = new Intent(KeyboardMainActivity.this, BESoundListActivity.class);
                soundIntent.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(soundIntent);
                maybeShowFullAd();
                break;
            case MENU_EFFECTS:
                Intent selectEffectActivity = new Intent(KeyboardMainActivity.this, BEEffectListActivity.class);
                selectEffectActivity.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(selectEffectActivity);
                maybeShowFullAd();
                break;
            case MENU_NEW_EFFECTS:
                Intent intent = new Intent(KeyboardMainActivity.this, BENewEffectsActivity.class);
                intent.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent);
                maybeShowFullAd();
                break;
            case MENU_ANIMATIONS:
                Intent intent2 = new Intent(KeyboardMainActivity.this, BEAnimationListActivity.class);
                intent2.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent2);
                maybeShowFullAd();
                break;
            case MENU_FALLING:
                Intent intent3 = new Intent(KeyboardMainActivity.this, BEFallingListActivity.class);
                intent3.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent3);
                maybeShowFullAd();
                break;
            case MENU_BIGMOJI:
                Intent intent4 = new Intent(KeyboardMainActivity.this, BEBigmojiDownloadActivity.class);
                intent4.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent4);
                maybeShowFullAd();
                break;
            case MENU_EMOJI_ART:
                Intent emojiArtActivityIntent = new Intent(KeyboardMainActivity.this, BEEmojiArtOnlineActivity.class);
                emojiArtActivityIntent.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(emojiArtActivityIntent);
                break;
            case MENU_SETTINGS:
                Intent intent5 = new Intent(KeyboardMainActivity.this, BESettingsMainActivity.class);
                intent5.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent5);
                maybeShowFullAd();
                break;
            case MENU_WALLPAPERS:
                KeyboardMainActivity.this.startActivity(new Intent(KeyboardMainActivity.this, BEWallpaperActivity.class));
                break;
            case MENU_CHECK_UPDATE:
                AppUtils.checkForUpdate(this, this.defaultPreferences, false);
                break;
            case MENU_SHARE_APP:
                AppUtils.shareApp(this);
                break;
            case MENU_RATE_US:
                AppUtils.openPlayStore(this, this.getPackageName());
                break;
            case MENU_ABOUT:
                KeyboardMainActivity.this.startActivity(new Intent(KeyboardMainActivity.this.getApplicationContext(), BEAboutUsActivity.class));
                break;
            case MENU_HELP:
                KeyboardMainActivity.this.startActivity(new Intent(KeyboardMainActivity.this.getApplicationContext(), BEHelpActivity.class));
                break;
            default:
                break;
        }
    }
    
    public void initConsent() {
        // The user is not tagged as under the age of consent. Success runs showConsentForm; an
        // update error is only logged.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        this.consentInfo = UserMessagingPlatform.getConsentInformation(this);
        this.consentInfo.requestConsentInfoUpdate(this, params, () -> showConsentForm(), formError -> logConsentError(formError));
        // This checks consent stored from earlier sessions at once, so ads can start before the
        // update above finishes; initAds' guard stops a second start.
        if (this.consentInfo.canRequestAds()) {
            initAds();
        }
    }
    
    public void selectTab(int position) {
        // Only tab 0 is handled; other positions are ignored.
        if (position == 0) {
            this.showFragment(this.themesHomeFragment);
        }
    
    }
    
    @Override
    public boolean isReady() {
        // Reports whether onLayoutChange last saw the soft keyboard open.
        return this.keyboardVisible;
    }
    
    @Override
    public void onAction() {
    }
    
    /**
     * Puts the screen back in browsing mode: the test field is hidden and unfocusable, the soft
     * keyboard closes, and the bottom bar and buttons return. The null checks make this a no-op if
     * the views or the input method manager are not set yet.
     */
    @Override
    public void pause() {
        if (this.showKeyboardButton != null && this.inputTextLayout != null && this.inputText != null && this.inputMethodManager != null && this.bottomBar != null) {
            this.showKeyboardButton.setVisibility(View.VISIBLE);
            this.myThemesButton.setVisibility(View.VISIBLE);
            this.inputTextLayout.setVisibility(View.GONE);
            this.inputMethodManager.hideSoftInputFromWindow(this.inputText.getWindowToken(), 0);
            this.inputText.setFocusable(false);
            this.inputText.setFocusableInTouchMode(false);
            this.inputText.clearFocus();
            this.bottomBar.setVisibility(View.VISIBLE);
        }
    
    }
    
    @Override
    public void play2() {
        // Does nothing unless the app's keyboard is enabled. Focus is enabled and requested before
        // showSoftInput, whose flag 2 is the platform's SHOW_FORCED.
        if (ListUtils.checkKeyboardEnabled(this)) {
            showKeyboardButton.setVisibility(View.GONE);
            myThemesButton.setVisibility(View.GONE);
            inputText.setText(null);
            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
            inputText.requestFocus();
            inputTextLayout.setVisibility(View.VISIBLE);
            inputMethodManager.showSoftInput(inputText, 2);
            bottomBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Slides the show-keyboard button half off screen and fades it, then schedules it to come back.
     */
    @Override
    public void release() {
        // Returns early while the soft keyboard is visible or within 1500 ms of construction. A
        // button already below full opacity only gets its reveal rescheduled. A fully opaque
        // button slides right by half its width plus 10 dp and fades to 0.4 over 500 ms, then
        // comes back 1500 ms later.
        if (!this.keyboardVisible && System.currentTimeMillis() - this.startTime >= 1500L) {
            if (this.showKeyboardButton.getAlpha() < 1.0F) {
                this.handler2.removeCallbacks(this.showButtonRunnable);
                this.handler2.postDelayed(this.showButtonRunnable, 1500L);
            } else {
                this.buttonAnimator = new AnimatorSet();
                ObjectAnimator moveX = ObjectAnimator.ofFloat(
                        this.showKeyboardButton, "translationX",
                        this.showKeyboardButton.getWidth() / 2 + DisplayUtils.dpToPx(this, 10.0F));
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(
                        this.showKeyboardButton, "alpha", 0.4F);
                this.buttonAnimator.setDuration(500);
                this.buttonAnimator.play(moveX).with(fadeOut);
                this.buttonAnimator.start();
                this.handler2.removeCallbacks(this.showButtonRunnable);
                this.handler2.postDelayed(this.showButtonRunnable, 1500L);
            }
        }
    
    }
    
    public void requestPermissions() {
        // The list is cleared first so repeated calls don't add duplicates. A result other than 0
        // (PERMISSION_GRANTED) marks a permission as missing; the request uses code 1 and is
        // skipped when nothing is missing.
        missingPermissions.clear();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
        }
    }
    
    /**
     * Moves the show-keyboard button back into place at full opacity.
     */
    public final class RevealButtonTask implements Runnable {
        @Override
        public void run() {
            // Replaces the shared buttonAnimator, so onDestroy cancels whichever animation ran
            // last, slide out or reveal.
            KeyboardMainActivity.setButtonAnimator(KeyboardMainActivity.this, new AnimatorSet());
            ObjectAnimator moveX = ObjectAnimator.ofFloat(
                    KeyboardMainActivity.getShowKeyboardButton(KeyboardMainActivity.this), "translationX",
                    0.0F);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                    KeyboardMainActivity.getShowKeyboardButton(KeyboardMainActivity.this), "alpha",
                    1.0F);
            KeyboardMainActivity.getButtonAnimator(KeyboardMainActivity.this).setDuration(500);
            KeyboardMainActivity.getButtonAnimator(KeyboardMainActivity.this).play(moveX)
                    .with(fadeIn);
            KeyboardMainActivity.getButtonAnimator(KeyboardMainActivity.this)
                    .start();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Portrait lock and keep-screen-on are applied before the layout is set; any failure is
        // ignored.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Keeps the screen awake while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
    
        if (getIntent().getBooleanExtra(EXTRA_SHOW_LOADING, false)) {
            showLoadingDialog();
            // Removing the extra stops a later read of this same intent from showing the loading
            // dialog again.
            getIntent().removeExtra(EXTRA_SHOW_LOADING);
        }
    
        // Order matters below: preferences, the ad manager and the input method manager must exist
        // before setupViews and routing, and routing may post play2, which needs the views from
        // setupViews.
        currentInstance = this;
        setContentView(R.layout.be_melons_activity_main1);
        this.preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.preferencesEditor = this.preferences.edit();
        this.adManager = new AdManager(getApplicationContext());
        this.interstitialCounter = new AppPreferences(getApplicationContext());
        this.fragmentManager = getSupportFragmentManager();
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FbbFileSystem.setupPaths(getApplicationContext());
        StickerStore.loadAllFolders(getApplicationContext());
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        setupViews();
        // The home fragment comes from the layout, so it must be looked up after setContentView
        // and before selectTab and showFragment use it.
        this.themesHomeFragment = (ThemesHomeFragment) this.fragmentManager.findFragmentById(R.id.fragment_theme_home);
        this.routeToStartupScreen();
        this.loadThemeFactory();
        this.selectTab(0);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_menu);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slidingRootNav is assigned later in onCreate, but this listener only runs on a
                // tap, after onCreate has finished.
                KeyboardMainActivity.getSlidingRootNav(KeyboardMainActivity.this).openMenu();
            }
        });
        // The drawer is injected with the saved state so its open or closed state survives
        // recreation; the one-letter builder calls are left as they stand.
        this.slidingRootNav = (new SlidingRootNavBuilder(this)).r(false).k(false).withSavedState(savedInstanceState).withMenuLayout(R.layout.be_menu_left_drawer).inject();
        this.setupMenuList();
        // Prepare the exit dialog ahead of time so back press can show it at once.
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardMainActivity.showExitDialogFor(KeyboardMainActivity.this);
            }
        }, 400L);
        loadFunctionAd();
        registerKeyboardEnableReceiver();
        // Consent comes last; ads are initialized only once consent information allows requests.
        initConsent();
    }
    
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return the new intent before the "ThemeFromApk"
        // check and applyThemeFromIntent.
        this.setIntent(newIntent);
        if (getIntent().getBooleanExtra("ThemeFromApk", false)) {
            KeyboardBackground.intent = getIntent();
        }
    
        this.applyThemeFromIntent();
        this.loadThemeFactory();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always returns it to browsing mode and closes the soft keyboard.
        this.pause();
    }
    
    /**
     * Tracks the soft keyboard: the root view shrinking or growing by more than the threshold
     * means it was shown or hidden.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        boolean visible;
        // A zero bottom means the view has no earlier or current layout, so that change is
        // ignored. Example with a 500 px threshold: bottom falling from 1800 to 1100 (700 px)
        // marks the keyboard shown; rising back marks it hidden and runs pause.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > this.keyboardHeightThreshold) {
            visible = true;
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > this.keyboardHeightThreshold) {
            this.pause();
            visible = false;
        } else {
            // Smaller changes leave keyboardVisible unchanged.
            return;
        }
    
        this.keyboardVisible = visible;
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // pause runs here only if the soft keyboard was seen open; onPause has already run pause
        // in any case.
        if (this.keyboardVisible) {
            this.pause();
        }
    
    }
    
    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open drawer, then hides the test field if it is showing, and
            // otherwise shows the exit dialog. Any exception also falls back to the exit dialog.
            if (this.slidingRootNav.isMenuOpened()) {
                this.slidingRootNav.closeMenu();
            } else if (this.inputTextLayout == null || this.inputTextLayout.getVisibility() != View.VISIBLE) {
                dismissExitDialog();
            } else {
                this.inputTextLayout.setVisibility(View.GONE);
                this.bottomBar.setVisibility(View.VISIBLE);
                this.showKeyboardButton.setVisibility(View.VISIBLE);
                this.myThemesButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            dismissExitDialog();
        }
    
    }
    
    /**
     * Despite its name, this shows the prepared exit dialog. If showing throws, the task is
     * finished at once; a null dialog means nothing happens.
     */
    private void dismissExitDialog() {
        try {
            if (this.exitDialog != null) {
                this.exitDialog.show();
            }
        } catch (Exception e) {
             finishCompat();
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    
        try {
            // unregisterReceiver throws when the receiver isn't registered, so the error is
            // swallowed.
            unregisterReceiver(this.inputMethodReceiver);
        } catch (Exception ignored) {
        }
    
        // Cancels only a running animation and drops the reference so it no longer holds the
        // button.
        if (this.buttonAnimator != null && this.buttonAnimator.isRunning()) {
            this.buttonAnimator.cancel();
            this.buttonAnimator = null;
        }
    
    }
    
    /**
     * Shows a full screen ad on every n-th counted click.
     */
    private void maybeShowFullAd() {
        // Shows on each click where the running total is a multiple of the click count. The count
        // must be non-zero because it is the divisor. With a count of 3, totals 0, 3, 6 show an
        // ad, so the first click and every third after it do, and the total rises after the check.
        if (this.interstitialCounter.getTotalClickCount() % this.interstitialCounter.getClickCount() == 0) {
            this.showFunctionFullAd();
        }
    
        this.interstitialCounter.incrementTotalClickCount();
    }
    
    public static SlidingRootNav getSlidingRootNav(KeyboardMainActivity keyboardMainActivity) {
        return keyboardMainActivity.slidingRootNav;
    }
    
    /**
     * Hides the home fragment, then shows the target; for the home fragment itself the show wins.
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        fragmentTransaction.hide(this.themesHomeFragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
