/*
 * Job test for the text-sticker colour list. It seeds the "altextcolor" preference with two
 * colours, opens BETextStkColorActivity, adds one colour through the picker dialog, and removes
 * rows from the top until only one is left. The list is read back with TextStickerPrefs after each
 * step, which checks the order of the entries as well as their number.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.color;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The text-sticker colour list: a colour added with the picker, one removed, the last one kept. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerColorJobTest {

    @Test
    public void coloursAreAddedAndRemoved() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The list is seeded before the activity opens, so the screen starts with these two
        // colours.
        TextStickerPrefs.saveList(new java.util.ArrayList<>(Arrays.asList("#000000", "#F44336")), "altextcolor", prefs.edit());
        BETextStkColorActivity activity = open(BETextStkColorActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), BETextStkColorActivity.class));
        assertEquals(2, count(activity.colorList));

        activity.findViewById(R.id.iv_addColor).performClick();
        // The picker is shown asynchronously; waiting for an AlertDialog in particular passes over
        // any other kind of dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the picker's green
        // Idling runs the work posted by the positive button before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The new colour is added at the end of the list.
        assertEquals(Arrays.asList("#000000", "#F44336", "#00FF00"), TextStickerPrefs.loadStringList("altextcolor", prefs));

        // Each removal hits row 0: the first two clicks drop #000000 and #F44336, and the third
        // would leave the list empty, so it is refused with a toast.
        item(activity.colorList, 0).findViewById(R.id.iv_remove_clr).performClick();
        item(activity.colorList, 0).findViewById(R.id.iv_remove_clr).performClick();
        item(activity.colorList, 0).findViewById(R.id.iv_remove_clr).performClick();
        assertEquals("Minimum 1 color required!", ShadowToast.getTextOfLatestToast());
        // Only the added colour remains.
        assertEquals(Arrays.asList("#00FF00"), TextStickerPrefs.loadStringList("altextcolor", prefs));
    }
}
