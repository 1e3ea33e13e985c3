/*
 * Checks the helper screens the keyboard opens on a key press: which screen each case leads to and
 * how its dialog ends. press starts the keyboard through KeyboardJobsTest, feeds a key code to the
 * running LatinIME and builds whatever activity that started from the exact intent it sent. start
 * builds a prompt directly, with the new-task flag the service uses. The package manager, granted
 * permissions and SDK_INT are arranged before the key press, because that state decides which
 * screen opens.
 */
package com.android.inputmethod.latin.voice_dialog;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.speech.RecognitionService;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.KeyboardJobsTest;
import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdConfig;
import com.zenvobex.BERecordAudio_Permission;
import com.zenvobex.BEStorage_Permission_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The prompts the keyboard opens: the voice-input guide (voice key, no speech service), the record-audio prompt
 * (voice key, speech service, no microphone permission) and the storage prompt (emoji key, no storage permission).
 */
@RunWith(RobolectricTestRunner.class)
public class HelperPromptsJobTest {

    /**
     * Builds and fully sets up the activity without a key press, for checks of a prompt on its
     * own.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // the keyboard starts them from its service, in a new task
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The keyboard started under an editor; a key pressed on it; the screen it starts. */
    private static <T extends Activity> ActivityController<T> press(int key, Class<T> type) {
        new KeyboardJobsTest().startKeyboard();
        LatinIME.lIme.onCodeInput(key, -1, -1, false);
        // The keyboard is a service, so the started intent is recorded on the application's shadow
        // rather than an activity's; the assert fails if the key opened any other screen.
        Intent started = shadowOf(LatinIME.lIme.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Reusing the recorded intent keeps whatever extras and flags the keyboard put on it.
        return Robolectric.buildActivity(type, started).setup();
    }

    @Test
    public void voiceGuideShowsThenClosesItselfAfterFourSeconds() {
        ActivityController<VoiceDialogActivity> controller = press(Keyboard.CODE_SHORTCUT, VoiceDialogActivity.class); // no speech service here
        VoiceDialogActivity activity = controller.get();
        assertTrue(activity.gd.isShowing());
        assertFalse(AdConfig.facebookEnabledFlag); // no app-open ad over the guide
        assertTrue(!texts(activity.gd.getWindow().getDecorView(), "Voice typing").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(activity.gd.isShowing());
        assertFalse(activity.isFinishing());
        // Twenty 100 ms steps add 2 s (5 s in all) in short slices, so each step of the closing
        // animation runs before the checks.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the closing animation
        assertFalse(activity.gd.isShowing());
        assertTrue(activity.isFinishing());
        // Destroying the activity turns the flag back on, as the final assert shows.
        controller.destroy();
        assertTrue(AdConfig.facebookEnabledFlag);
    }

    @Test
    public void voiceKeyWithoutRecordAudioOpensItsPromptWhoseGrantAsksTheSystem() throws Exception {
        // Registers a service component with a filter for RecognitionService.SERVICE_INTERFACE, so
        // a speech service is found and the voice key, without microphone permission, goes to the
        // record-audio prompt.
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        BERecordAudio_Permission activity = press(Keyboard.CODE_SHORTCUT, BERecordAudio_Permission.class).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks the first shown view whose text equals the platform's OK string; texts also
        // returns buttons, because a Button is a TextView.
        texts(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent request = shadowOf(activity).getNextStartedActivity(); // the system permission prompt
        // The system's request intent lists the requested permissions under this extra; only its
        // first entry is checked.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertTrue(activity.isFinishing()); // the prompt closes with the dialog
    }

    @Test
    public void emojiKeyWithoutStorageOpensTheStoragePrompt() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the JVM, so the finally block restores
        // the host value even if the press fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29); // storage is asked for up to Android 12
        try {
            press(Keyboard.CODE_EMOJI, BEStorage_Permission_Activity.class);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void recordAudioNotNowClosesWithoutAsking() {
        BERecordAudio_Permission activity = start(BERecordAudio_Permission.class).get();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not now").get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started, so this button ends the screen without any request.
        assertNull(shadowOf(activity).getNextStartedActivity()); // no permission request
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAlreadyHeldOrStorageOnThisAndroidFinishAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(start(BERecordAudio_Permission.class).get().isFinishing());
        // storage counts as granted from Android 13 on (this host is 15): no dialog
        assertTrue(start(BEStorage_Permission_Activity.class).get().isFinishing());
        // Robolectric clears its dialog record between tests, so null here means neither screen
        // built a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
