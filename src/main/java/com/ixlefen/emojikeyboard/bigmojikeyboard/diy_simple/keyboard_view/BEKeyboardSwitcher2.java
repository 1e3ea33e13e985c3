/*
 * Drives the input method's keyboard area through one shared instance, switching among the main
 * keyboard, emoji pager, settings page, translator and GIF search views. attachIme must run first,
 * since it supplies the LatinIME, the subtype manager and the KeyboardSwitchHelper that later
 * calls delegate to. createView then builds the themed context and inflates the views, and
 * loadKeyboard builds the layout set; switchTo relies on both. Panels are swapped by changing
 * visibility on the shared view fields, and search states are also kept in static flags on
 * MyKeyboardApplication. Height changes from the resize dialog go through onValueChanged, which
 * rebuilds the keyboard at the new height and resizes the background and video.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.android.inputmethod.compat.CompatUtils;
import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.ThemeAssets;
import com.android.inputmethod.keyboard.internal.KeyboardStateTracker;
import com.android.inputmethod.keyboard.internal.KeyboardSwitchHelper;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.LanguageOnSpacebarUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.BEQuickTextPagerView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.setting.BESettingPageViewContainer;
import com.ixlefen.emojikeyboard.bigmojikeyboard.translator.BETranslatorView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DialogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DrawableUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.TypedArrayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BELanguageGuide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BEMelonsGifSearchView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.BEMelonsVideoView;

import app.listeners.FloatValueListener;
import app.listeners.IntValueListener;

import pl.droidsonroids.gif.GifDrawable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements the switch helper callback and both value listeners, so the helper, the key size
 * dialog and the settings page call back into this same instance.
 */
public final class BEKeyboardSwitcher2 implements KeyboardSwitchHelper.Callback, IntValueListener, FloatValueListener {
    public static final String TAG = "KeyboardSwitcher2";
    /**
     * Created eagerly when the class loads; every static accessor below reads from or writes to
     * this one object.
     */
    public static final BEKeyboardSwitcher2 INSTANCE = new BEKeyboardSwitcher2();
    /**
     * Assigned in createView after the view callback has fired, so it is still null on the first
     * inflation when the callback runs.
     */
    public BETranslatorView translatorView;
    public LinearLayout keyboardBgLayout;
    /**
     * Looked up in createView; no other method here reads it.
     */
    private LinearLayout adContainer;
    private BEInputView2 inputView;
    private BEMelonsGifSearchView gifSearchView;
    private BESuggestionStripView2 suggestionStrip;
    private BEMelonsVideoView melonsVideoView;
    /**
     * Captured once in attachIme and reused by refreshTheme when the view has to be rebuilt.
     */
    private boolean hardwareAccelerated;
    private KeyboardLayoutSet keyboardLayoutSet;
    /**
     * Holds the key size dialog so dismissDialog can close it; it is cleared after each dismissal.
     */
    private Dialog dialog;
    /**
     * Compared with equals in updateTheme to decide whether a new themed context must be built.
     */
    private BEKeyboardThemeAddOn currentTheme;
    private BEMainKeyboardView2 mainKeyboardView; // key board view
    private BEQuickTextPagerView quickTextPager;  //Emoji pager view
    private BESettingPageViewContainer settingPageContainer; // setting page
    private RichInputMethodManager inputMethodManager;
    private KeyboardSwitchHelper keyboardSwitchHelper;
    private LatinIME latinIme;
    private Context themedContext;
    private View keyboardFrame;
    private View keyboardContainer;
    /**
     * Refreshed with the current subtype locale each time loadKeyboard succeeds.
     */
    private final KeyboardStateTracker localeTracker = new KeyboardStateTracker();
    private KeyboardViewCallback keyboardViewCallback;

    /**
     * Non-null only until the guide is inflated; loadKeyboard clears it afterwards, so later runs
     * reuse languageGuide.
     */
    private ViewStub languageGuideStub;
    private BELanguageGuide languageGuide;

    /**
     * Private so INSTANCE stays the only object; its fields remain null until attach and
     * createView have run.
     */
    private BEKeyboardSwitcher2() {

    }

    public static BEKeyboardSwitcher2 getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any method that uses latinIme, inputMethodManager or keyboardSwitchHelper,
     * because attachIme is the only place they are set.
     */
    public static void attach(LatinIME latin_ime) {
        INSTANCE.attachIme(latin_ime);
    }

    private void attachIme(LatinIME latin_ime) {
        this.latinIme = latin_ime;
        this.inputMethodManager = RichInputMethodManager.getInstance();
        this.keyboardSwitchHelper = new KeyboardSwitchHelper(this);
        this.hardwareAccelerated = CompatUtils.hasHardwareAcceleration(this.latinIme);
    }

    /**
     * Masks the id to its low eight bits and tests for 3. For example, 0x103 masks to 3 and
     * returns true, while 0x104 masks to 4 and returns false.
     */
    private boolean isSymbolsMode(int modeId) {
        int mode = modeId & 255;
        return mode == 3;
    }

    /**
     * Reads the named asset fully into memory so it can be passed to GifDrawable as a byte array.
     */
    private static byte[] readAssetBytes(ThemeAssets.Source source, String name) throws IOException {
        InputStream stream = source.open(name);
        try {
            BufferedInputStream input = new BufferedInputStream(stream);
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try {
                int b;
                // Reads one byte at a time; the BufferedInputStream turns these reads into block
                // reads on the underlying stream.
                while ((b = input.read()) != -1) {
                    output.write(b);
                }
            } catch (IOException ignored) {
                // a read error keeps the bytes read so far
            }

            byte[] bytes = output.toByteArray();
            return bytes;

        } finally {
            // Closes only the stream that was opened, in the finally block, so a failure while
            // copying cannot leak it; the buffered wrapper is not closed separately.
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Resolves the keyboard background from the enabled theme and scales it to the keyboard width
     * and to this height plus the suggestion strip height. A background that is already set is
     * only rescaled and not looked up again.
     */
    private void updateBackground(int keyboardHeight) {
        // Even heights are raised by one before use. For example, 480 becomes 481, while 481 stays
        // 481.
        if (keyboardHeight % 2 == 0) {
            keyboardHeight += 1;
        }
        BEKeyboardThemeAddOn defaultAddOn = MyKeyboardApplication.getKeyboardThemeFactory(themedContext).getFallbackTheme();
        BEKeyboardThemeAddOn keyboardThemeAddOn = MyKeyboardApplication.getKeyboardThemeFactory(themedContext).getEnabledAddOn();
        Drawable originBg = this.keyboardContainer.getBackground();
        if (originBg == null) {
            // Themes not loaded from the sd card read the drawable at index 0 of the keyboard
            // styleable, and the fallback theme supplies it when the enabled theme does not define
            // one.
            if (!keyboardThemeAddOn.from.equals("sdcard")) {
                TypedArray defaultAttrs = defaultAddOn.getPackageContext().
                        obtainStyledAttributes(defaultAddOn.getInputViewResId(),
                                AttrsHolder.StyleableAttrs.keyboardStyleable);
                TypedArray zoneAttrs = keyboardThemeAddOn.getPackageContext().
                        obtainStyledAttributes(keyboardThemeAddOn.getInputViewResId(),
                                keyboardThemeAddOn.getResourceMapping().
                                        getRemoteStyleableArrayFromLocal(AttrsHolder.StyleableAttrs.keyboardStyleable));
                originBg = TypedArrayUtils.getDrawableAttr(zoneAttrs, defaultAttrs, 0);
                // Both TypedArrays are recycled once the drawable has been taken from them.
                defaultAttrs.recycle();
                zoneAttrs.recycle();
            } else {
                AThemeSdCard theme = KeyboardStorage.sdCardTheme;
                // A plain color returns early, so no drawable is scaled. bgColor is parsed as a
                // decimal integer, and a non-numeric value throws NumberFormatException out of
                // this method.
                if (theme.isBgColorApply) {
                    this.keyboardContainer.setBackgroundColor(Integer.parseInt(theme.bgColor));
                    return;
                }

                ThemeAssets.Source path = new ThemeAssets.FileSource(keyboardThemeAddOn.themePath);
                TypedValue typedValue = new TypedValue();
                try {
                    // Any name that contains ".gif" takes this branch, even when the text is not
                    // at the end of the name.
                    if (theme.background.contains(".gif")) {
                        GifDrawable gifDrawable = null;
                        try {
                            gifDrawable = new GifDrawable(readAssetBytes(path, theme.background));
                            this.keyboardContainer.setBackground(gifDrawable);
                            // A GIF that decodes is set as is and returns without going through
                            // scaleBackground.
                            return;
                        } catch (Exception ignored) {
                        }
                        // fall back to a webp image with the same base name
                        try {
                            String webpTheme;
                            String substring = theme.background;
                            // Keeps the name up to and including its last dot and then appends
                            // "webp". For example, "bg.gif" becomes "bg.webp". The contains check
                            // above guarantees a dot is present.
                            webpTheme = substring.substring(0, substring.lastIndexOf(".") + 1);
                            webpTheme += "webp";
                            InputStream inputStream = path.open(webpTheme);
                            originBg = Drawable.createFromResourceStream(this.themedContext.getResources(), typedValue, inputStream, null);
                        } catch (Exception ignored) {
                            // If the webp load also fails, the drawable falls back to whatever
                            // gifDrawable holds at this point.
                            originBg = gifDrawable;
                        }
                    } else {
                        InputStream inputStream = path.open(theme.background);
                        originBg = Drawable.createFromResourceStream(this.themedContext.getResources(), typedValue, inputStream, null);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // The scaled width is always the default keyboard width; only the height follows the
        // argument.
        originBg = DrawableUtils.scaleBackground(originBg, ResourceUtils.getDefaultKeyboardWidth(this.themedContext.getResources()),
                keyboardHeight + this.themedContext.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height));
        this.keyboardContainer.setBackground(originBg);
    }

    /**
     * Gives the video view the same box as the background, the default width by keyboard height
     * plus the strip height. It does nothing when the layout had no video view.
     */
    private void updateVideoSize(int keyboardHeight) {
        if (this.melonsVideoView != null) {
            int width = ResourceUtils.getDefaultKeyboardWidth(this.themedContext.getResources());
            ViewGroup.LayoutParams videoParams = this.melonsVideoView.getLayoutParams();
            videoParams.width = width;
            videoParams.height = keyboardHeight +
                    this.themedContext.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
            this.melonsVideoView.setLayoutParams(videoParams);
        }
    }

    /**
     * Used by createView, which has no custom height at that point.
     */
    private void updateDefaultBackground() {
        this.updateBackground(ResourceUtils.getDefaultKeyboardHeight(themedContext.getResources()));
    }

    /**
     * Update keyboard visibility.
     *
     * @param settingsValues the current settings values
     */
    @SuppressLint("WrongConstant")
    private void updateVisibility(SettingsValues settingsValues,
                                  KeyboardSwitchState toggleKey) {
        // The keyboard is hidden only when a hardware keyboard is present and the requested state
        // is HIDDEN; every other case shows it.
        int vis = shouldHide(settingsValues, toggleKey) ? View.GONE : View.VISIBLE;
        this.mainKeyboardView.setVisibility(vis); //keyboard visibility
        // While search mode is set, the strip keeps the visibility that the translator or GIF
        // search gave it.
        if (!MyKeyboardApplication.isInSearchMode) {
            this.suggestionStrip.setVisibility(vis);
        }
        this.keyboardFrame.setVisibility(vis);
        // The container, the emoji pager and the settings page are set the same way whatever vis
        // is: the container is shown and both panels are closed and emptied.
        this.keyboardContainer.setVisibility(View.VISIBLE);
        this.quickTextPager.setVisibility(View.GONE);
        this.quickTextPager.releaseResources();
        this.settingPageContainer.setVisibility(View.GONE);
        this.settingPageContainer.removeAllViews();
    }

    /**
     * Returns true only when a new themed context was made, either on the first call or when the
     * add-on differs from the stored one. The wrapper always uses Theme_AppCompat, so the add-on
     * only drives change detection.
     */
    private boolean updateTheme(Context context, BEKeyboardThemeAddOn addOn) {
        if ((this.themedContext == null) || !addOn.equals(this.currentTheme)) {
            this.currentTheme = addOn;
            this.themedContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat);
            // Cached keyboards are dropped whenever the context is replaced, so later getKeyboard
            // calls build keyboards again.
            KeyboardLayoutSet.clearKeyboardCache();
            return true;
        }
        return false;
    }

    /**
     * These static accessors and setters read and write fields of the switcher passed in; the
     * Runnable posted by loadKeyboard reaches the fields through them.
     */
    public static Context getThemedContext(BEKeyboardSwitcher2 switcher) {
        return switcher.themedContext;
    }

    public static BEMainKeyboardView2 getMainView(BEKeyboardSwitcher2 switcher) {
        return switcher.mainKeyboardView;
    }

    public static ViewStub getLanguageGuideStub(BEKeyboardSwitcher2 switcher) {
        return switcher.languageGuideStub;
    }

    /**
     * Returns the value just stored, so a call can both set and use the value.
     */
    public static ViewStub setLanguageGuideStub(BEKeyboardSwitcher2 switcher, ViewStub newValue) {
        switcher.languageGuideStub = newValue;
        return switcher.languageGuideStub;
    }

    public static BELanguageGuide setLanguageGuide(BEKeyboardSwitcher2 switcher, BELanguageGuide newValue) {
        switcher.languageGuide = newValue;
        return switcher.languageGuide;
    }

    public static BELanguageGuide getLanguageGuide(BEKeyboardSwitcher2 switcher) {
        return switcher.languageGuide;
    }

    /**
     * Each view is checked for null, so this is harmless before createView or between view
     * rebuilds.
     */
    public void releaseViews() {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.resetKeyboardState();
            this.mainKeyboardView.releaseResources();
        }
        if (this.quickTextPager != null) {
            this.quickTextPager.releaseResources();
        }
        if (this.settingPageContainer != null) {
            this.settingPageContainer.reset();
        }
    }

    /**
     * Clears the field after dismissing, so a second call does not dismiss the same dialog again.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (this.settingPageContainer != null) {
            this.settingPageContainer.reset();
            this.settingPageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 until loadKeyboard has built a layout set.
     */
    public int getKeyboardMode() {
        return this.keyboardLayoutSet == null ? -1 : this.keyboardLayoutSet.getMode();
    }

    public View getKeyboardFrame() {
        return this.keyboardFrame;
    }

    public Keyboard getKeyboard() {
        return this.mainKeyboardView != null ? this.mainKeyboardView.getKeyboard() : null;
    }

    /**
     * Maps the current keyboard's mode in two steps: mode to group, then group to result. Mode 1
     * gives group 0 and returns 1, mode 2 gives group 1 and returns 5, and modes 3 and 4 give
     * group 2 and return 3. Any other mode keeps group -1 and returns 0, as does having no
     * keyboard.
     */
    public int getKeyboardId() {
        Keyboard keyboard = this.getKeyboard();
        if (keyboard == null) {
            return 0;
        } else {
            byte modeGroup = -1;
            switch (keyboard.mId.mMode) {
                case 1:
                    modeGroup = 0;
                    break;
                case 2:
                    modeGroup = 1;
                    break;
                case 3:
                    modeGroup = 2;
                    break;
                case 4:
                    modeGroup = 2;
            }
            switch (modeGroup) {
                case 0:
                    return 1;
                case 1:
                    return 5;
                case 2:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * A visible emoji pager gives EMOJI. Otherwise, a missing layout set or a missing or unshown
     * main view gives HIDDEN, mode 6 gives SYMBOLS_SHIFTED and anything else gives OTHER.
     * onToggleKeyboard compares this result with the requested state.
     */
    public KeyboardSwitchState getCurrentSwitchState() {
        return !this.isEmojiShown() ? (this.keyboardLayoutSet == null ?
                KeyboardSwitchState.HIDDEN :
                (this.mainKeyboardView == null || !this.mainKeyboardView.isShown() ?
                        KeyboardSwitchState.HIDDEN :
                        (this.isEmojiShown() ?
                                KeyboardSwitchState.EMOJI :
                                (this.isKeyboardIdIn(6) ? KeyboardSwitchState.SYMBOLS_SHIFTED : KeyboardSwitchState.OTHER)))) : KeyboardSwitchState.EMOJI;
    }

    public BEMainKeyboardView2 getMainKeyboardView() {
        return this.mainKeyboardView;
    }

    public VideoView getVideoView() {
        return this.melonsVideoView;
    }

    /**
     * Returns the emoji pager while it is shown and the main keyboard view otherwise, which may be
     * null before createView.
     */
    public View getCurrentView() {
        return this.isEmojiShown() ? this.quickTextPager : this.mainKeyboardView;
    }

    public boolean shouldHide(SettingsValues settingsValues, KeyboardSwitchState keyboardSwitchState) {
        return settingsValues.mHasHardwareKeyboard && keyboardSwitchState == KeyboardSwitchState.HIDDEN;
    }

    public boolean isEmojiShown() {
        // isShown also needs every ancestor to be visible, so a visible pager inside a hidden
        // window counts as not shown.
        return this.quickTextPager != null && this.quickTextPager.isShown();
    }

    /**
     * Returns true when the shown keyboard's mode equals any of the given ids. It returns false
     * when no ids are passed or when the main view is absent or not shown.
     */
    public boolean isKeyboardIdIn(int... targetIds) {
        if (this.mainKeyboardView != null && this.mainKeyboardView.isShown()) {
            int id = this.mainKeyboardView.getKeyboard().mId.mMode;
            int[] ids = targetIds;
            int count = targetIds.length;

            for (int index = 0; index < count; ++index) {
                int checkId = ids[index];
                if (id == checkId) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isSpaceActive() {
        // Reads mainKeyboardView without a null check whenever the emoji pager is not shown, so
        // createView must have run first.
        return !isEmojiShown() && mainKeyboardView.isGestureActive();
    }

    public boolean isSettingShown() {
        return this.settingPageContainer != null && this.settingPageContainer.isShown();
    }

    /**
     * Load the previously selected subtype.
     */
    public void loadKeyboard(EditorInfo attribute, SettingsValues sValues, int screenMetrics, int keyboardHeight) {
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(this.themedContext, attribute);
        Resources resources = this.themedContext.getResources();
        builder.setKeyboardSize(ResourceUtils.getDefaultKeyboardWidth(resources), ResourceUtils.getDefaultKeyboardHeight(resources));
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(this.themedContext);
        InputMethodSubtype[] enabledSubtypes
                = AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(prefs, resources));
        RichInputMethodSubtype richSubtype;
        // Stored subtypes take priority over the system's current subtype. An out-of-range stored
        // position wraps to the first entry; for example, a position of 5 with 3 subtypes selects
        // index 0.
        if (enabledSubtypes != null && enabledSubtypes.length > 0) {
            int currentSubtypePos = Settings.readCurrentSubtypesPosition(prefs, latinIme.getResources());
            if (currentSubtypePos >= enabledSubtypes.length) {
                currentSubtypePos = 0;
            }
            richSubtype = new RichInputMethodSubtype(enabledSubtypes[currentSubtypePos]);
            // This broadcast is sent only when stored subtypes exist, not when the manager's
            // subtype is used.
            latinIme.sendBroadcast(new Intent("com.sticker.anysoft.keyboard.inputmethod.dictionarypack.newdict"));
        } else {
            richSubtype = this.inputMethodManager.getCurrentSubtype();
        }
        builder.setSubtype(richSubtype);
        builder.setShowVoiceKey(sValues.mShowsVoiceInputKey);
        builder.setShowLanguageSwitch(this.latinIme.shouldShowLanguageSwitchKey());
        builder.setSplitKeyboard(sValues.mIsSplitKeyboardEnabled);
        this.keyboardLayoutSet = builder.build();

        // A layout failure is logged and not rethrown, and then the locale tracker keeps its old
        // locale.
        try {
            this.keyboardSwitchHelper.loadKeyboard(screenMetrics, keyboardHeight);
            this.localeTracker.update(this.inputMethodManager.getCurrentSubtypeLocale(), this.themedContext);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w("KeyboardSwitcher2", "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }

        // Posted so the work runs after the view has been laid out and getHeight returns the
        // measured height rather than 0.
        this.mainKeyboardView.post(new Runnable() {
            @Override
            public void run() {

                int suggestion_height = BEKeyboardSwitcher2.this.getThemedContext(BEKeyboardSwitcher2.this)
                        .getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
                // Makes the background layout cover the keyboard and the suggestion strip
                // together.
                keyboardBgLayout.getLayoutParams().height = BEKeyboardSwitcher2.getMainView(BEKeyboardSwitcher2.this).getHeight() + suggestion_height;

                // The language guide is shown at most once: only while the shown flag is unset,
                // and only when at least two enabled subtypes have locales that BELanguageGuide
                // supports.
                if (!PrefsHelper.isLanguageGuideShown(MyKeyboardApplication.getContext())) {

                    InputMethodSubtype[] enabledSubtypes = AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext()), MyKeyboardApplication.getContext().getResources()));
                    if (enabledSubtypes != null && enabledSubtypes.length >= 2) {

                        ArrayList<InputMethodSubtype> filtered = new ArrayList();

                        for (InputMethodSubtype subtype : enabledSubtypes) {

                            if (BELanguageGuide.isSupportedLocale(subtype.getLocale())) {
                                filtered.add(subtype);
                            }
                        }

                        if (filtered.size() >= 2) {
                            try {
                                if (BEKeyboardSwitcher2.getLanguageGuideStub(BEKeyboardSwitcher2.this) != null) {
                                    // The stub is inflated on the first showing and then cleared.
                                    // If both the stub and languageGuide are null, the resulting
                                    // exception is swallowed by the catch below, and the shown
                                    // flag stays unset.
                                    languageGuide = (BELanguageGuide) BEKeyboardSwitcher2.getLanguageGuideStub(BEKeyboardSwitcher2.this).inflate();
                                    BEKeyboardSwitcher2.setLanguageGuideStub(BEKeyboardSwitcher2.this, null);
                                }

                                languageGuide.setVisibility(View.VISIBLE);
                                // The flag is recorded only after the guide is visible, so a
                                // failure before this line lets the guide be tried again on a
                                // later load.
                                PrefsHelper.setLanguageGuideShown(MyKeyboardApplication.getContext());

                                final long shownTime = System.currentTimeMillis();
                                android.view.ViewGroup.LayoutParams params = languageGuide.getLayoutParams();
                                // When the guide has no layout params yet, it gets RelativeLayout
                                // params of screen width by keyboard height; otherwise only the
                                // height is updated.
                                if (params == null) {
                                    params = new android.widget.RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(MyKeyboardApplication.getContext()), BEKeyboardSwitcher2.getMainView(BEKeyboardSwitcher2.this).getHeight());
                                } else {
                                    params.height = BEKeyboardSwitcher2.getMainView(BEKeyboardSwitcher2.this).getHeight();
                                }

                                languageGuide.setLayoutParams(params);
                                // Passes the space key's extent from the main view so the guide
                                // can place its hint over that key.
                                languageGuide.setSpaceKeyBounds(BEKeyboardSwitcher2.getMainView(BEKeyboardSwitcher2.this).getSpaceKeyFrom(), BEKeyboardSwitcher2.getMainView(BEKeyboardSwitcher2.this).getSpaceKeyTo());
                                languageGuide.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ignore taps right after the guide appears
                                        if (System.currentTimeMillis() - shownTime > 2000L) {
                                            languageGuide.setVisibility(View.GONE);
                                        }

                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh view tree each time it is called and replaces every view field. refreshTheme
     * calls it again after a theme change, and the caller must install the returned view.
     */
    public View createView(boolean isHardwareAcceleratedEnabled) {
        if (this.mainKeyboardView != null) {
            // Clears the old keyboard view before its reference is overwritten by the new
            // inflation.
            this.mainKeyboardView.clearAllState();
        }

        // Must come before inflation, because the layout is inflated with themedContext, which
        // this call may create or replace.
        this.updateTheme(this.latinIme, MyKeyboardApplication.getKeyboardThemeFactory(this.latinIme).getEnabledAddOn());
        this.inputView = (BEInputView2) LayoutInflater.from(this.themedContext).inflate(R.layout.be_input_view2, null);
        this.keyboardFrame = this.inputView.findViewById(R.id.main_keyboard_frame);
        this.quickTextPager = (BEQuickTextPagerView) this.inputView.findViewById(R.id.emoji_palettes_view);
        this.settingPageContainer = (BESettingPageViewContainer) this.inputView.findViewById(R.id.setting_page_view);
        this.mainKeyboardView = (BEMainKeyboardView2) this.inputView.findViewById(R.id.keyboard_view);
        this.mainKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedEnabled);
        this.mainKeyboardView.setKeyboardActionListener(this.latinIme);
        this.melonsVideoView = inputView.findViewById(R.id.melons_video);
        this.languageGuideStub = inputView.findViewById(R.id.language_guide_stub);
        this.adContainer = inputView.findViewById(R.id.ad_container);
        this.keyboardContainer = inputView.findViewById(R.id.keyboard_container);
        this.suggestionStrip = inputView.findViewById(R.id.suggestion_strip_view);
        this.gifSearchView = inputView.findViewById(R.id.gif_search_view);
        // Needs keyboardContainer, so it runs only after that view has been looked up.
        this.updateDefaultBackground();
        // The callback fires before translatorView and keyboardBgLayout are assigned below.
        if (this.keyboardViewCallback != null && this.mainKeyboardView != null) {
            this.keyboardViewCallback.keyboardViewIsNotNull();
        }

        this.translatorView = inputView.findViewById(R.id.translator_view);
        keyboardBgLayout = inputView.findViewById(R.id.ll_kb_bg);
        return this.inputView;
    }

    /**
     * These delegates need attach to have run, since keyboardSwitchHelper is created there.
     */
    public void onEvent(InputEvent event, int repeatCount, int phase) {
        this.keyboardSwitchHelper.handleEvent(this.latinIme, event, repeatCount, phase);
    }

    public void onTouch(int x, int keyCode) {
        this.keyboardSwitchHelper.handleTouch(x, keyCode);
    }

    public void hideAccessibility() {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.hideAccessibilityOverlay();
        }
    }

    public void updateKeyPreviewState(int labelHeight, boolean isFirstPress, int lineHeight, int lineGap) {
        this.keyboardSwitchHelper.updateState(labelHeight, isFirstPress, lineHeight, lineGap);
    }

    @Override
    public void onValueSelected(int id) {
        // Called when the settings page reports a selection, and closes that page.
        this.settingPageContainer.reset();
        this.settingPageContainer.setVisibility(View.GONE);
    }

    public void updatePreviewVisibility(int keyDownPressid, boolean isFeedbackEnabled, int maxNumPreviewKey, int maxNumPopupKey) {
        this.keyboardSwitchHelper.updateOverlay(keyDownPressid, isFeedbackEnabled, maxNumPreviewKey, maxNumPopupKey);
    }

    /**
     * Stores the current field's EditorInfo in the translator, then restarts input on a synthetic
     * text field with the search action. Both search flags are set; restoreInput later hands input
     * back to the stored field. Always returns false.
     */
    @Override
    public boolean showTranslator() {
        this.translatorView.setEditorInfo(latinIme.getCurrentInputEditorInfo());
        EditorInfo searchInfo = new EditorInfo();
        searchInfo.inputType = InputType.TYPE_CLASS_TEXT;
        searchInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        this.latinIme.onStartInputView(searchInfo, false);
        this.suggestionStrip.setVisibility(View.INVISIBLE);
        this.translatorView.setVisibility(View.VISIBLE);
        this.translatorView.focusSearchField();
        this.translatorView.setInputService(latinIme);
        this.translatorView.setBodyHeight(this.mainKeyboardView.getHeight());
        MyKeyboardApplication.isInSearchMode = true;
        MyKeyboardApplication.isInTranslatorMode = true;
        return false;
    }

    /**
     * Requesting the state that is already current hides the window and resets to mode 0. Any
     * other state shows the input view: EMOJI opens the emoji panel, and other states close the
     * panels and switch to the state's mKeyboardId. For example, SYMBOLS_SHIFTED switches to mode
     * 6, while OTHER and HIDDEN pass -1.
     */
    @SuppressLint("WrongConstant")
    public void onToggleKeyboard(KeyboardSwitchState toggleState) {
        KeyboardSwitchState currentState = this.getCurrentSwitchState();
        Log.w("KeyboardSwitcher2", "onToggleKeyboard() : Current = " + currentState + " : Toggle = " + toggleState);
        if (currentState == toggleState) {
            this.latinIme.stopShowingInputView();
            this.latinIme.hideWindow();
            this.showAlphabetKeyboard();
        } else {
            this.latinIme.startShowingInputView(true);
            if (toggleState == KeyboardSwitchState.EMOJI) {
                this.showEmojiPanel();
            } else {
                this.quickTextPager.releaseResources();
                this.quickTextPager.setVisibility(View.GONE);
                this.settingPageContainer.setVisibility(View.GONE);
                this.settingPageContainer.reset();
                this.keyboardFrame.setVisibility(View.VISIBLE);
                this.mainKeyboardView.setVisibility(View.VISIBLE);
                this.switchTo(toggleState.mKeyboardId, toggleState, false);
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showSettingPageFromKeyboard() {
        // INVISIBLE rather than GONE keeps the keyboard's space in the layout, so its height is
        // still valid when it is read below.
        this.mainKeyboardView.setVisibility(View.INVISIBLE);
        this.settingPageContainer.setVisibility(View.VISIBLE);
        this.quickTextPager.setVisibility(View.GONE);
        this.quickTextPager.releaseResources();
        this.settingPageContainer.reset();
        android.view.ViewGroup.LayoutParams params = this.settingPageContainer.getLayoutParams();
        // Gives the settings page the keyboard's height so it covers the same area.
        params.height = this.mainKeyboardView.getHeight();
        this.settingPageContainer.setLayoutParams(params);
        this.settingPageContainer.showRootPage(this.latinIme);
    }

    @Override
    public void showNumberKeyboard() {
        // Goes through switchTo with OTHER; the mode ids used by the show methods here are 0, 1,
        // 2, 3, 4, 5 and 6.
        this.switchTo(2, KeyboardSwitchState.OTHER, false);
    }

    /**
     * Only acts while the settings page is shown.
     */
    public void releaseSubPage() {
        if (this.isSettingShown()) {
            this.settingPageContainer.releaseSubPage();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showEmojiPanel() {
        // The pager takes the whole container's height, not just the keyboard's, since the
        // suggestion strip is hidden as well. Page index 0 is opened here; showEmojiAlt differs
        // only by opening index 1.
        this.mainKeyboardView.setVisibility(View.INVISIBLE);
        this.suggestionStrip.setVisibility(View.INVISIBLE);
        android.view.ViewGroup.LayoutParams params = this.quickTextPager.getLayoutParams();
        params.height = this.keyboardContainer.getHeight();
        LogUtils.error("KeyboardSwitcher2", "mMainKeyboardContainer height = " + params.height);
        this.quickTextPager.setLayoutParams(params);
        this.quickTextPager.setCloseText(this.themedContext.getText(R.string.change_lang_regular));
        this.quickTextPager.setupPages(this.latinIme, 0);
        this.quickTextPager.setVisibility(View.VISIBLE);
        this.settingPageContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResize(int newScreenWidth, int newScreenHeight) {
        this.keyboardSwitchHelper.onLayoutChanged(newScreenWidth, newScreenHeight);
    }

    public void setSize(int height, int fontSize) {
        this.keyboardSwitchHelper.setSize(height, fontSize);
    }

    @Override
    public void showSymbolsKeyboard() {
        this.switchTo(6, KeyboardSwitchState.SYMBOLS_SHIFTED, false);
    }

    /**
     * Resizes only the video, to the default height; the background is left unchanged.
     */
    public void updateHeight() {
        this.updateVideoSize(ResourceUtils.getDefaultKeyboardHeight(this.themedContext.getResources()));
    }

    @Override
    public void showMoreSymbols() {
        this.switchTo(4, KeyboardSwitchState.OTHER, false);
    }

    @Override
    public void showKeySizeDialog() {
        // Passes this instance as the listener, so the dialog's height results arrive in
        // onValueChanged and onFloatValueChanged.
        this.dialog = DialogUtils.showKeySizeDialog(this.themedContext, this.keyboardFrame, this);
    }

    public void reloadKeyboard() {
        // Does nothing when neither a keyboard nor the emoji pager is present.
        if (this.getKeyboard() != null || this.isEmojiShown()) {
            this.keyboardSwitchHelper.reload();
        }
    }

    /**
     * Rebuilds the current mode at the new height, keeping panel visibility because switchTo is
     * called with orientationChanged true. It then stores the height as a fraction of the default,
     * so 600 against a default of 500 saves 1.2. Without a current keyboard nothing happens and no
     * scale is saved.
     */
    @Override
    public void onValueChanged(int keyboardHeight) {
        Keyboard keyboard = this.getKeyboard();
        if (keyboard != null) {
            int currentMode = keyboard.mId.mMode;
            // The cache is cleared before setKeyboardHeight, so switchTo builds the keyboard at
            // the new height and does not return a cached one.
            KeyboardLayoutSet.clearKeyboardCache();
            this.keyboardLayoutSet.setKeyboardHeight(keyboardHeight);
            this.switchTo(currentMode, this.getCurrentSwitchState(), true);
            Context context = this.themedContext;
            PrefsHelper.setKeyboardHeightScale(context, (float) keyboardHeight / (float) ResourceUtils.getDefaultKeyboardHeight(context.getResources()));
            this.updateBackground(keyboardHeight);
            this.updateVideoSize(keyboardHeight);
        }
    }

    /**
     * Requires loadKeyboard to have built keyboardLayoutSet. When orientationChanged is false the
     * panels are reset through updateVisibility first; when it is true the current visibility is
     * kept.
     */
    public void switchTo(int mode, KeyboardSwitchState toggleKey, boolean orientationChanged) {
        SettingsValues sv = Settings.getInstance().getCurrent();
        if (!orientationChanged) {
            this.updateVisibility(sv, toggleKey);
        }

        BEMainKeyboardView2 keyboardView = this.mainKeyboardView;
        Keyboard oldState = keyboardView.getKeyboard();
        Keyboard newState = this.keyboardLayoutSet.getKeyboard(mode);
        keyboardView.setKeyboard(newState);
        // The input view's top padding follows each new keyboard, since keyboards of different
        // modes can differ in mTopPadding.
        this.inputView.setKeyboardTopPadding(newState.mTopPadding);
        keyboardView.updatePreviewVisibility(sv.mKeyPreviewPopupOn, sv.mKeyPreviewPopupDismissDelay);
        keyboardView.updateKeyPreviewParams(sv.mHasCustomKeyPreviewAnimationParams,
                sv.mKeyPreviewShowUpStartXScale, sv.mKeyPreviewShowUpStartYScale,
                sv.mKeyPreviewShowUpDuration, sv.mKeyPreviewDismissEndXScale,
                sv.mKeyPreviewDismissEndYScale, sv.mKeyPreviewDismissDuration);
        keyboardView.setActionKeyEnabled(inputMethodManager.isShortcutImeReady());
        boolean languageSwitchKeyEnabled = inputMethodManager.hasMultipleEnabledIMEsOrSubtypes(true);
        int languageOnSpacebarFormatType = LanguageOnSpacebarUtils.getLanguageOnSpacebarFormatType(newState.mId.mLocale);
        boolean hasOldKeyboard = oldState != null;
        // Counts as a subtype change when there was no previous keyboard or when its locale
        // differs from the new one.
        boolean subtypeChanged = !hasOldKeyboard || !newState.mId.mLocale.equals(oldState.mId.mLocale);
        keyboardView.updateTypingState(subtypeChanged, languageOnSpacebarFormatType, languageSwitchKeyEnabled);
        // LatinIME is told about the switch only after the view is fully updated.
        latinIme.switchKeyboard(false);

    }

    @Override
    public boolean isSettingPageShown() {
        return this.isSettingShown();
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean showGifSearch() {
        // Same sequence as showTranslator except that only isInSearchMode is set, which is how
        // restoreInput tells the two searches apart.
        this.gifSearchView.setEditorInfo(latinIme.getCurrentInputEditorInfo());
        EditorInfo searchInfo = new EditorInfo();
        searchInfo.inputType = InputType.TYPE_CLASS_TEXT;
        searchInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        this.latinIme.onStartInputView(searchInfo, false);
        this.suggestionStrip.setVisibility(View.INVISIBLE);
        this.gifSearchView.setVisibility(View.VISIBLE);
        this.gifSearchView.focusSearchField();
        this.gifSearchView.setInputService(latinIme);
        this.gifSearchView.setBodyHeight(this.mainKeyboardView.getHeight());
        MyKeyboardApplication.isInSearchMode = true;
        return false;
    }

    public void setKeyboardViewCallback(KeyboardViewCallback keyboardViewCallback) {
        // The previously registered callback, if any, is fired before it is replaced; the new
        // callback is not fired here.
        if (this.keyboardViewCallback != null) {
            this.keyboardViewCallback.keyboardViewIsNotNull();
        }

        this.keyboardViewCallback = keyboardViewCallback;
    }

    @Override
    public void onInputStarted() {
    }

    @Override
    public void showSymbolsPage() {
        this.switchTo(3, KeyboardSwitchState.OTHER, false);
    }

    @Override
    public void showAlphabetKeyboard() {
        this.switchTo(0, KeyboardSwitchState.OTHER, false);
    }

    /**
     * The gif search branch is taken while the gif search view is visible or translatorView is
     * null. Neither branch resets the search mode flags.
     */
    @SuppressLint("WrongConstant")
    public void restoreInput() {
        if (this.translatorView != null
                && (this.gifSearchView == null || this.gifSearchView.getVisibility() != View.VISIBLE)) {
            this.suggestionStrip.setVisibility(View.VISIBLE);
            this.translatorView.setVisibility(View.GONE);
            // Restarts input on the editor info saved by showTranslator.
            this.latinIme.onStartInputView(this.translatorView.getEditorInfo(), false);
        } else if (this.latinIme != null && this.gifSearchView != null && this.suggestionStrip != null) {
            this.gifSearchView.setVisibility(View.GONE);
            this.suggestionStrip.setVisibility(View.VISIBLE);
            // Restarts input on the editor info saved by showGifSearch.
            this.latinIme.onStartInputView(this.gifSearchView.getEditorInfo(), false);
        }
    }

    @Override
    public void cancelPendingActions() {
        BEMainKeyboardView2 keyboardView = this.getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.cancelPendingActions();
        }
    }

    public void invalidate() {
        if (this.keyboardLayoutSet != null) {
            this.keyboardLayoutSet.invalidate();
        }
    }

    public void refreshTheme() {
        // Rebuilds and reinstalls the input view only when the theme actually changed and a view
        // already exists; otherwise the new context waits for the next createView.
        if (this.updateTheme(this.latinIme, MyKeyboardApplication.getKeyboardThemeFactory(this.latinIme).getEnabledAddOn()) && this.mainKeyboardView != null) {
            this.latinIme.setInputView(this.createView(this.hardwareAccelerated));
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showSettingPage() {
        // Unlike showSettingPageFromKeyboard, this leaves the keyboard visible and lets the page
        // wrap its content. The resize popup receives this instance as listener along with the
        // current keyboard height.
        this.settingPageContainer.setVisibility(View.VISIBLE);
        this.quickTextPager.setVisibility(View.GONE);
        this.quickTextPager.releaseResources();
        this.settingPageContainer.reset();
        android.view.ViewGroup.LayoutParams params = this.settingPageContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.settingPageContainer.setLayoutParams(params);
        this.settingPageContainer.showResizePopup(this, this.mainKeyboardView.getHeight());
    }

    @Override
    public void onFloatValueChanged(float scale) {
        // Applies the scale directly to the view as the user adjusts it; saving and rebuilding
        // happen in onValueChanged.
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.applyHeightScale(scale);
        }

    }

    @Override
    public void showShiftedKeyboard() {
        this.switchTo(1, KeyboardSwitchState.OTHER, false);
    }

    @Override
    public void showPhoneKeyboard() {
        this.switchTo(5, KeyboardSwitchState.OTHER, false);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showEmojiAlt() {
        this.mainKeyboardView.setVisibility(View.INVISIBLE);
        this.suggestionStrip.setVisibility(View.INVISIBLE);
        android.view.ViewGroup.LayoutParams params = this.quickTextPager.getLayoutParams();
        params.height = this.keyboardContainer.getHeight();
        LogUtils.error("KeyboardSwitcher2", "mMainKeyboardContainer height = " + params.height);
        this.quickTextPager.setLayoutParams(params);
        this.quickTextPager.setCloseText(this.themedContext.getText(R.string.change_lang_regular));
        this.quickTextPager.setupPages(this.latinIme, 1);
        this.quickTextPager.setVisibility(View.VISIBLE);
        this.settingPageContainer.setVisibility(View.GONE);
    }

    /**
     * Each state carries the mode id that onToggleKeyboard passes to switchTo. HIDDEN and OTHER
     * both carry -1, and EMOJI is routed to showEmojiPanel, so its 10 is not passed by
     * onToggleKeyboard.
     */
    public enum KeyboardSwitchState {
        HIDDEN(-1),
        SYMBOLS_SHIFTED(6),
        EMOJI(10),
        OTHER(-1);

        public final int mKeyboardId;

        KeyboardSwitchState(int keyboardId) {
            this.mKeyboardId = keyboardId;
        }
    }

    /**
     * Fired by createView once the main keyboard view exists, and by setKeyboardViewCallback for a
     * callback being replaced.
     */
    public interface KeyboardViewCallback {
        void keyboardViewIsNotNull();
    }
}
