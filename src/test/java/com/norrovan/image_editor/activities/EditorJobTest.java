/*
 * Robolectric tests that drive the sticker screens into the image editor and check what it
 * produces, backed by a local content server started before each test and stopped after it. Each
 * test first lays down personal pack 1000 through the first-run data copy. It then walks home,
 * gallery and editor by replaying each started intent into a built activity. The tests cover text
 * and image layers with blur and export into the pack, transliteration through the server, and
 * font and clip-art downloads, including a font the server lacks. Server URLs go into the
 * transliteration setting or the BASE_URL preference before the editor is opened.
 */
package com.norrovan.image_editor.activities;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.texts;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.BEGalleryStickerActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.BEStickerHomeActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerJobTest;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.StickerContentProvider;
import com.norrovan.image_editor.editor.ImageLayer;
import com.norrovan.image_editor.editor.TextLayer;
import com.norrovan.image_editor.fragments.BlurImageFragment;
import com.norrovan.image_editor.utils.TransliterationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.ContentServer;

/** The personal sticker pack and the sticker editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobTest {
    int port;

    @Before
    public void startServer() throws Exception {
        // Files are served from the stubs folder relative to the working directory; the returned
        // port is kept for the URLs below.
        port = ContentServer.start(0, new File("stubs/server/data"));
        StickerJobTest.online();
        // Registers the sticker content provider with Robolectric so queries against it resolve
        // inside the test.
        Robolectric.setupContentProvider(StickerContentProvider.class);
        // Both permissions are granted on the shadow application up front, so permission checks
        // for them pass without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test's start runs against a new server.
        ContentServer.stop();
    }

    /**
     * Drains the source activity's started-intent queue, discarding intents for other classes
     * until one targets type, and fails the test if the queue runs out. It builds the target with
     * that same intent, so extras the source added reach it; any intents after the match stay
     * queued.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(type.getName())) next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The personal pack "1000" as the first run's data copy lays it down, with its one sticker 1000.webp. */
    static void personalPack() throws Exception {
        com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.copyData();
    }

    @Test
    public void personalPackCreatesAStickerWithTextInTheEditor() throws Exception {
        personalPack();
        BEStickerHomeActivity home = StickerJobTest.openFromMain();
        home.findViewById(R.id.ll_add_personal_stickers).performClick();
        BEGalleryStickerActivity gallery = follow(home, BEGalleryStickerActivity.class);
        gallery.findViewById(R.id.iv_create_stk).performClick();
        // Peeked, not taken, so follow can still consume it below; the same intent is later used
        // to hand the editor's result back to the gallery.
        Intent open = shadowOf(gallery).peekNextStartedActivity();
        assertEquals("BASIC_IMAGE_SQUARE", open.getStringExtra("com.norrovan.image_editor.editor.EditorLayoutPreset"));
        EditorActivity editor = follow(gallery, EditorActivity.class);
        // Runs work posted to the main looper during the editor's setup, so its button panel is in
        // place before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.editor.llButtonPanelControls.getChildAt(0).performClick(); // the Text button
        View done = editor.findViewById(R.id.imgDoneButton);
        // Done with an empty text field must show the toast and add no layer.
        done.performClick(); // nothing typed yet
        assertEquals("Text can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.editor.getLayers().size());
        ((EditText) editor.findViewById(R.id.etTextContent)).setText("Hello sticker");
        done.performClick();
        assertEquals(1, editor.editor.getLayers().size());
        assertTrue(editor.editor.getLayers().get(0) instanceof TextLayer);
        // Child 1 starts an image picker; the test answers it with RESULT_OK and a one-item list
        // pointing at the seeded sticker instead of showing a picker.
        editor.editor.llButtonPanelControls.getChildAt(1).performClick(); // the Image button: the picker returns the seeded sticker
        String seeded = new File(KeyboardStorage.getCustomStickerPath(), "1000/1000.webp").getPath();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages",
                new java.util.ArrayList<>(java.util.List.of(new com.nguyenhoanglam.imagepicker.model.Image(1, "1000.webp", seeded)))));
        // The picked image becomes the second layer, after the text layer at index 0.
        assertEquals(2, editor.editor.getLayers().size());
        ImageLayer image = (ImageLayer) editor.editor.getLayers().get(1);
        // The bitmap arrives asynchronously, so the test polls for it before touching the layer's
        // blur options.
        waitFor(() -> image.bitmap != null); // loaded from the picked file
        // Child 1 of the layer's blur options opens the advanced blur fragment under the tag
        // looked up next.
        image.llLayerBlurOptionsDialogView.getChildAt(1).performClick(); // its advanced blur
        BlurImageFragment blur = (BlurImageFragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_blur_image");
        // The fragment's fields are read by reflection; polling waits until the image is imported
        // into its blur view.
        waitFor(() -> ReflectionHelpers.getField(blur, "blurView") != null); // imported
        blur.getView().findViewById(R.id.restore_btn).performClick();
        // Restore shows the overlay image as a guide.
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(blur, "overlayImage")).getVisibility()); // the green guide
        blur.getView().findViewById(R.id.btn_back).performClick();
        // Leaving the blur fragment asks for confirmation, answered by the dialog's YES button.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").get(0).performClick();
        editor.editor.llButtonPanelExportButton.performClick();
        // Export opens a dialog whose SAVE button writes the sticker and finishes the editor.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SAVE").get(0).performClick();
        File pack = new File(KeyboardStorage.getCustomStickerPath(), "1000");
        waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The new sticker takes the next number after the seeded 1000, so 1001.webp appears in the
        // pack folder.
        assertTrue(new File(pack, "1001.webp").exists());
        // The pack list contents.json sits one level up, beside the pack folders, and must name
        // the new file.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(pack.getParentFile(), "contents.json").toPath())).contains("\"image_file\": \"1001.webp\""));
        // back in the gallery, the new sticker is listed
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((android.widget.GridView) gallery.findViewById(R.id.gv_stickers)).getAdapter().getCount());
    }

    @Test
    public void editorTextIsTransliteratedThroughTheServer() throws Exception {
        personalPack();
        // Points transliteration at the local server before the editor opens.
        TransliterationManager.setTransliterationUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/inputtools/request");
        EditorActivity editor = openEditor();
        editor.editor.llButtonPanelControls.getChildAt(0).performClick(); // the Text button
        android.widget.Spinner language = editor.findViewById(R.id.spLanguage);
        // Picks HINDI by its display name; if no item matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < language.getCount(); i++) {
            if (language.getItemAtPosition(i).toString().equals("HINDI")) language.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = editor.findViewById(R.id.etTextContent);
        input.setText("hello namaste abc1"); // a word the server has no answer for, or with a digit, is left as typed
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionStart(), " "); // the space typed last sends the words before it
        // The request runs asynchronously, so the test polls until the expected transliterated
        // word is in the field.
        waitFor(() -> input.getText().toString().contains("\u0928\u092e\u0938\u094d\u0924\u0947"));
        assertTrue(input.getText().toString().startsWith("hello \u0928\u092e\u0938\u094d\u0924\u0947 abc1"));
        android.widget.LinearLayout suggestions = editor.findViewById(R.id.llTransliterationSuggestions);
        assertEquals(4, suggestions.getChildCount()); // the server's three suggestions, then the word as typed
    }

    /** Opens the editor from the main screen, as the user goes. */
    static EditorActivity openEditor() throws Exception {
        // Same path as the first test without the preset check; the tests that call it lay down
        // the personal pack first.
        BEStickerHomeActivity home = StickerJobTest.openFromMain();
        home.findViewById(R.id.ll_add_personal_stickers).performClick();
        BEGalleryStickerActivity gallery = follow(home, BEGalleryStickerActivity.class);
        gallery.findViewById(R.id.iv_create_stk).performClick();
        EditorActivity editor = follow(gallery, EditorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Opens the editor's text input and its font dialog's Inbuilt tab. */
    static com.norrovan.image_editor.fragments.InbuiltFontFragment openInbuiltFonts(String language) throws Exception {
        EditorActivity editor = openEditor();
        editor.editor.llButtonPanelControls.getChildAt(0).performClick(); // the Text button
        android.widget.Spinner spinner = editor.findViewById(R.id.spLanguage);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(language)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The font family chooser opens SelectFontFamilyDialog under the tag read below, after the
        // looper is idled.
        editor.findViewById(R.id.llChooseFontFamily).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.norrovan.image_editor.fragments.SelectFontFamilyDialog dialog = (com.norrovan.image_editor.fragments.SelectFontFamilyDialog)
                editor.getSupportFragmentManager().findFragmentByTag("fragment_select_font_family_direct");
        // Switches the dialog to its Inbuilt tab and returns that tab's fragment once the looper
        // has run.
        dialog.inbuiltTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.inbuiltFragment;
    }

    @Test
    public void editorFontsDownloadFromTheServer() throws Exception {
        personalPack();
        // Font and clip-art downloads use the BASE_URL preference, set here to the server's /key/
        // path before the editor opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        com.norrovan.image_editor.fragments.InbuiltFontFragment fonts = openInbuiltFonts("ENGLISH");
        // No English fonts are present yet, so the download icon is shown.
        assertEquals(View.VISIBLE, fonts.downloadIcon.getVisibility());
        fonts.downloadIcon.performClick();
        File config = new File(KeyboardStorage.getCustomFontPath(), "english/configuration.json");
        // Done when the archive is unpacked into english/ and the font grid replaces the download
        // state.
        waitFor(() -> config.exists() && fonts.fontGrid.getVisibility() == View.VISIBLE);
        assertTrue(new File(KeyboardStorage.getCustomFontPath(), "english/font1.ttf").exists());
    }

    @Test
    public void editorClipArtsDownloadFromTheServer() throws Exception {
        personalPack();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        EditorActivity editor = openEditor();
        // Child 3 of the button panel is the Clip Art button, opening SelectClipArtFragment under
        // its tag.
        editor.editor.llButtonPanelControls.getChildAt(3).performClick(); // the Clip Art button
        shadowOf(Looper.getMainLooper()).idle();
        com.norrovan.image_editor.fragments.SelectClipArtFragment picker = (com.norrovan.image_editor.fragments.SelectClipArtFragment)
                editor.getSupportFragmentManager().findFragmentByTag("fragment_select_clip_art");
        // A click on item 0 selects the first category; no view is passed because the list's
        // handler is only given position 0.
        picker.categoryListView.performItemClick(null, 0, 0); // Animals, not downloaded yet
        picker.getView().findViewById(R.id.llDownloadArchiveFileButton).performClick();
        // The downloaded Animals archive gives two clip arts; the test waits for the list to reach
        // that size.
        waitFor(() -> picker.clipArts.size() == 2);
        assertTrue(new File(com.norrovan.boilerplate.utils.FbbFileSystem.getClipArtsDir(), "Animals/icon.png").exists());
    }

    @Test
    public void editorFontMissingOnTheServerLeavesTheDownloadButton() throws Exception {
        personalPack();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        com.norrovan.image_editor.fragments.InbuiltFontFragment hindi = openInbuiltFonts("HINDI");
        hindi.downloadIcon.performClick(); // the server has no hindi.zip: the download fails, the button stays
        // The download's progress dialog being dismissed marks the failed attempt as over.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, hindi.downloadIcon.getVisibility());
        // A failed download leaves no configuration file behind.
        assertTrue(!new File(KeyboardStorage.getCustomFontPath(), "hindi/configuration.json").exists());
    }
}
