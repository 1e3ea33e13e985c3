/*
 * Drives the language-management screen through its expandable list, against a local content
 * server that serves dictionaries from stubs/server/data. Each test starts the server on a free
 * port, points the BASE_URL preference at it, and opens the activity with isFromKb false. Clicking
 * a language in the second group only records a service start, so addLanguage runs
 * BEDownloadService by hand with the recorded intent. The tests then check the download dialog,
 * the dictionary on disk, the enabled-language preferences and the subtype string read back after
 * the screen pauses.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ExpandableListView;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DictionaryPaths;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.ContentServer;

/** Languages and layouts: adding a language downloads its dictionary through BEDownloadService and writes the keyboard's subtypes. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {
    private Application app;
    private ActivityController<BELanguageManageActivity> controller;
    private BELanguageManageActivity activity;

    @Before
    public void open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick any free port; the returned number is the one BASE_URL must
        // carry.
        int port = ContentServer.start(0, new File("stubs/server/data"));
        // commit writes synchronously, so the URL is already stored when the activity is built on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        // drawer item 3 starts it with isFromKb=false
        controller = Robolectric.buildActivity(BELanguageManageActivity.class,
                new Intent(app, BELanguageManageActivity.class).putExtra("isFromKb", false)).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so it is stopped after every test to leave the next
        // start a clean state.
        ContentServer.stop();
    }

    /** Taps the language in the "all languages" group and runs the download service it starts. */
    private void addLanguage(String tag) {
        // The loop keeps the last match; a tag missing from allLanguages leaves -1, so callers
        // must pass a tag present in that list.
        int index = -1;
        for (int i = 0; i < activity.allLanguages.size(); i++) {
            if (activity.allLanguages.get(i).localeTag.equals(tag)) index = i;
        }
        ExpandableListView list = activity.findViewById(R.id.language_manage_list);
        // performItemClick takes a flat position, which counts group headers and the children of
        // expanded groups above the item, so the packed (group 1, child index) position is
        // converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, index));
        list.performItemClick(null, flat, 0);
        // The click only records the service intent; its "local" extra must carry the tapped tag.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(tag, service.getStringExtra("local"));
        // startCommand(0, 1) passes flags 0 and start id 1 and runs the service's start handling
        // synchronously on the test thread.
        Robolectric.buildService(BEDownloadService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void addingGermanDownloadsItsDictionaryAndGivesTheKeyboardItsLayout() throws Exception {
        // Before any language is added, the installed group holds only en_US, so de will become
        // its second child.
        assertEquals(1, activity.installedLanguages.size()); // the keyboard's current language, en_US
        addLanguage("de");
        // the service shows the screen's download dialog (it may already be closed by a quick download)
        assertEquals("Dictionary Downloading.", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // waitFor polls until the screen clears its dialog field, which these tests take as the
        // end of the download.
        waitFor(() -> activity.downloadDialog == null);
        assertTrue(LanguageUtils.isDictionaryDownloaded(app, "de"));
        assertEquals(2, activity.installedLanguages.size());
        ExpandableListView list = activity.findViewById(R.id.language_manage_list);
        // After the download the installed group is en_US then de, so child 1 of group 0 is de;
        // clicking its description opens the layout chooser.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.language_desc).performClick(); // de's layout
        android.widget.ListAdapter layouts = ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter();
        assertEquals(4, layouts.getCount()); // qwertz first, then qwerty, azerty, spanish
        // Position 2 in the order qwertz, qwerty, azerty, spanish is azerty, which is why the
        // expected string ends in de:azerty.
        layouts.getView(2, null, null).performClick();
        // The subtypes are read back only after the pause, the point at which the screen is
        // expected to have written them.
        controller.pause();
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("language_enabled_de", false));
        InputMethodSubtype[] subtypes = AdditionalSubtypeUtils.createAdditionalSubtypesArray(Settings.readCurrentSubtypes(prefs, app.getResources()));
        // The string is locale:layout pairs joined by semicolons, in order: the original en_US
        // with qwerty, then de with the chosen layout.
        assertEquals("en_US:qwerty;de:azerty", AdditionalSubtypeUtils.createPrefSubtypes(subtypes));
    }

    @Test
    public void aDictionaryTheServerLacksClosesTheDialogWithoutAFile() throws Exception {
        addLanguage("fr");
        // The type check stands in for a title check because the failure may already have closed
        // the dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog); // shown, then closed by the failure
        waitFor(() -> activity.downloadDialog == null);
        assertFalse(LanguageUtils.isDictionaryDownloaded(app, "fr"));
        // The language stays enabled even though no dictionary file was written.
        assertTrue(activity.enabledLocales.contains("fr")); // the language is added all the same
    }

    @Test
    public void theLastEnabledLanguageStaysOn() {
        ExpandableListView list = activity.findViewById(R.id.language_manage_list);
        // Child 0 of group 0 is en_US, the only installed language; tapping it is the attempt to
        // turn it off.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertTrue(activity.enabledLocales.contains("en_US"));
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("language_enabled_en_US", false));
    }

    @Test
    public void anInstalledDictionaryIsNotDownloadedAgain() throws Exception {
        // An existing es/es path under the dictionary folder counts as installed, so adding es
        // must open no download dialog.
        new File(DictionaryPaths.dictDirPath(app), "es/es").mkdirs();
        addLanguage("es");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
