/*
 * Walks the app from its launcher activity to the main keyboard screen. It builds each started
 * activity in turn, records its texts and a PNG, performs the user's action from TAPS and follows
 * the next intent the screen starts. The other tests reuse its static helpers: idle and waitFor
 * advance the paused main looper alongside short real sleeps, tap waits until a view is shown, and
 * texts searches the visible view tree. The rest set Robolectric state the app reads (signature,
 * network, permissions, keyboard settings); start sets signature and network before the first
 * screen.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The start (README): runs the app the way Android would, from the manifest's launcher activity,
 * following each activity it starts; prints each screen's class and texts and saves a PNG of it
 * under target/screens/. Screens that wait for the user get the user's tap (TAPS); the storage
 * permission is granted and the keyboard enabled and selected as a user does in the system's dialogs.
 * The local content server (stubs/server) answers on the port of R.string.base_url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Screen class → what the user does there. */
    private static final Map<String, Consumer<Activity>> TAPS = new HashMap<>();

    static {
        // Keys are the activity class names that start looks up; a screen with no entry gets no
        // action and must move on by itself.
        TAPS.put("com.talnovik.BEWelcomeActivity", a -> tap(a, R.id.iv_start));
        TAPS.put("com.talnovik.ZenvoBexActivity", a -> {
            tap(a, R.id.btn_grant_permission);
            // The grant tap asks for storage; allowStoragePermission then answers as the system
            // dialog would.
            allowStoragePermission(a);
        });
        TAPS.put("com.talnovik.BEAppIntroActivity", a -> {
            tapIntroNext(a, 4);
        });
        TAPS.put("com.talnovik.BECopyDataActivity", a -> tap(a, R.id.iv_ok));
        TAPS.put("com.android.inputmethod.latin.setup.SetupActivity", a -> {
            tap(a, R.id.enableKbButton);
            ShadowDialog.getLatestDialog().dismiss(); // the prompt's OK opens the system's keyboard settings
            // The keyboard is made enabled between the two taps, so the activate tap reaches the
            // select step, and the selection is made before focus returns.
            enableKeyboard(a);
            tap(a, R.id.activateKbButton);            // the guide, then the system's keyboard picker
            selectKeyboard(a);
            a.onWindowFocusChanged(true);             // back from the picker
        });
    }

    @Test
    public void start() throws Exception {
        server.ContentServer.start(8080, new File("stubs/server/data"));
        Application app = RuntimeEnvironment.getApplication();
        signPackage(app);
        goOnline(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most 15 screens are followed; a null intent ends the loop and falls through to the
        // failure below.
        for (int step = 1; intent != null && step <= 15; step++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // Each screen is built from the exact intent that started it, so its extras arrive as
            // the app sent them.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Ten 300 ms steps give each screen 3 s of looper time.
            for (int i = 0; i < 10; i++) idle(300); // a moment for its lists to come from the server
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            for (TextView text : texts(root, null)) texts.append(" | ").append(text.getText());
            System.out.println("SCREEN " + step + ": " + name + texts);
            // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero size for
            // a view that was not laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Reaching the main screen ends the walk, after checking the premium switch and that
            // the app logged the expected ad app id under the AppId tag.
            if (name.endsWith(".KeyboardMainActivity")) {
                System.out.println("START: the main screen is reached");
                org.junit.Assert.assertTrue(new AppPreferences(app).isPremium()); // the remote config's premium switch and ad app id
                org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("AppId").stream()
                        .anyMatch(log -> log.msg.endsWith(": ca-app-pub-0000000000000000~0000000000")));
                return;
            }
            Consumer<Activity> user = TAPS.get(name);
            if (user != null) user.accept(activity);
            // Reset so the wait loop below runs until this screen starts another one with a
            // component.
            intent = null;
            for (int waited = 0; intent == null && waited < 40; waited++) { // screens move on by timers and HTTP
                idle(500);
                // Drains every recorded start: ones without a component, such as settings actions,
                // are only printed, and of the rest only the first is followed; 40 rounds of 500
                // ms allow 20 s of looper time.
                for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() == null) System.out.println("OPENED: " + next.getAction());
                    else if (intent == null) intent = next; // the newest comes first: it is the screen in front
                }
            }
        }
        throw new AssertionError("the main screen was not reached");
    }

    /** An installed package has a signing signature on a device; Robolectric's has none. */
    public static void signPackage(Application app) {
        // Sets the signatures on the package info the shadow package manager keeps for this
        // package, so callers of getPackageInfo see one.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    /** The state after the first run: storage allowed, the data copied by the first run's copy screen. */
    public static void firstRunDone(Application app) {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Running the copy screen to its OK leaves it starting its next screen, which is dropped
        // just after.
        copyData();
        Shadows.shadowOf(app).clearNextStartedActivities(); // the screen the copy screen went on to
    }

    /** The first run's data copy screen, left by its OK once it shows that the copy is done. */
    public static void copyData() {
        tap(Robolectric.buildActivity(com.talnovik.BECopyDataActivity.class).setup().get(), R.id.iv_ok);
    }

    /** A device online: its active network is validated (Robolectric's default one is not). */
    public static void goOnline(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // INTERNET together with VALIDATED makes the network count as online; the capabilities are
        // attached to the current active network.
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The user answers "Allow" in the system's permission dialog that the screen asked for. */
    public static void allowStoragePermission(Activity activity) {
        String[] asked = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Grants all three permissions to the application, whichever of them the screen asked for.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(asked);
        android.app.Fragment request = activity.getFragmentManager().findFragmentByTag("nabinbhandari.permissions");
        // If the screen added a fragment under that tag, it gets a result with request code 1 and
        // the first permission granted, as after the dialog; otherwise only the grants remain.
        if (request != null) request.onRequestPermissionsResult(1, new String[]{asked[0]}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
    }

    /** In the system's keyboard settings the user turns this app's keyboard (LatinIME) on. */
    public static void enableKeyboard(Context context) {
        InputMethodInfo ime = new InputMethodInfo(context.getPackageName(), "com.android.inputmethod.latin.LatinIME", "Bigmoji", null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, ime.getId());
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the setting and the manager's lists are set, so code that checks either one sees
        // the keyboard enabled.
        Shadows.shadowOf(manager).setInputMethodInfoList(Collections.singletonList(ime));
        Shadows.shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        idle(100);
    }

    /** In the system's keyboard picker the user chooses this app's keyboard. */
    public static void selectKeyboard(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/com.android.inputmethod.latin.LatinIME");
        // 600 ms of looper time lets the screens react to the new default before the caller
        // continues.
        idle(600);
    }

    /** Taps the view once it is shown (screens show their buttons after timers or background work). */
    public static void tap(Activity activity, int id) {
        // Up to 40 checks 500 ms apart allow 20 s of looper time; isShown needs the view and every
        // ancestor to be visible.
        for (int waited = 0; waited < 40; waited++) {
            View view = activity.findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                idle(100);
                return;
            }
            idle(500);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + ": " + activity.getResources().getResourceEntryName(id) + " is not shown");
    }

    /** Taps the intro's "next" button (the last button of its bottom bar) the given number of times. */
    public static void tapIntroNext(Activity activity, int times) {
        // Expects the content's first child to hold the bottom bar as its last child, and the next
        // button as the bar's last child; any other layout throws ClassCastException or
        // NullPointerException.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        for (int i = 0; i < times; i++) {
            ((Button) buttons.getChildAt(buttons.getChildCount() - 1)).performClick();
            idle(100);
        }
    }

    /** Lets the main thread run what is due, with a little real time for worker threads. */
    public static void idle(long millis) {
        try {
            // The real sleep is capped at 100 ms while the looper clock moves the full amount:
            // idle(500) sleeps 100 ms and runs every task due within the next 500 ms.
            Thread.sleep(Math.min(millis, 100));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Lets the main thread and worker threads run until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        // Each of the 100 rounds idles 200 ms, so the limit is about 10 s of real sleep and 20 s
        // of looper time.
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return;
            idle(200);
        }
        throw new AssertionError("not done after 10 s");
    }

    /** The shown text views under the view, in screen order: all that show a text, or those showing the given one. */
    public static List<TextView> texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        // A view that is not VISIBLE excludes its whole subtree, so nothing under it is returned.
        if (view.getVisibility() != View.VISIBLE) return found;
        // contentEquals compares character content, so styled texts match on their characters;
        // views with empty text are never returned.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (text == null || text.contentEquals(((TextView) view).getText()))) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(texts(group.getChildAt(i), text));
        }
        return found;
    }
}
