/*
 * Shared helpers for the editor job tests, run under Robolectric. serve() starts the local content
 * server on a port it reports back, grants storage and image permissions, calls AppStart.goOnline,
 * and stores the server's URL in default preferences under KeyboardBackground.baseUrlKey. The
 * online-background tests call it before opening any screen. lists() walks a view tree to find
 * filled RecyclerViews. item() blocks until a list has laid out enough children to return the one
 * asked for.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the DIY and LED editor job tests: the local content server, finding views. */
public final class DiyJobs {
    private DiyJobs() {
    }

    /** Starts the content server and points the app's BASE_URL at it; grants storage access. */
    public static SharedPreferences serve() throws Exception {
        // The URL below is built from the port this call returns, not from the 0 passed in.
        int port = server.ContentServer.start(0, new File("stubs/server/data"));
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the Robolectric shadow, so the app's permission checks report these as
        // held.
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
        AppStart.goOnline(app);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString(KeyboardBackground.baseUrlKey, "http://127.0.0.1:" + port + "/key/").commit();
        return prefs;
    }

    /** The shown RecyclerViews under a view whose adapter has items, in tree order. */
    public static List<RecyclerView> lists(View root) {
        List<RecyclerView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /**
     * Pre-order depth-first walk: a view is added before its children, which gives tree order. A
     * RecyclerView is also a ViewGroup, so lists nested inside it are found after it.
     */
    private static void collect(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), found);
        }
    }

    /** The shown item view at a position, once the list has laid it out. */
    public static View item(RecyclerView list, int position) {
        // The position is used as a child index, which matches the adapter position only while the
        // first item shown is position 0; position 3 waits for at least 4 laid-out children.
        AppStart.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /**
     * The decor view is the top of the window's tree, so a search from it also covers views
     * outside the content view.
     */
    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
