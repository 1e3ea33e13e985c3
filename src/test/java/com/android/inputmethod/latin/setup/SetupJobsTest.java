/*
 * Drives the keyboard setup flow: the setup screen's back prompt, its enable and select steps with
 * the guide and settings intents they start, the guide screen's timed close, and the activating
 * dialog the main screen shows when started with show_loading. Each test builds its activity fresh
 * and moves the paused main looper only through AppStart.idle, so timer-driven steps happen only
 * when the test lets time pass. AppStart's enableKeyboard and selectKeyboard make the user's
 * choices in the system screens between steps.
 */
package com.android.inputmethod.latin.setup;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The keyboard enable/select wizard, its guide overlay and the "activating" dialog. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wizardEnablesThenSelectsThenOpensMainWithLoading() {
        // setup() runs the activity through create, start and resume, so its buttons and state
        // exist before the first tap.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.onBackPressed(); // leaving before it is done asks first
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(setup.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        tap(setup, R.id.activateKbButton); // not enabled yet: the select step does nothing
        assertEquals(SimpleSetupActivity.SetupState.USER_SHOULD_ENABLE_KEYBOARD, setup.mSetupState);
        tap(setup, R.id.enableKbButton);
        ShadowDialog.getLatestDialog().dismiss();
        // The looper moves 500 ms so the starts that follow the dismissed prompt have run before
        // they are read; the guide intent is taken first, then the settings one.
        idle(500);
        Intent guide = shadowOf(setup).getNextStartedActivity();
        assertEquals(100, guide.getIntExtra("guide_type", 0));
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(setup).getNextStartedActivity().getAction());

        // With the keyboard now in the enabled list, the same activate tap goes on to the select
        // step, whose guide carries type 200 instead of 100.
        AppStart.enableKeyboard(setup);
        tap(setup, R.id.activateKbButton);
        assertEquals(200, shadowOf(setup).getNextStartedActivity().getIntExtra("guide_type", 0));
        AppStart.selectKeyboard(setup);
        // Focus coming back is the return from the system picker; with the keyboard now the
        // default, this makes the screen open the main screen and finish.
        setup.onWindowFocusChanged(true);
        Intent main = shadowOf(setup).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("show_loading", false));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void guideShowsItsDialogAndClosesAfterFourSeconds() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class).putExtra("guide_type", 100)).setup().get();
        assertTrue(guide.gd.isShowing());
        // At 3000 ms the guide is still open; 1500 ms more (4500 in all) closes its dialog and
        // finishes it, so the close falls between those two marks.
        idle(3000);
        assertFalse(guide.isFinishing());
        idle(1500);
        assertFalse(guide.gd.isShowing());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void activatingDialogEndsActivatedAndItsOkClosesIt() throws Exception {
        // Grants storage and runs the copy screen first, so the main screen starts from the
        // after-first-run state.
        AppStart.firstRunDone(app);
        Robolectric.buildActivity(KeyboardMainActivity.class, new Intent(app, KeyboardMainActivity.class).putExtra("show_loading", true)).setup();
        // 4500 ms of looper time carries the dialog past the spinner's 4 s into its second
        // animation.
        idle(4500);
        ActivatingLoadingDialog dialog = (ActivatingLoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.animation_view.getVisibility()); // the spinner's 4 s are over
        assertEquals(View.VISIBLE, dialog.anim_view2.getVisibility());
        dialog.mDismissButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
