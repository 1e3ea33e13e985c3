/*
 * Drives the voice key end to end under Robolectric. The test grants the microphone permission,
 * registers a recognition service, and registers a receiver that fills the language-details
 * broadcast's result extras with three tags. It then presses the voice key, opens the activity the
 * keyboard started, filters the list by a search term, clicks the one row left, and checks the
 * stored preferences, the toast and that the activity finishes. A second press must start
 * recognition in the stored tag and commit the first result. The other test opens the list with
 * the shared adapter cleared and no receiver answering.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ListAdapter;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.KeyboardJobsTest;
import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The voice-typing language list, offered by the keyboard's voice key until a language is picked; then the key
 * recognizes speech in it. The languages come from the speech service's answer to an ordered GET_LANGUAGE_DETAILS
 * broadcast; Robolectric has no speech service, so a receiver here answers as it does.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTypingJobTest {

    /**
     * Builds the list activity through its full create/start/resume setup and then drains the main
     * looper, so work the activity posts has run before the caller reads its views.
     */
    private static BEVoiceTypingLListActivity open(Intent intent) {
        BEVoiceTypingLListActivity activity = Robolectric.buildActivity(BEVoiceTypingLListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void voiceKeyOffersTheLanguagesThenRecognizesSpeechInTheOnePicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        // Adds a service that answers the recognition service interface, so the package manager
        // reports a speech service to the code under test.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // The receiver writes into the ordered broadcast's result extras, which
        // getResultExtras(true) creates if absent; the three tags mean the unfiltered list must
        // hold three rows.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = getResultExtras(true);
                extras.putStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES", new ArrayList<>(Arrays.asList("en-IN", "fr-FR", "de-DE")));
            }
        }, new IntentFilter("android.speech.action.GET_LANGUAGE_DETAILS"));
        // Starts the keyboard through the shared helper so LatinIME.lIme is set before the code
        // input below.
        new KeyboardJobsTest().startKeyboard();
        LatinIME.lIme.onCodeInput(Keyboard.CODE_SHORTCUT, -1, -1, false); // the voice key
        // The first press, with no language stored yet, starts the list activity; its queued
        // intent is taken and the activity is built from it.
        BEVoiceTypingLListActivity activity = open(shadowOf(app).getNextStartedActivity());
        assertEquals(3, activity.lst.getAdapter().getCount());
        // "fran" is not part of the tag "fr-FR", so the filter must match the displayed name; only
        // that row remains, leaving one item.
        activity.editsearch.setText("fran");
        ListAdapter adapter = activity.lst.getAdapter();
        assertEquals(1, adapter.getCount());
        // Clicking the row's voicerl_lang view must store the tag under lang_pos and the display
        // name under pos_lang, show the toast and finish the activity.
        adapter.getView(0, null, activity.lst).findViewById(R.id.voicerl_lang).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("fr-FR", prefs.getString("lang_pos", null));
        assertTrue(prefs.getString("pos_lang", ""), prefs.getString("pos_lang", "").startsWith("français"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Language Selected"));
        assertTrue(activity.isFinishing());

        // With a language stored, the same key starts recognition instead; the shadow keeps the
        // last recognizer intent, whose EXTRA_LANGUAGE must carry the stored tag.
        LatinIME.lIme.onCodeInput(Keyboard.CODE_SHORTCUT, -1, -1, false);
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("fr-FR", shadowOf(speech).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // Two hypotheses are fed back; only the first, "bonjour", may reach the editor, read from
        // up to 20 characters before the cursor.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("bonjour", "bon jour")));
        shadowOf(speech).triggerOnResults(results);
        assertEquals("bonjour", LatinIME.lIme.getCurrentInputConnection().getTextBeforeCursor(20, 0).toString());
    }

    @Test
    public void withoutASpeechServiceTheListStaysEmpty() {
        // The adapter is a static field, so a list filled by the other test would otherwise carry
        // over into this one.
        BEVoiceTypingLListActivity.adpt_voice_typing_list = null;
        BEVoiceTypingLListActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BEVoiceTypingLListActivity.class));
        assertNull(activity.lst.getAdapter());
        assertNull(activity.mLocaleList);
        activity.editsearch.setText("fran"); // searching an empty list does nothing
        assertNull(activity.lst.getAdapter());
    }
}
