/*
 * Reads every setting once in the constructor into final fields, so a snapshot never changes and
 * each change builds a new one. The preview-animation values, the voice key and the split keyboard
 * are fixed constants, not read from preferences. The hardware-keyboard flag comes from the
 * resource configuration rather than from preferences.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

/**
 * One snapshot of the keyboard's settings.
 */
public final class SettingsValues {
    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay;
    /** The app has no setting for the preview animation: the view's own animation is used. */
    public final boolean mHasCustomKeyPreviewAnimationParams = false;
    public final float mKeyPreviewShowUpStartXScale = 1f;
    public final float mKeyPreviewShowUpStartYScale = 1f;
    public final int mKeyPreviewShowUpDuration = 0;
    public final float mKeyPreviewDismissEndXScale = 1f;
    public final float mKeyPreviewDismissEndYScale = 1f;
    public final int mKeyPreviewDismissDuration = 0;
    public final boolean mHasHardwareKeyboard;
    /** No voice key on the layouts: voice input is in the keyboard menu. */
    public final boolean mShowsVoiceInputKey = false;
    public final boolean mIsSplitKeyboardEnabled = false;
    public final boolean mStickerSuggestions;
    public final boolean mTextStickers;
    public final boolean mVibrationOn;
    private final boolean mShowBigmojiWatermark;
    private final boolean mAnimEmojiShare;

    public SettingsValues(SharedPreferences prefs, Resources res) {
        mKeyPreviewPopupOn = prefs.getBoolean(res.getString(R.string.pref_key_popup_on), res.getBoolean(R.bool.config_default_key_preview_popup));
        // The resource timeout is used both when the preference is missing and when its stored
        // string is not a number; for example, "abc" leaves the resource value in place.
        int delay = res.getInteger(R.integer.config_key_preview_linger_timeout);
        try {
            delay = Integer.parseInt(prefs.getString(res.getString(R.string.pref_key_preview_pop_delay), String.valueOf(delay)));
        } catch (NumberFormatException ignored) {
        }
        mKeyPreviewPopupDismissDelay = delay;
        Configuration conf = res.getConfiguration();
        // True only when a keyboard is attached and not hidden, so a device whose keys sit behind
        // a closed slide counts as having none.
        mHasHardwareKeyboard = conf.keyboard != Configuration.KEYBOARD_NOKEYS && conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        // Sticker suggestions and text stickers default to on when they were never set.
        mStickerSuggestions = prefs.getBoolean(res.getString(R.string.pref_key_sticker_predictions), true);
        mTextStickers = prefs.getBoolean(res.getString(R.string.pref_key_text_sticker), true);
        mVibrationOn = Settings.readVibrationEnabled(prefs, res);
        // The watermark defaults to off, while animated emoji sharing, on the next line, defaults
        // to on.
        mShowBigmojiWatermark = prefs.getBoolean(res.getString(R.string.pref_key_bigmoji_watermark), false);
        mAnimEmojiShare = prefs.getBoolean(res.getString(R.string.pref_key_anim_emoji), true);
    }

    public boolean isShowBigmojiWatermark() {
        return mShowBigmojiWatermark;
    }

    public boolean isAnimEmojiShare() {
        return mAnimEmojiShare;
    }
}
