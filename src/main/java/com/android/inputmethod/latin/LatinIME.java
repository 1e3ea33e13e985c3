/*
 * Runs the keyboard as the input method service and publishes itself in lIme for other code.
 * onCreate sets up the shared managers and the clipboard listener. Every new input view goes
 * through bindInputView, which themes it, wires the toolbar and panel buttons, and adds an overlay
 * layer for the tap effect, sparkles, tilt animation and falling images. onStartInputView loads
 * the keyboard for the editor; each key then arrives in onCodeInput, which gives feedback and
 * edits either an open translator or search field or the editor. Edits to the editor refresh
 * sticker suggestions and text sticker previews through onTextChanged.
 */
package com.android.inputmethod.latin;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.inputmethod.compat.CompatUtils;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.android.inputmethod.latin.voice_dialog.VoiceDialogActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.custom_views.BEMySimAnimView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.custom_views.Twinkle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomThemeScheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEKeyboardSwitcher2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEMainKeyboardView2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BESuggestionStripView2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.KeyboardViewBuilder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.fancy_fonts.CoolFontDataUtil;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerSearchManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPopup;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerStyle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.voice.BEVoiceTypingLListActivity;
import com.zenvobex.BERecordAudio_Permission;
import com.zenvobex.BEStorage_Permission_Activity;
import com.zenvobex.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The input method service: drives BEKeyboardSwitcher2, sends typed keys and the panels' text and
 * stickers to the editor (or to an open translator or GIF search field), and runs the overlays.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    /**
     * Style name that means no cool font; any other stored style sends typed text through
     * CoolFontDataUtil.
     */
    private static final String DEFAULT_COOL_FONT = "cool_font_default";

    /** The running service, or null when the keyboard is not running. */
    public static LatinIME lIme;
    /** Text sticker fonts or colours changed since the text sticker previews were made. */
    public static boolean isFont;

    public BEKeyboardSwitcher2 mKeyboardSwitcher;
    public InputLogic mInputLogic;

    /**
     * The last view bound. It lets bindInputView skip a view it has already wired, and
     * applyKeyStyle, loadKB and typeIntoSearchField read it.
     */
    private View mBoundView;
    /**
     * Layer on top of the keyboard frame that holds the tap effect and the overlays. It is made
     * anew for each bound view and stays null until the first one, which the overlay setters
     * check.
     */
    private FrameLayout mOverlay;
    private Twinkle mTwinkle;
    private BEMySimAnimView mAnimView;
    private FallingView mFallingView;
    private TextStickerPopup mTextStickerPopup;
    /** Text copied anywhere heads the clipboard page's list. */
    private final ClipboardManager.OnPrimaryClipChangedListener mClipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
            // Only the clip's first item is kept; coerceToText turns non-text items such as URIs
            // into text.
            CharSequence text = clip == null ? null : clip.getItemAt(0).coerceToText(LatinIME.this);
            if (!TextUtils.isEmpty(text)) {
                // Moves the text to the front without duplicates, working on a fresh copy that is
                // written back whole: copying b onto [a, b, c] gives [b, a, c].
                ArrayList<String> clips = new ArrayList<>(PrefsHelper.getCurrentEncryptionClipboard(LatinIME.this));
                clips.remove(text.toString());
                clips.add(0, text.toString());
                PrefsHelper.setCurrentEncryptionClipboard(LatinIME.this, clips);
            }
        }
    };
    /**
     * Made on the first voice input and reused until onDestroy destroys it.
     */
    private SpeechRecognizer mRecognizer;

    /**
     * Commits an image to the editor as rich content when the editor accepts its type; false lets the caller share
     * it another way.
     */
    public static boolean doCommitContent(LatinIME ime, InputConnection ic, EditorInfo ei, String mimeType, Uri uri, String extension) {
        // A missing connection, editor info or URI gives false before any permission is granted.
        if (ic == null || ei == null || uri == null) {
            return false;
        }
        boolean accepted = false;
        for (String type : EditorInfoCompat.getContentMimeTypes(ei)) {
            if (ClipDescription.compareMimeTypes(mimeType, type)) {
                accepted = true;
                break;
            }
        }
        if (!accepted) {
            return false;
        }
        int flags = 0;
        // From API 25 the read grant travels with the commit; before that, the editor's package is
        // granted read access to the URI directly.
        if (Build.VERSION.SDK_INT >= 25) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            ime.grantUriPermission(ei.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The description's label is "sticker" followed by the extension as given, and its only
        // MIME type is the one matched above.
        InputContentInfoCompat info = new InputContentInfoCompat(uri,
                new ClipDescription("sticker" + extension, new String[]{mimeType}), null);
        // Returns the editor's own answer, so false here can also mean the editor refused the
        // content.
        return InputConnectionCompat.commitContent(ic, ei, info, flags, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // lIme is published before any manager is set up, and onDestroy is the only place that
        // clears it.
        lIme = this;
        RichInputMethodManager.init(this);
        Settings.init(this);
        AudioAndHapticFeedbackManager.init(this);
        mInputLogic = new InputLogic(this);
        mKeyboardSwitcher = BEKeyboardSwitcher2.getInstance();
        BEKeyboardSwitcher2.attach(this);
        // Both static fields of KeyboardSwitcher point at one new instance tied to this service,
        // and onDestroy clears them together. The clipboard listener registered next is removed
        // first thing in onDestroy, so copies are recorded only while the service lives.
        KeyboardSwitcher.instance = KeyboardSwitcher.sInstance = new KeyboardSwitcher(this);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(mClipListener);
        if (PrefsHelper.getBaseExpressionStickerDate(this) == 0) {
            // the server's sticker tags for the sticker suggestions, asked for until they have come
            startService(new Intent(this, BEDownloadService.class).putExtra("type", "base_sticker_update"));
        }
    }

    @Override
    public void onDestroy() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(mClipListener);
        mKeyboardSwitcher.releaseViews();
        mKeyboardSwitcher.dismissDialog();
        StickerSearchManager.getInstance().hideStickerView();
        stopOverlays();
        if (mRecognizer != null) {
            mRecognizer.destroy();
        }
        // The statics are cleared only when they still name this service, so a newer instance that
        // already exists keeps its references.
        if (lIme == this) {
            lIme = null;
            KeyboardSwitcher.instance = KeyboardSwitcher.sInstance = null;
            KeyboardSwitcher.effectContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        View view = mKeyboardSwitcher.createView(CompatUtils.hasHardwareAcceleration(this));
        bindInputView(view);
        return view;
    }

    /** The switcher sets a new input view itself when the theme changed. */
    @Override
    public void setInputView(View view) {
        // super attaches the view first; bindInputView then skips it if onCreateInputView already
        // bound the same view.
        super.setInputView(view);
        bindInputView(view);
    }

    /** Theme, toolbar, panel buttons, tap effect layer and overlays of a newly made input view. */
    private void bindInputView(View view) {
        // Binding a view twice would add a second overlay and wire its buttons again, so an
        // already bound view is left as it is.
        if (view == mBoundView) {
            return;
        }
        // Assigned before applyKeyStyle runs, because applyKeyStyle finds the suggestion strip
        // through mBoundView.
        mBoundView = view;
        applyKeyStyle();
        BESuggestionStripView2 strip = view.findViewById(R.id.suggestion_strip_view);
        strip.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons carry Integer tags; any tag other than emoji, menu or translator starts
                // voice input through CODE_SHORTCUT.
                switch ((Integer) v.getTag()) {
                    // An x of -1 marks these as toolbar taps, so onCodeInput plays no click
                    // feedback for them.
                    case BESuggestionStripView2.ICON_EMOJI: onCodeInput(Keyboard.CODE_EMOJI, -1, -1, false); break;
                    case BESuggestionStripView2.ICON_MENU: onCodeInput(Keyboard.CODE_SETTINGS, -1, -1, false); break;
                    case BESuggestionStripView2.ICON_TRANSLATOR: mKeyboardSwitcher.showTranslator(); break;
                    default: onCodeInput(Keyboard.CODE_SHORTCUT, -1, -1, false); break;
                }
            }
        });
        view.findViewById(R.id.quick_keys_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCodeInput(-14, -1, -1, false);
            }
        });
        view.findViewById(R.id.quick_keys_popup_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCodeInput(Keyboard.CODE_DELETE, -1, -1, false);
            }
        });
        // Added last to the keyboard frame at full size, so it draws over the frame's other
        // children.
        mOverlay = new FrameLayout(this);
        ((ViewGroup) mKeyboardSwitcher.getKeyboardFrame()).addView(mOverlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Published as KeyboardSwitcher.effectContainer; onDestroy clears it again.
        KeyboardSwitcher.effectContainer = mOverlay;
        // The tap effect exists only when an effect path is stored; if making it throws, the
        // keyboard runs without one.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("effect_path", "").isEmpty()) {
            try {
                EffectView effectView = new EffectView(this, false, AppUtils.dpiQualifier(getResources().getDisplayMetrics().densityDpi));
                mOverlay.addView(effectView);
                mKeyboardSwitcher.getMainKeyboardView().setEffect(effectView);
            } catch (Exception ignored) {
                // the keyboard works without its tap effect
            }
        }
        // Each new view takes its sparkles, animation and falling images from the current theme's
        // settings.
        setSparkle();
        setAnimation();
        setFalling();
    }

    /**
     * Keys and toolbar drawn with the enabled theme's resources (the current simple theme's when it has none); a theme
     * with resources of its own (a simple theme) also gives the keyboard its background.
     */
    private void applyKeyStyle() {
        BEKeyboardThemeAddOn addOn = MyKeyboardApplication.getKeyboardThemeFactory(this).getEnabledAddOn();
        BECustomThemeScheme scheme = CustomThemeManager.getInstance().getScheme();
        // An add-on without resources of its own uses resources built from the current simple
        // theme scheme.
        BEKeyboardThemeResources res = addOn.keyboardThemeResources != null ? addOn.keyboardThemeResources
                : KeyboardViewBuilder.buildThemeResources(this, scheme);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An external swipe colour is written into res itself; when no colour is stored, the
        // theme's own trail colour is kept.
        if (prefs.getBoolean("isSwipeColorExternal", false)) {
            res.swipeTrailColor = prefs.getInt("swipeColor", res.swipeTrailColor);
        }
        mKeyboardSwitcher.getMainKeyboardView().setKeyboardTheme(res);
        // Only add-ons with their own resources change the background; built resources leave the
        // current background in place.
        if (addOn.keyboardThemeResources != null) {
            mKeyboardSwitcher.keyboardBgLayout.setBackground(res.keyboardBackground);
        }
        ((BESuggestionStripView2) mBoundView.findViewById(R.id.suggestion_strip_view)).applyTheme(res, scheme);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Each new input starts with an empty word, so sticker search never carries a word over
        // from the previous field.
        mInputLogic.mWordComposer.resetAndUpdateState();
    }

    /** Also called by the translator and GIF search with their own field's EditorInfo, and back with the editor's. */
    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // Before the first view exists there is nothing to load the keyboard into.
        if (mKeyboardSwitcher.getMainKeyboardView() == null) {
            return;
        }
        // the key-press effects chosen for the enabled theme since the keyboard was last shown
        mKeyboardSwitcher.getMainKeyboardView().loadEffects(MyKeyboardApplication.getKeyboardThemeFactory(this).getEnabledAddOn(),
                MyKeyboardApplication.shouldShowEffectOnce);
        // The keyboard first loads at the default height, and a stored scale other than 1 then
        // resizes it: 600 px at 1.5 gives 900. A scale of 0 or below is ignored.
        int height = ResourceUtils.getDefaultKeyboardHeight(getResources());
        mKeyboardSwitcher.loadKeyboard(editorInfo, Settings.getInstance().getCurrent(),
                getResources().getConfiguration().orientation, height);
        float scale = PreferenceManager.getDefaultSharedPreferences(this).getFloat("pref_keyboard_height_scale", 1f);
        if (scale > 0 && scale != 1f) {
            mKeyboardSwitcher.onValueChanged((int) (height * scale));
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Leaving the field closes the sticker view, the text sticker previews, any open sub page
        // and any dialog.
        super.onFinishInputView(finishingInput);
        StickerSearchManager.getInstance().hideStickerView();
        if (mTextStickerPopup != null) {
            mTextStickerPopup.hide();
        }
        mKeyboardSwitcher.releaseSubPage();
        mKeyboardSwitcher.dismissDialog();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Overlays are only stopped here. onWindowShown rebuilds the sparkles and animation, while
        // the falling images keep their view.
        mKeyboardSwitcher.hideAccessibility();
        mKeyboardSwitcher.releaseViews();
        stopOverlays();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        setSparkle();
        setAnimation();
    }

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        // Only touches with a real position (x >= 0) click and vibrate; the calls made from this
        // class pass -1 and stay silent.
        if (x >= 0) {
            AudioAndHapticFeedbackManager.getInstance().performClickFeedback();
        }
        if (code == -999) {
            // the translator's field was tapped: keys go there again
            MyKeyboardApplication.isInSearchMode = true;
            MyKeyboardApplication.isInTranslatorMode = true;
            // Both flags are set and the code goes no further, not even to the switcher.
            return;
        }
        // In search mode, text, delete and enter keys edit the open field instead of the editor
        // and still reach the switcher. Keys the field refuses fall through to the editor handling
        // below.
        if (MyKeyboardApplication.isInSearchMode && typeIntoSearchField(code)) {
            mKeyboardSwitcher.onTouch(x, code);
            return;
        }
        switch (code) {
            case Keyboard.CODE_DELETE:
                handleDelete();
                break;
            case Keyboard.CODE_ENTER:
                handleEnter();
                break;
            case Keyboard.CODE_SHORTCUT:
                startVoiceInput();
                break;
            case Keyboard.CODE_EMOJI:
                // the sticker, GIF and emoji art pages keep their files in the app's storage
                if (!MyKeyboardApplication.arePermissionsAlreadyGranted(this)) {
                    startActivity(new Intent(this, BEStorage_Permission_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Nothing else happens here; the code still reaches onTouch below.
                break;
            case Keyboard.CODE_LANGUAGE_SWITCH:
                switchLanguage(1);
                break;
            case Keyboard.CODE_LANGUAGE_PREVIOUS:
                switchLanguage(-1);
                break;
            default:
                // Positive codes are code points to type. Zero and negative codes without a case
                // commit nothing and only reach onTouch.
                if (code > 0) {
                    commitCodePoint(code);
                }
                break;
        }
        // Every code that gets this far, whatever it did, is also reported to the switcher along
        // with its x.
        mKeyboardSwitcher.onTouch(x, code);
    }

    /** While the translator or GIF search is open, keys edit its field; false for keys that are not text. */
    private boolean typeIntoSearchField(int code) {
        // The translator takes delete, enter (as its send button) and characters; other codes
        // return false and go on to the editor.
        if (MyKeyboardApplication.isInTranslatorMode && mKeyboardSwitcher.translatorView != null) {
            if (code == Keyboard.CODE_DELETE) {
                mKeyboardSwitcher.translatorView.deleteText();
                return true;
            }
            if (code == Keyboard.CODE_ENTER) {
                mKeyboardSwitcher.translatorView.sendButton.performClick();
                return true;
            }
            if (code > 0) {
                mKeyboardSwitcher.translatorView.inputChar(code);
                return true;
            }
            return false;
        }
        // Otherwise the focused EditText inside the keyboard view, if there is one, serves as the
        // search field; without one the key goes to the editor.
        View focus = mBoundView != null ? mBoundView.findFocus() : null;
        if (!(focus instanceof EditText)) {
            return false;
        }
        EditText field = (EditText) focus;
        Editable text = field.getText();
        // The selection is put in order, so a backwards selection from 5 to 2 gives start 2 and
        // end 5.
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
        if (code == Keyboard.CODE_DELETE) {
            // Delete removes the selection, or else the one char before the cursor, and does
            // nothing at position 0.
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (code == Keyboard.CODE_ENTER) {
            // Enter runs the field's search action instead of adding a line.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else if (code > 0) {
            // A typed code point replaces the selection, or is inserted at the cursor when start
            // equals end.
            text.replace(start, Math.max(start, end), new String(Character.toChars(code)));
        } else {
            return false;
        }
        return true;
    }

    private void commitCodePoint(int code) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // Character.toChars gives two chars for code points above U+FFFF, so such characters are
        // committed whole.
        String text = new String(Character.toChars(code));
        String coolFont = PrefsHelper.getCurrentCoolFontStyle(this, DEFAULT_COOL_FONT);
        // The styled text is used only when a non-default style is chosen and the converter
        // returns something; otherwise the plain character is committed.
        if (!DEFAULT_COOL_FONT.equals(coolFont)) {
            String styled = CoolFontDataUtil.toCoolFont(text, coolFont);
            if (styled != null) {
                text = styled;
            }
        }
        ic.commitText(text, 1);
        // Letters and digits extend the word being composed, and any other character ends it. The
        // composer sees the plain code point, not the styled text.
        if (Character.isLetterOrDigit(code)) {
            mInputLogic.mWordComposer.add(code);
        } else {
            mInputLogic.mWordComposer.resetAndUpdateState();
        }
        onTextChanged();
    }

    private void handleDelete() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // Up to two chars before the cursor are read, which is enough to detect a surrogate pair.
        CharSequence selected = ic.getSelectedText(0);
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        // Committing empty text replaces the selection, which removes it.
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
        } else if (before == null) {
            // When the editor reports no text, a DEL key event is sent instead and the editor
            // deletes by itself.
            mInputLogic.sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
        } else if (before.length() == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1))) {
            // A character stored as a surrogate pair is removed as both chars, so it is never
            // split in half.
            ic.deleteSurroundingText(2, 0);
        } else {
            ic.deleteSurroundingText(1, 0);
        }
        // The composed word loses its last code point in every branch, including after a selection
        // is deleted.
        mInputLogic.mWordComposer.deleteLast();
        onTextChanged();
    }

    /** Enter runs the editor's action (search, send, go ...) when it has one, else starts a new line. */
    private void handleEnter() {
        InputConnection ic = getCurrentInputConnection();
        EditorInfo ei = getCurrentInputEditorInfo();
        if (ic == null) {
            return;
        }
        // The action is the masked part of imeOptions; with no editor info it counts as none.
        int action = ei != null ? ei.imeOptions & EditorInfo.IME_MASK_ACTION : EditorInfo.IME_ACTION_NONE;
        // The action runs only when the editor has a real action and does not set
        // IME_FLAG_NO_ENTER_ACTION; otherwise a newline is committed.
        if (ei != null && (ei.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            ic.commitText("\n", 1);
        }
        // Enter always ends the word and hides the sticker suggestions.
        mInputLogic.mWordComposer.resetAndUpdateState();
        setNeutralSuggestionStrip();
    }

    /** Sticker suggestions for the word being typed, text sticker previews for the text. */
    private void onTextChanged() {
        SettingsValues settings = Settings.getInstance().getCurrent();
        // Sticker search runs only with its setting on, using the word composed so far.
        // handleTextStkSugg is called either way and checks its own setting.
        if (settings != null && settings.mStickerSuggestions) {
            StickerSearchManager.getInstance().scheduleKeyboardSearch(mInputLogic.mWordComposer, mInputLogic.mConnection, this);
        }
        handleTextStkSugg();
    }

    /**
     * With a speech recognizer: the record-audio prompt while the keyboard may not record, the voice language list
     * until a language is chosen, then speech in that language typed into the editor. Without one: the voice input
     * method when one is enabled, else the voice input guide.
     */
    private void startVoiceInput() {
        // The voice language is read before the checks; only whether it is missing matters until
        // the recognizer is used.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("lang_pos", null);
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            Pair<String, InputMethodSubtype> voice = RichInputMethodManager.getInstance().getShortcutIme();
            if (voice != null) {
                switchInputMethod(voice.first, voice.second);
            } else {
                startActivity(new Intent(this, VoiceDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (!PermissionHelper.areAllGranted(this, Manifest.permission.RECORD_AUDIO)) {
            startActivity(new Intent(this, BERecordAudio_Permission.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (language == null) {
            startActivity(new Intent(this, BEVoiceTypingLListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // One recognizer and one listener are made once; later calls reuse them and only start
            // listening again.
            if (mRecognizer == null) {
                mRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                mRecognizer.setRecognitionListener(new VoiceListener());
            }
            // Asks for free-form recognition in the stored language; results arrive in
            // VoiceListener.onResults.
            mRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language));
        }
    }

    /** Types the recognizer's best guess. */
    private final class VoiceListener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The first entry is the recognizer's best match; an empty list types nothing.
            if (texts != null && !texts.isEmpty()) {
                onTextInput(texts.get(0));
            }
        }

        @Override public void onReadyForSpeech(Bundle params) {}
        @Override public void onBeginningOfSpeech() {}
        @Override public void onRmsChanged(float rmsdB) {}
        @Override public void onBufferReceived(byte[] buffer) {}
        @Override public void onEndOfSpeech() {}
        /**
         * Errors are ignored, so a failed recognition types nothing and shows nothing.
         */
        @Override public void onError(int error) {}
        @Override public void onPartialResults(Bundle partialResults) {}
        @Override public void onEvent(int eventType, Bundle params) {}
    }

    /** Next (+1) or previous (-1) of the languages chosen in the app, then the keyboard of that language. */
    private void switchLanguage(int step) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The number of chosen languages, counted as the subtypes made from them.
        int count = AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(prefs, getResources())).length;
        // With fewer than two languages there is nothing to switch to.
        if (count < 2) {
            return;
        }
        // Adding count keeps the sum non-negative before the modulo, because Java's % keeps the
        // sign. With 3 languages, -1 from 0 gives (0 - 1 + 3) % 3 = 2, and +1 from 2 gives 0.
        int position = (Settings.readCurrentSubtypesPosition(prefs, getResources()) + step + count) % count;
        Settings.writeCurrentSubtypesPosition(prefs, position);
        // Reloading through onStartInputView shows the keyboard for the newly stored position.
        onStartInputView(getCurrentInputEditorInfo(), true);
    }

    /** Commits the text at the cursor of the editor being typed in. */
    public void onTextInput(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || text == null) {
            return;
        }
        ic.commitText(text, 1);
        // Committed text ends any composed word; no suggestions are refreshed here.
        mInputLogic.mWordComposer.resetAndUpdateState();
    }

    /** Reloads the keyboard after a theme edit. */
    public void loadKB() {
        mKeyboardSwitcher.refreshTheme();
        // applyKeyStyle reads mBoundView, so the view's theme is reapplied only once a view has
        // been bound.
        if (mBoundView != null) {
            mKeyboardSwitcher.getMainKeyboardView().reloadTheme();
            applyKeyStyle();
        }
        loadKeyboard();
    }

    /** Shows the current keyboard again. */
    public void loadKeyboard() {
        mKeyboardSwitcher.reloadKeyboard();
    }

    /**
     * Text sticker previews of the text before the cursor (one style per chosen font, in the chosen colours) while
     * that setting is on; hidden when the field is empty or the text too long.
     */
    public void handleTextStkSugg() {
        InputConnection ic = getCurrentInputConnection();
        SettingsValues settings = Settings.getInstance().getCurrent();
        // One char more than the limit is read so that text over the limit can be detected: with a
        // limit of 20, getting back 21 chars hides the previews.
        CharSequence typed = ic == null ? null : ic.getTextBeforeCursor(TextStickerPrefs.maxCharacters + 1, 0);
        // Trimmed, so text of only spaces counts as empty; the length test still uses the
        // untrimmed text.
        String text = typed == null ? "" : typed.toString().trim();
        // typed.length() is reached only when text is non-empty, so typed is never null at that
        // point.
        if (settings == null || !settings.mTextStickers || text.isEmpty() || typed.length() > TextStickerPrefs.maxCharacters
                || MyKeyboardApplication.isInSearchMode) {
            if (mTextStickerPopup != null) {
                mTextStickerPopup.hide();
            }
            return;
        }
        // An open popup with unchanged fonts only receives the new text; isFont forces a rebuild
        // so new fonts or colours show up.
        if (mTextStickerPopup != null && mTextStickerPopup.isShowing() && !isFont) {
            mTextStickerPopup.text = text;
            mTextStickerPopup.refreshAdapter();
            return;
        }
        if (mTextStickerPopup != null) {
            mTextStickerPopup.hide();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<String> fonts = TextStickerPrefs.loadStringList(TextStickerPrefs.fontsPrefKey, prefs);
        ArrayList<String> colors = TextStickerPrefs.loadStringList(TextStickerPrefs.colorsPrefKey, prefs);
        ArrayList<TextStickerStyle> styles = new ArrayList<>();
        // The shadow colour loses its alpha: 0xFF336699 becomes "#336699".
        String shadow = String.format("#%06X", 0xFFFFFF & TextStickerPrefs.defaultShadowColor);
        for (int i = 0; i < fonts.size(); i++) {
            // Colours repeat across fonts, so three fonts and two colours give colours 1, 2, 1;
            // with no colours, every font gets white.
            styles.add(new TextStickerStyle(fonts.get(i), colors.isEmpty() ? "#FFFFFF" : colors.get(i % colors.size()), shadow));
        }
        // isFont is cleared before the empty check, so a later call rebuilds only if it is set
        // again or no popup is showing.
        isFont = false;
        if (styles.isEmpty()) {
            return;
        }
        // The new popup is shown over the keyboard frame at offset 0, 0.
        mTextStickerPopup = new TextStickerPopup(this, text, styles);
        mTextStickerPopup.show(mKeyboardSwitcher.getKeyboardFrame(), 0, 0, this);
    }

    /** Hides the sticker suggestions. */
    public void setNeutralSuggestionStrip() {
        StickerSearchManager.getInstance().hideStickerView();
    }

    /** Called after each layout switch; true opens the emoji panel instead. */
    public void switchKeyboard(boolean toEmoji) {
        // false does nothing here.
        if (toEmoji) {
            mKeyboardSwitcher.showEmojiPanel();
        }
    }

    public boolean shouldShowLanguageSwitchKey() {
        return RichInputMethodManager.getInstance().hasMultipleEnabledIMEsOrSubtypes(false);
    }

    public void startShowingInputView(boolean needsToLoadKeyboard) {
        // Shows the window and, when asked, reloads the keyboard for the current editor.
        showWindow(true);
        if (needsToLoadKeyboard) {
            onStartInputView(getCurrentInputEditorInfo(), true);
        }
    }

    public void stopShowingInputView() {
        mKeyboardSwitcher.releaseSubPage();
        mKeyboardSwitcher.dismissDialog();
    }

    private String themeId() {
        // Per-theme overlay settings are stored under the enabled add-on's id.
        return MyKeyboardApplication.getKeyboardThemeFactory(this).getEnabledAddOn().getId().toString();
    }

    /** Twinkling sparkles over the keys, from the chosen sparkle (folder with an image, or an image). */
    public void setSparkle() {
        // Any running sparkle is stopped and removed first, so repeated calls never stack two of
        // them.
        if (mTwinkle != null) {
            mTwinkle.stop();
            mOverlay.removeView(mTwinkle.getLayout());
            mTwinkle = null;
        }
        String id = themeId();
        String path = PrefsHelper.getKeyboardThemeSparkleId(this, id);
        // Needs the overlay, a stored sparkle path and the theme's sparkle switch turned on.
        if (mOverlay == null || TextUtils.isEmpty(path) || !PrefsHelper.isThemeSparkleEnabled(this, id)) {
            return;
        }
        // A path that yields no image falls back to the bundled twinkle image.
        Bitmap image = decodeImage(path);
        if (image == null) {
            image = BitmapFactory.decodeResource(getResources(), R.drawable.twinkle);
        }
        mTwinkle = new Twinkle(mKeyboardSwitcher.getMainKeyboardView(), image, 600, 120, 80, new RelativeLayout(this));
        mOverlay.addView(mTwinkle.getLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTwinkle.start();
    }

    /** Tilt-driven images behind the keys, from the chosen animation folder. */
    public void setAnimation() {
        // Any running animation stops sensing and is removed first.
        if (mAnimView != null) {
            mAnimView.stopSensing();
            mOverlay.removeView(mAnimView);
            mAnimView = null;
        }
        String id = themeId();
        String path = PrefsHelper.getKeyboardThemeAnimId(this, id);
        if (mOverlay == null || TextUtils.isEmpty(path) || !PrefsHelper.isThemeAnimEnabled(this, id)) {
            return;
        }
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        mAnimView = new BEMySimAnimView(this, (SensorManager) getSystemService(SENSOR_SERVICE), wm.getDefaultDisplay(), wm, path);
        // Added at index 0, so it draws before the overlay's other children.
        mOverlay.addView(mAnimView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAnimView.startSensing();
    }

    /** The chosen falling image, falling over the keys. */
    public void setFalling() {
        if (mFallingView != null) {
            mOverlay.removeView(mFallingView);
            mFallingView = null;
        }
        String id = themeId();
        String path = PrefsHelper.getKeyboardThemeFallingId(this, id);
        // Without a decodable image nothing falls; unlike sparkles, there is no bundled fallback
        // image.
        Bitmap image = TextUtils.isEmpty(path) ? null : decodeImage(path);
        if (mOverlay == null || image == null || !PrefsHelper.isThemeFallingEnabled(this, id)) {
            return;
        }
        mFallingView = new FallingView(this, image);
        mOverlay.addView(mFallingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void notifySparkle() {
        setSparkle();
    }

    public void notifyAnim() {
        setAnimation();
    }

    public void notifyFalling() {
        setFalling();
    }

    /**
     * Stops sparkles and tilt sensing but leaves their views in the overlay; the setters rebuild
     * them.
     */
    private void stopOverlays() {
        if (mTwinkle != null) {
            mTwinkle.stop();
        }
        if (mAnimView != null) {
            mAnimView.stopSensing();
        }
    }

    /** An image file, or the first image in a folder. */
    private static Bitmap decodeImage(String path) {
        File file = new File(path);
        // For a folder, the first file in listing order that decodes is used. File.listFiles gives
        // no set order, and an unreadable folder gives null.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return null;
            }
            for (File f : files) {
                Bitmap image = f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
                if (image != null) {
                    return image;
                }
            }
            return null;
        }
        // A path that is neither a folder nor a file gives null.
        return file.isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** A dozen copies of one image falling down the keyboard at their own speeds. */
    private static final class FallingView extends View {
        private static final int COUNT = 12;
        private final Bitmap mImage;
        private final float[] mX = new float[COUNT];
        private final float[] mY = new float[COUNT];
        private final float[] mSpeed = new float[COUNT];
        private final Random mRandom = new Random();

        FallingView(Context context, Bitmap image) {
            super(context);
            // Each image is drawn as a square 24 dp wide, for example 48 px at density 2.
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            mImage = Bitmap.createScaledBitmap(image, size, size, true);
            for (int i = 0; i < COUNT; i++) {
                mY[i] = -mRandom.nextInt(400);
                // Each image falls between 2 and 6 px per frame.
                mSpeed[i] = 2 + mRandom.nextFloat() * 4;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < COUNT; i++) {
                mY[i] += mSpeed[i];
                // An x of 0 marks an image that has never been placed, which is true of all images
                // on the first frame. Placed images always get an x of at least 1, so 0 never
                // comes back.
                if (mY[i] > getHeight() || mX[i] == 0) {
                    mY[i] = -mImage.getHeight();
                    // x ranges from 1 to the width minus the image width: a 1080 px view with a 48
                    // px image gives nextInt(1032), so x runs from 1 to 1032. max keeps the bound
                    // at least 1 when the view is narrower than the image.
                    mX[i] = 1 + mRandom.nextInt(Math.max(1, getWidth() - mImage.getWidth()));
                }
                canvas.drawBitmap(mImage, mX[i], mY[i], null);
            }
            // Asks for the next frame on every draw, so the images keep falling for as long as the
            // view is drawn.
            postInvalidateOnAnimation();
        }
    }
}
