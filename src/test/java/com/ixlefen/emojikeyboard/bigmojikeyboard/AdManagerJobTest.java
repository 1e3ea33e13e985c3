/*
 * Checks that two list screens, each with its banner slot switched on through default preferences,
 * hide the slot and still show a loaded list when no ad arrives. A local content server serves the
 * list data. The test points BASE_URL at the server, marks the network validated, then starts each
 * screen through startWithAd and waits for its list before checking.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.BEEffectListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects.BENewEffectsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.ContentServer;

/** A screen whose banner slot gets no ad hides the slot and shows its own content. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerJobTest {

    @After
    public void stopServer() {
        // Stops the content server after each test so its port and thread do not outlive the test.
        ContentServer.stop();
    }

    /** Starts a list screen whose ad slot the given preferences switch on, and waits for its list. */
    private static Activity startWithAd(Class<? extends Activity> screen, String slotKey, String network, String flag) throws Exception {
        // commit writes synchronously, so the screen finds the slot's network and flag when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(slotKey, network).putBoolean(flag, true).commit();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.gv_effects);
        // At least two items means the list has loaded from the server; waitFor fails after its
        // 100 polls if it never does.
        AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        return activity;
    }

    @Test
    public void adSlotsWithNoAdLeaveTheListsShown() throws Exception {
        // Port 0 lets the server take any free port, which it returns for BASE_URL.
        int port = ContentServer.start(0, new File("stubs/server/data"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        AppStart.goOnline(RuntimeEnvironment.getApplication());
        // An AdMob banner (effects) and an Ad Manager native ad (key-press effects).
        for (Activity activity : new Activity[]{
                startWithAd(BEEffectListActivity.class, "EffectBanner", "admob", "isAdmobBanner"),
                startWithAd(BENewEffectsActivity.class, "Effect1Banner", "adx", "isAdxNative")}) {
            RecyclerView list = activity.findViewById(R.id.gv_effects);
            assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
            assertTrue(list.getAdapter().getItemCount() >= 2);
            assertEquals(View.VISIBLE, list.getVisibility());
        }
    }
}
