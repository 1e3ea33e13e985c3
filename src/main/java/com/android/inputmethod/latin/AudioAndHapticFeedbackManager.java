/*
 * Holds one shared instance: init fills it with a context and a vibrator, then loads the click
 * sound into a SoundPool. setAudioFeedbackSound reads the sound switch and volume from the default
 * preferences and rebuilds the pool. performClickFeedback plays the loaded sound and vibrates for
 * the length stored in preferences. Until init has run, both methods do nothing.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.inputmethod.latin.settings.Settings;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.io.File;

/**
 * Plays the key click sound (the theme's or the default one, at the chosen volume) and the key
 * press vibration.
 */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();
    private static final int DEFAULT_VIBRATION_MS = 20;

    private Context mContext;
    private Vibrator mVibrator;
    private SoundPool mSoundPool;
    private int mSoundId;
    private boolean mSoundOn;
    private float mVolume;

    private AudioAndHapticFeedbackManager() {
    }

    public static void init(Context context) {
        // Keeps the application context when there is one, so the shared instance does not hold on
        // to the caller's own context.
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        sInstance.setAudioFeedbackSound();
    }

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    /** Reloads the click sound after the sound settings or the theme's sound changed. */
    public void setAudioFeedbackSound() {
        if (mContext == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Sound needs both the switch, which defaults to the resource value, and a non-empty sound
        // style; a missing style reads as the non-empty default and counts as on.
        mSoundOn = prefs.getBoolean("sound_on", mContext.getResources().getBoolean(R.bool.config_default_sound_enabled))
                && !TextUtils.isEmpty(prefs.getString("current_sound_style", "default_system_sound"));
        mVolume = prefs.getFloat("pref_keypress_sound_volume", 0.3f);
        // The old pool is released and the id cleared before anything else. Turning sound off
        // therefore also frees the loaded sound, and performClickFeedback stops playing.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
            mSoundId = 0;
        }
        if (!mSoundOn) {
            return;
        }
        mSoundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        String themeSound = KeyboardStorage.sdCardTheme != null ? KeyboardStorage.sdCardTheme.soundPath : null;
        // The theme's sound is used only when its path names an existing file; otherwise the
        // bundled default sound is loaded.
        if (!TextUtils.isEmpty(themeSound) && new File(themeSound).isFile()) {
            mSoundId = mSoundPool.load(themeSound, 1);
        } else {
            mSoundId = mSoundPool.load(mContext, R.raw.default_sound, 1);
        }
    }

    /** Click sound and vibration for one key press. */
    public void performClickFeedback() {
        // SoundPool loads in the background, so a press right after a reload may find the sound
        // not ready yet and stay silent.
        if (mSoundOn && mSoundPool != null && mSoundId != 0) {
            mSoundPool.play(mSoundId, mVolume, mVolume, 1, 0, 1f);
        }
        if (mContext != null && mVibrator != null && Settings.getInstance().getCurrent() != null
                && Settings.getInstance().getCurrent().mVibrationOn) {
            int ms = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getInt(mContext.getString(R.string.pref_key_vibration), -1);
            // A missing or non-positive stored length falls back to 20 ms; the default of -1 gives
            // 20.
            mVibrator.vibrate(ms > 0 ? ms : DEFAULT_VIBRATION_MS);
        }
    }
}
