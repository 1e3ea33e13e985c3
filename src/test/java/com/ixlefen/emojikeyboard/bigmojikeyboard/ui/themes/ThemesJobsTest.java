package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.fragments.ThemesHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** J15–J21: the theme home and its online tabs (local content server), theme detail download/apply, search, my themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void online() throws Exception {
        int port = ContentServer.start(0, new File("stubs/server/data"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        AppStart.goOnline(app);
        AppStart.firstRunDone(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 50; i++) {
            if (done.getAsBoolean()) return;
            idle(200);
        }
        throw new AssertionError("not done after 10 s");
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_theme_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private ThemesHomeFragment home(KeyboardMainActivity main) {
        return (ThemesHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_theme_home);
    }

    @Test
    public void onlineTabsListTheirThemesSkippingDownloadedOnes() { // J16, J17, J18
        new File(KeyboardStorage.getThemePath(), "cyan").mkdirs(); // already downloaded: not offered again
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        ThemesHomeFragment home = home(main);
        waitFor(() -> names(home.fancyFragment.themesRecycler).size() == 1 && names(home.simpleFragment.themesRecycler).size() == 2
                && names(home.animatedFragment.themesRecycler).size() == 2);
        assertEquals("[pink]", names(home.fancyFragment.themesRecycler).toString());
        assertEquals("[green, yellow]", names(home.simpleFragment.themesRecycler).toString());
        assertEquals("[purple, orange]", names(home.animatedFragment.themesRecycler).toString());
    }

    @Test
    public void homeCarouselOpensDetailThatDownloadsInstallsAndApplies() { // J15, J19
        KeyboardMainActivity main = Robolectric.buildActivity(KeyboardMainActivity.class).setup().get();
        ViewGroup carousel = home(main).getView().findViewById(R.id.carouselView);
        waitFor(() -> carousel.findViewById(R.id.imageView) != null);
        carousel.findViewById(R.id.imageView).performClick(); // the first special theme: blue
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView button = detail.findViewById(R.id.button_downloaddir);
        assertEquals("QUICK DOWNLOAD", button.getText().toString());
        detail.findViewById(R.id.lay_downloaddir).performClick();
        File folder = new File(KeyboardStorage.getThemePath(), "blue");
        waitFor(() -> "APPLY".contentEquals(button.getText()) && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(folder.isDirectory());
        assertTrue(new File(folder, "resources.json").exists());
        assertTrue(!new File(KeyboardStorage.getThemePath(), "blue.zip").exists());

        detail.findViewById(R.id.lay_downloaddir).performClick(); // APPLY
        Intent[] preview = new Intent[1];
        waitFor(() -> (preview[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BEKeyboardOpenTestActivity.class.getName(), preview[0].getComponent().getClassName());
        assertEquals("blue", preview[0].getStringExtra("theme_name"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("effect_new_path"));
    }
}
