/*
 * Job tests for the main hub, KeyboardMainActivity, and the screens that its bottom bar, drawer
 * and activation banner start. Each test starts the hub after the first-run helper, acts on a
 * view, and reads the next started intent from the activity's shadow. next fails when nothing was
 * started, while the null checks cover the cases where nothing should start. The update check
 * points BASE_URL at a local server over a stub data folder. The activation test moves time
 * forward with idle so the banner's polling can see the keyboard get enabled and then selected.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.tap;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.texts;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.betutorial.BEHelpActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.about.BEAboutUsActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.BESearchThemeActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.BEMyThemesActivity;
import com.talnovik.BEPrivacyPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.ContentServer;

/** The main hub (bottom bar, drawer, activation banner) and the drawer's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * The shared Robolectric application, used for preferences, package info and the expected
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    private KeyboardMainActivity startMain() throws Exception {
        // The first-run helper runs before the hub is built, and the 500 ms idle afterwards lets
        // its delayed start-up work happen.
        AppStart.firstRunDone(app);
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        idle(500);
        return main;
    }

    private static Intent next(Activity activity) {
        // Each call consumes one started intent, so calls have to follow the clicks in the same
        // order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String screen(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    private static void drawerItem(KeyboardMainActivity main, int position) {
        // Rows are taken as child views of the list by position, so an index only works for a row
        // that has been laid out as a child.
        ViewGroup list = main.findViewById(R.id.list);
        list.getChildAt(position).performClick();
        idle(100);
    }

    @Test
    public void bottomBarAndSearchOpenTheirScreens() throws Exception {
        KeyboardMainActivity main = startMain();
        tap(main, R.id.iv_my_themes);
        assertEquals(BEMyThemesActivity.class.getName(), screen(main));
        tap(main, R.id.iv_setting);
        Intent settings = next(main);
        // The short class name is cut down to its last segment, so the check does not depend on
        // the settings package.
        assertEquals("BESettingsMainActivity", settings.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Opened from the hub, so isFromKb is false; the default of true makes a missing extra
        // fail.
        assertFalse(settings.getBooleanExtra("isFromKb", true));
        tap(main, R.id.iv_search_theme);
        assertEquals(BESearchThemeActivity.class.getName(), screen(main));
        tap(main, R.id.iv_fonts);
        assertTrue(screen(main).endsWith(".BEFontsActivity"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        KeyboardMainActivity main = startMain();
        // Row 0 is the current screen, so nothing starts.
        drawerItem(main, 0); // Themes: already here
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        drawerItem(main, 5);
        Intent sounds = next(main);
        assertTrue(sounds.getComponent().getClassName().endsWith(".BESoundListActivity"));
        // The sound list is opened with isFromKb false.
        assertFalse(sounds.getBooleanExtra("isFromKb", true));
        drawerItem(main, 13);
        assertTrue(screen(main).endsWith(".BEWallpaperActivity"));
        drawerItem(main, 19);
        Intent help = next(main);
        assertEquals(BEHelpActivity.class.getName(), help.getComponent().getClassName());
        Activity helpScreen = Robolectric.buildActivity(BEHelpActivity.class, help).setup().get();
        // After setup, the help screen shows at least some text.
        assertTrue(!texts(helpScreen.getWindow().getDecorView(), null).isEmpty());
    }

    @Test
    public void backAsksBeforeLeavingAndNoStays() throws Exception { // the exit sheet
        KeyboardMainActivity main = startMain();
        // Back first shows the exit sheet instead of finishing, and "No" hides it and keeps the
        // activity alive.
        main.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && !texts(sheet.getWindow().getDecorView(), "Are You Want to Exit?").isEmpty());
        texts(sheet.getWindow().getDecorView(), "No").get(0).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second back shows a new sheet; its "Yes" finishes the hub, checked after some idle
        // time.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").get(0).performClick();
        idle(400);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareAndRateFromTheDrawer() throws Exception {
        KeyboardMainActivity main = startMain();
        drawerItem(main, 16);
        Intent chooser = next(main);
        // Share goes through a chooser that wraps an ACTION_SEND whose text contains the package
        // name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        drawerItem(main, 17);
        // Rate opens the store's details page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), next(main).getDataString());
    }

    @Test
    public void checkForUpdateShowsTheDialogOnlyForANewerVersion() throws Exception {
        // The stub update file reports version 1 and the installed versionCode starts at 0, so the
        // first check shows the dialog.
        int port = ContentServer.start(0, new File("stubs/server/data")); // json/Update.json: version 1
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        KeyboardMainActivity main = startMain();
        drawerItem(main, 14);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog); // version 1 over installed 0
        ShadowDialog.getLatestDialog().dismiss();

        // Raising the installed versionCode to 1 makes the versions equal, so the second check
        // only shows a toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        drawerItem(main, 14);
        // The toast comes after the server's reply, so it is polled.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Already Updated...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOffersPrivacyContactAndRate() {
        BEAboutUsActivity about = Robolectric.buildActivity(BEAboutUsActivity.class).setup().get();
        tap(about, R.id.privacy_lyout);
        assertEquals(BEPrivacyPolicyActivity.class.getName(), screen(about));
        tap(about, R.id.contact_layout);
        // Contact opens a mailto to the app's email address string.
        assertEquals("mailto:" + app.getString(R.string.melons_email_address), next(about).getDataString());
        tap(about, R.id.rate_lyout);
        // Rate is started from the application context here, so its intent is read from the
        // application's shadow.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void activationBannerWaitsForTheKeyboardThenOffersThePicker() throws Exception {
        KeyboardMainActivity main = startMain();
        View banner = main.findViewById(R.id.activate_banner);
        tap(main, R.id.activate_banner); // not enabled: the system's keyboard settings open
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", next(main).getAction());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.onPause(); // the user is in the settings
        // A second of idle time with the keyboard still not enabled starts nothing.
        idle(1000);
        assertTrue(shadowOf(main).getNextStartedActivity() == null); // still polling
        // Once the keyboard is enabled, the polling brings the hub back to the front with
        // CLEAR_TOP within the next 300 ms.
        AppStart.enableKeyboard(main);
        idle(300);
        Intent back = next(main); // enabled: the screen comes back to the front, then the picker
        assertEquals(KeyboardMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        idle(600);
        AppStart.selectKeyboard(main);
        idle(600);
        // After the keyboard is selected, the banner is hidden.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
