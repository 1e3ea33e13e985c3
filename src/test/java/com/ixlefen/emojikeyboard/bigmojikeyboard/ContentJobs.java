/*
 * Helpers shared by the content job tests, all working on the one Robolectric application.
 * startServer must run before a screen is opened, so the screen finds the stored BASE_URL and the
 * granted permissions when it starts. open builds and sets up an activity, item lays out a list to
 * find the view for a position, and themeId, count and pref read state for assertions.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;

/** Test helper for the content catalogue jobs: the local content server as the app's BASE_URL, a screen. */
public class ContentJobs {

    /** Starts the local content server, points the app at it and grants storage access as a user would. */
    public static String startServer() throws Exception {
        int port = server.ContentServer.start(0, new File("stubs/server/data"));
        String base = "http://127.0.0.1:" + port + "/key/";
        // commit writes at once, so the address is stored before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", base).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        AppStart.goOnline(RuntimeEnvironment.getApplication());
        return base;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // With no intent, an explicit one for the type with isFromKb false is built; setup() then
        // runs the activity through create, start and resume.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isFromKb", false);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The item view the list shows for an adapter position, laid out. */
    public static View item(RecyclerView list, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // lists show new pages after a delay
        // Exact 1080 by 20000 pixel bounds make the list bind children down to that height, so
        // only positions that fit in it can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildAdapterPosition(child) == position) return child;
        }
        throw new AssertionError("no item " + position + " of " + list.getChildCount());
    }

    /** The id of the keyboard theme in use, which names the per-theme preferences. */
    public static String themeId() {
        return MyKeyboardApplication.getKeyboardThemeFactory(RuntimeEnvironment.getApplication()).getEnabledAddOn().getId().toString();
    }

    public static int count(RecyclerView list) {
        // Zero while no adapter is set, so waitFor can poll a list before it is wired.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String pref(String key) {
        // A missing key comes back as the text "null".
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().get(key));
    }
}
