package com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J44: the key-press Lottie effects from the content server; one downloaded and chosen for the theme. */
@RunWith(RobolectricTestRunner.class)
public class NewEffectsJobTest {

    @After
    public void stop() {
        server.ContentServer.stop();
    }

    @Test
    public void lottieEffectIsDownloadedAndApplied() throws Exception {
        startServer();
        BENewEffectsActivity activity = open(BENewEffectsActivity.class, null);
        waitFor(() -> count(activity.effectsRecyclerView) == 3); // off and the server's two
        item(activity.effectsRecyclerView, 1).findViewById(R.id.iv_image).performClick();
        waitFor(() -> PrefsHelper.getKeyboardThemeClickNewEffectId(activity, themeId()).equals("pop")); // a built-in theme keeps the name without ".json"
        assertTrue(new File(KeyboardStorage.mainPath + "effectNewPack/pop.json").length() > 0);
        assertEquals("pop", pref("effect_new_path_tmp"));
    }
}
