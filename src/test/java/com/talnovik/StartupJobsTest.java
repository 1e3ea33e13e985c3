/*
 * Robolectric tests of the app's start-up path: application setup of storage folders, the
 * notification-open handler's three kinds of target, and the splash screen with and without a
 * remote config server. They also cover the first-run chain of welcome, permission, intro, data
 * copy, splash and the keyboard setup wizard. Each test builds its activity directly and reads the
 * next screen through nextScreen, which waits while background work runs. AppStart helpers sign
 * the package, go online, grant storage and tap through screens.
 */
package com.talnovik;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;

/** The application's start, notification taps, the splash and the first-run screens up to the wizard. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Tries up to 20 times, calling idle(500) between tries, and returns the first started intent
     * with a component. Intents without one, such as implicit view intents, are consumed and
     * skipped. Fails if none arrives in the 20 tries.
     */
    private static Intent nextScreen(Activity activity) {
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            idle(500);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
    }

    private static void allowStorage(Application app) {
        // Only READ_MEDIA_IMAGES is granted; the data-copy test needs it before building its
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void applicationStartMakesTheStorageFolders() {
        // The running application must be the same instance stored in the static mApp.
        assertTrue(MyKeyboardApplication.mApp == app);
        // The main storage path is also saved under the preference key Tmain_path.
        assertEquals(KeyboardStorage.mainPath, PreferenceManager.getDefaultSharedPreferences(app).getString("Tmain_path", null));
        assertTrue(new File(KeyboardStorage.themesPath).isDirectory());
        assertTrue(new File(KeyboardStorage.getTextStickerFontPath()).isDirectory());
        assertNotNull(MyKeyboardApplication.getTwinkles());
    }

    @Test
    public void notificationTapsOpenStoreWebOrSplash() throws Exception {
        // The handler is an inner class of the application, so its constructor takes the
        // application; it is opened by reflection and built against the live mApp.
        Constructor<MyKeyboardApplication.NotificationOpenHandler> c =
                MyKeyboardApplication.NotificationOpenHandler.class.getDeclaredConstructor(MyKeyboardApplication.class);
        c.setAccessible(true);
        MyKeyboardApplication.NotificationOpenHandler handler = c.newInstance(MyKeyboardApplication.mApp);
        // Three payloads: a Url- prefix followed by a package, a Web prefix followed by a page,
        // and no data at all.
        String[] keys = {"Url-com.other.app", "Web https://example.org/news", null};
        for (String key : keys) {
            JSONObject data = key == null ? null : new JSONObject().put("customkey", key);
            handler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(data),
                    new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        }
        // the newest start comes first
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://example.org/news", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.other.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void splashStoresBaseUrlAndGoesOnWithoutConfigOrAppOpenAd() throws Exception {
        AppStart.signPackage(app);
        AppStart.goOnline(app);
        // the app-open ad is asked for in the splash; the remote config server (R.string.app_uri_id) is not there
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowAppOpen", true).putBoolean("isAppOpenInSplash", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextScreen(splash);
        // With no config answer and an app-open ad requested in the splash, the splash still moves
        // on to the welcome screen.
        assertEquals(BEWelcomeActivity.class.getName(), next.getComponent().getClassName());
        String base = PreferenceManager.getDefaultSharedPreferences(app).getString("BASE_URL", "");
        // The stored base URL extends R.string.base_url by more than one character and ends with a
        // slash.
        assertTrue(base, base.startsWith(app.getString(R.string.base_url)) && base.endsWith("/") && base.length() > app.getString(R.string.base_url).length() + 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getInt("screenWidth", 0) > 0);
        assertTrue(splash.isFinishing());

        // This time the server listens on fixed port 8080 so the splash's config request is
        // answered.
        server.ContentServer.start(8080, new File("stubs/server/data")); // now the config answers
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        left.onBackPressed(); // before the answer: no screen follows
        // Twenty idle rounds give the config request time to return; pressing back first must stop
        // any screen from following, and the server is stopped before the check.
        for (int i = 0; i < 20; i++) idle(500);
        server.ContentServer.stop();
        assertTrue(shadowOf(left).getNextStartedActivity() == null);
    }

    @Test
    public void welcomeStartAsksPermissionAndPrivacyOpens() {
        BEWelcomeActivity welcome = Robolectric.buildActivity(BEWelcomeActivity.class).setup().get();
        tap(welcome, R.id.txt_privacy);
        assertEquals(BEPrivacyPolicyActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Start opens the permission screen and finishes the welcome screen.
        tap(welcome, R.id.iv_start);
        assertEquals(ZenvoBexActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void permissionGrantedOpensIntroDeniedCloses() {
        ZenvoBexActivity screen = Robolectric.buildActivity(ZenvoBexActivity.class).setup().get();
        tap(screen, R.id.btn_grant_permission);
        android.app.Fragment request = screen.getFragmentManager().findFragmentByTag("nabinbhandari.permissions");
        // Feeds request code 1 a denied result straight into the library's permission fragment; a
        // denial closes the screen.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ZenvoBexActivity.class).setup().get();
        tap(screen, R.id.btn_grant_permission);
        // Granting storage sends the user on to the intro and finishes the permission screen.
        AppStart.allowStoragePermission(screen);
        assertEquals(BEAppIntroActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void introEndsInTheDataCopy() {
        BEAppIntroActivity intro = Robolectric.buildActivity(BEAppIntroActivity.class).setup().get();
        AppStart.tapIntroNext(intro, 3);
        assertTrue(shadowOf(intro).getNextStartedActivity() == null); // three slides of four seen
        // The fourth Next tap ends the intro and starts the data copy.
        AppStart.tapIntroNext(intro, 1);
        assertEquals(BECopyDataActivity.class.getName(), nextScreen(intro).getComponent().getClassName());
    }

    @Test
    public void dataCopyFillsTheFoldersThenSplashMovesOnToTheWizard() throws Exception {
        allowStorage(app);
        BECopyDataActivity copy = Robolectric.buildActivity(BECopyDataActivity.class).setup().get();
        tap(copy, R.id.iv_ok);
        String font = app.getAssets().list("TextStickerFonts")[0];
        assertTrue(new File(KeyboardStorage.getTextStickerFontPath(), font).exists());
        File[] stickers = new File(KeyboardStorage.getStickerPath()).listFiles();
        // At least two sticker entries must be copied, each unzipped rather than left as a zip.
        assertTrue(stickers.length >= 2);
        for (File sticker : stickers) assertFalse(sticker.getName(), sticker.getName().endsWith(".zip")); // unzipped in place
        String chosen = PreferenceManager.getDefaultSharedPreferences(app).getString("altextstk", ""); // first file listed
        // The chosen text-sticker font preference must contain the name of one of the bundled font
        // assets.
        assertTrue(chosen, java.util.Arrays.asList(app.getAssets().list("TextStickerFonts")).stream().anyMatch(chosen::contains));
        Intent splash = nextScreen(copy);
        // The default true makes a missing extra fail; the copy must send isComeFresh as false.
        assertFalse(splash.getBooleanExtra("isComeFresh", true));
        AppStart.signPackage(app);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Once the data is copied, the splash goes to the keyboard SetupActivity instead of back
        // to the copy.
        assertEquals(SetupActivity.class.getName(), nextScreen(again).getComponent().getClassName()); // no bounce back to the copy
        BEAppIntroActivity intro = Robolectric.buildActivity(BEAppIntroActivity.class).setup().get();
        // After the copy, finishing the intro returns to the splash, not to the data copy.
        AppStart.tapIntroNext(intro, 4);
        assertEquals(SplashActivity.class.getName(), nextScreen(intro).getComponent().getClassName()); // nor from the intro
    }

    @Test
    public void privacyPolicyShowsTheBundledPageOffline() {
        BEPrivacyPolicyActivity privacy = Robolectric.buildActivity(BEPrivacyPolicyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.webView1);
        // Offline, the bundled policy page is loaded and a toast asks for a connection.
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }
}
