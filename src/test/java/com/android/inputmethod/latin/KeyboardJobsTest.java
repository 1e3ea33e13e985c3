package com.android.inputmethod.latin;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.idle;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.texts;
import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ContentJobs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEKeyboardSwitcher2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiRecyclerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif.GifSearchAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerHistory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerPackLoader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji.KaomojiFlowAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji.KaomojiHistory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerGridAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.setting.BESettingPageSelectorView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerSearchManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerSearchView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.setting.BESettingPageThemeView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.ContentServer;

/**
 * The keyboard (the input method service) started as Android starts it, typing into an EditText of an activity:
 * its keys, its quick-text pages and its menu pages, each result read back from the editor or the preferences.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardJobsTest {
    Activity activity;
    EditText edit;
    ClipData received;
    LatinIME ime;
    View inputView;
    BEKeyboardSwitcher2 switcher;
    SharedPreferences prefs;

    @Before
    public void startKeyboard() {
        MyKeyboardApplication.isInSearchMode = false; // static: left by an earlier test
        MyKeyboardApplication.isInTranslatorMode = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        edit = new EditText(activity);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received = payload.getClip();
            return null;
        });
        com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.copyData();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(edit, new LinearLayout.LayoutParams(-1, -2));
        root.addView(inputView);
        activity.setContentView(root);
        edit.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection ic = edit.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.chat";
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ReflectionHelpers.ClassParameter.from(InputConnection.class, ic),
                ReflectionHelpers.ClassParameter.from(EditorInfo.class, editorInfo),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        ime.onStartInputView(editorInfo, false);
        idle(0);
        switcher = BEKeyboardSwitcher2.getInstance();
    }

    @After
    public void stop() {
        ContentServer.stop();
    }

    // The keyboard view sits below the editor at its own height; a touch on its 'q' key and key codes type.
    @Test
    public void keysTypedOnTheKeyboardViewReachTheEditor() {
        View keys = switcher.getMainKeyboardView();
        assertTrue(keys.isShown());
        assertEquals(switcher.getKeyboard().mOccupiedHeight, keys.getHeight());
        assertTrue(inputView.getHeight() < activity.getWindow().getDecorView().getHeight() - edit.getHeight());
        tap(switcher.getKeyboard().getKey('q'));
        ime.onCodeInput('i', 10, 10, false);
        ime.onCodeInput(Keyboard.CODE_DELETE, 10, 10, false);
        ime.onCodeInput('w', 10, 10, false);
        assertEquals("qw", edit.getText().toString());
        ime.onCodeInput(Keyboard.CODE_DELETE, 10, 10, false);
        ime.onCodeInput(Keyboard.CODE_DELETE, 10, 10, false);
        ime.onCodeInput(Keyboard.CODE_DELETE, 10, 10, false); // one more than there is: nothing to delete
        assertEquals("", edit.getText().toString());
    }

    // With no theme chosen, letters are drawn in the default palette's label colour (white), so they show.
    @Test
    public void keyLabelsShowUnderTheDefaultTheme() {
        View keys = switcher.getMainKeyboardView();
        Bitmap bitmap = Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888);
        keys.draw(new android.graphics.Canvas(bitmap));
        Key q = switcher.getKeyboard().getKey('q');
        int label = 0;
        for (int x = q.getX(); x < q.getX() + q.getWidth(); x++) {
            for (int y = q.getY(); y < q.getY() + q.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == android.graphics.Color.WHITE) label++;
            }
        }
        assertTrue(label > 10);
    }

    // Emoji are text cells; one held down is sent big, drawn as an image, to the editor.
    @Test
    public void emojiHeldDownIsSentAsBigImage() {
        ime.onCodeInput(Keyboard.CODE_EMOJI, 10, 10, false);
        idle(0);
        android.widget.TextView cell = findView(findList(inputView, EmojiRecyclerAdapter.class).getChildAt(0), android.widget.TextView.class);
        assertEquals("\uD83D\uDE00", cell.getText().toString());
        cell.performLongClick();
        waitFor(() -> received != null);
        assertTrue(received.getDescription().getMimeType(0).startsWith("image/"));
    }

    // An emoji tapped on the emoji page is typed and heads the recent emoji.
    @Test
    public void emojiTappedIsTypedAndRemembered() {
        ime.onCodeInput(Keyboard.CODE_EMOJI, 10, 10, false);
        idle(0);
        RecyclerView list = findList(inputView, EmojiRecyclerAdapter.class);
        clickIn(list.getChildAt(1));
        idle(0);
        String typed = edit.getText().toString();
        assertTrue(typed.length() > 0);
        assertTrue(prefs.getString("HistoryQuickTextKey_encoded_history_key", "").startsWith(typed));
    }

    // A recent sticker tapped on the sticker page is committed to the editor as content.
    @Test
    public void stickerTappedIsCommittedAsContent() throws Exception {
        File sticker = new File(ime.getExternalFilesDir(null), "cat.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putString("sticker_history_key", "7,cat," + sticker.getPath() + ",").commit();
        ime.onCodeInput(Keyboard.CODE_EMOJI, 10, 10, false);
        pager().setCurrentItem(1);
        idle(0);
        RecyclerView grid = findList(inputView, StickerGridAdapter.class);
        clickIn(grid.getChildAt(1));
        waitFor(() -> received != null);
        assertEquals("content", received.getItemAt(0).getUri().getScheme());
        assertTrue(received.getItemAt(0).getUri().getPath().endsWith("cat.png"));
    }

    // Each pack folder gets the stickers of all its sub-folders, and a pack with none (only its package.json) gets none.
    @Test
    public void stickerPacksKeepTheirOwnStickers() throws Exception {
        for (String path : new String[]{"a/one/1.webp", "a/two/2.webp", "b/package.json"}) {
            File file = new File(KeyboardStorage.getStickerPath(), path);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        for (StickerAddOn pack : StickerPackLoader.loadStickerPacks(ime)) counts.put(pack.getName(), pack.getStickerPack().getStickers().size());
        assertEquals(2, (int) counts.get("a"));
        assertEquals(0, (int) counts.get("b"));
    }

    // A sticker whose name holds a comma is sent: the history still reads back.
    @Test
    public void stickerHistoryReadsBackAfterANameWithAComma() {
        StickerHistory history = new StickerHistory(prefs);
        history.addRecord("/b.webp", 2, "Hi, there");
        history.addRecord("/a.webp", 1, "cat");
        assertEquals("cat", new StickerHistory(prefs).getHistory().get(0).name);
    }

    // A kaomoji tapped on the kaomoji page is typed; the recent ones read back whole, commas and all.
    @Test
    public void kaomojiTappedIsTyped() {
        new KaomojiHistory(prefs).add("(,,>﹏<,,)");
        ime.onCodeInput(Keyboard.CODE_EMOJI, 10, 10, false);
        pager().setCurrentItem(4);
        idle(0);
        clickIn(findList(inputView, KaomojiFlowAdapter.class).getChildAt(0));
        idle(0);
        assertEquals("(,,>﹏<,,)", edit.getText().toString()); // the recent page comes first
    }

    // Select all, copy, move to the end and paste on the selector page.
    @Test
    public void selectorSelectsCopiesAndPastes() {
        edit.setText("abc");
        edit.setSelection(3);
        BESettingPageSelectorView selector = (BESettingPageSelectorView) openMenuPage(R.string.str_kb_menu_selector);
        selector.findViewById(R.id.ll_select_all).performClick();
        assertEquals(0, edit.getSelectionStart());
        assertEquals(3, edit.getSelectionEnd());
        selector.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        edit.setSelection(3);
        selector.findViewById(R.id.ll_paste).performClick();
        assertEquals("abcabc", edit.getText().toString());
    }

    // The GIF page shows the local server's trending GIFs; a tapped GIF reaches the editor as content;
    // the search field typed with the keyboard finds the GIF named so.
    @Test
    public void gifPageShowsTrendingAndSearchResults() throws Exception {
        int port = startServer();
        ime.onCodeInput(Keyboard.CODE_EMOJI, 10, 10, false);
        pager().setCurrentItem(2);
        waitFor(() -> findList(inputView, GifSearchAdapter.class) != null);
        RecyclerView trending = findList(inputView, GifSearchAdapter.class);
        assertEquals(4, trending.getAdapter().getItemCount());
        assertTrue(trending.getHeight() > 0); // the grid has room under the page's tabs
        clickIn(trending.getChildAt(0));
        waitFor(() -> received != null);
        assertEquals("image/gif", received.getDescription().getMimeType(0));

        inputView.findViewById(R.id.gif_search).performClick();
        ime.onCodeInput(Keyboard.CODE_ENTER, 10, 10, false); // an empty search asks nothing
        for (char c : "kit".toCharArray()) ime.onCodeInput(c, 10, 10, false);
        ime.onCodeInput(Keyboard.CODE_ENTER, 10, 10, false);
        View search = inputView.findViewById(R.id.gif_search_view);
        waitFor(() -> findList(search, GifSearchAdapter.class) != null);
        assertEquals(1, findList(search, GifSearchAdapter.class).getAdapter().getItemCount());
        assertEquals("", edit.getText().toString());
    }

    // An emoji art pack in the app's folder gets its page; a tapped art is typed.
    @Test
    public void emojiArtTappedIsTyped() throws Exception {
        File pack = new File(KeyboardStorage.getEmojiArtPath(), "hearts");
        pack.mkdirs();
        java.nio.file.Files.write(new File(pack, "hearts.json").toPath(),
                "{\"artInfo\":[{\"artid\":\"(>‿<)♥\"},{\"artid\":\"♥‿♥\"}]}".getBytes("UTF-8"));
        ime.onCodeInput(Keyboard.CODE_EMOJI, 10, 10, false);
        pager().setCurrentItem(3);
        idle(0);
        ViewPager arts = findPager(inputView, com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.EmojiArtPagerAdapter.class);
        assertEquals(2, arts.getAdapter().getCount()); // the custom page and the pack
        arts.setCurrentItem(1);
        idle(0);
        RecyclerView list = findList(inputView, com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.EmojiArtTextAdapter.class);
        assertEquals(2, list.getAdapter().getItemCount());
        findView(list.getChildAt(1), com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.BEMyEmojiTextView.class).performClick();
        assertEquals("♥‿♥", edit.getText().toString());
    }

    // Menu items open their page or screen; an effect toggle with no effect chosen is refused.
    @Test
    public void menuItemsOpenTheirPagesAndScreens() {
        assertTrue(openMenuPage(R.string.str_kb_menu_theme) instanceof BESettingPageThemeView);
        openMenuPage(R.string.str_kb_menu_setting);
        android.content.Intent started = shadowOf(ime.getApplication()).getNextStartedActivity();
        assertEquals(com.ixlefen.emojikeyboard.bigmojikeyboard.setting.BESettingsMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromKb", false));
        openMenuPage(R.string.str_kb_menu_effect1);
        assertEquals("Select effect from list...!", ShadowToast.getTextOfLatestToast());
        String themeId = MyKeyboardApplication.getKeyboardThemeFactory(ime).getEnabledAddOn().getId().toString();
        assertTrue(!PrefsHelper.isThemeOldEffectEnabled(ime, themeId));
    }

    // A style chosen on the cool font page is kept.
    @Test
    public void coolFontChosenStyleIsKept() {
        View page = openMenuPage(R.string.str_kb_menu_fancy_font);
        RecyclerView styles = page.findViewById(R.id.setting_page_content);
        clickIn(styles.getChildAt(3));
        assertEquals("cool_font_3", PrefsHelper.getCurrentCoolFontStyle(ime, ""));
    }

    // Two saved clips listed on the clipboard page: the first pasted, the second deleted.
    @Test
    public void clipboardPagePastesAndDeletes() {
        PrefsHelper.setCurrentEncryptionClipboard(ime,
                new java.util.ArrayList<>(java.util.Arrays.asList("see you at 6", "call me")));
        View page = openMenuPage(R.string.str_kb_menu_clipboard);
        RecyclerView clips = page.findViewById(R.id.setting_page_content);
        assertEquals(4, clips.getAdapter().getItemCount()); // and the two tips of the first showing
        clips.getChildAt(0).findViewById(R.id.item_clipboard_group_parent).performClick();
        idle(0);
        clips.getChildAt(0).findViewById(R.id.item_paste).performClick();
        assertEquals("see you at 6", edit.getText().toString());
        clips.getChildAt(1).findViewById(R.id.item_delete).performClick();
        idle(0);
        assertEquals(3, PrefsHelper.getCurrentEncryptionClipboard(ime).size());
        assertEquals("see you at 6", PrefsHelper.getCurrentEncryptionClipboard(ime).get(0));
    }

    // Text copied in another app heads the clipboard page's list and pastes from there.
    @Test
    public void copiedTextIsListedOnTheClipboardPageAndPastes() {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("note", "see you at 6"));
        View page = openMenuPage(R.string.str_kb_menu_clipboard);
        RecyclerView clips = page.findViewById(R.id.setting_page_content);
        clips.getChildAt(0).findViewById(R.id.item_clipboard_group_parent).performClick();
        idle(0);
        clips.getChildAt(0).findViewById(R.id.item_paste).performClick();
        assertEquals("see you at 6", edit.getText().toString());
    }

    // The height item opens the resize popup; a height chosen on it is kept as a scale in the preferences.
    @Test
    public void resizePopupKeepsHeightScale() {
        int before = switcher.getMainKeyboardView().getHeight();
        openMenuPage(R.string.str_kb_menu_height);
        View popup = findView(inputView, com.ixlefen.emojikeyboard.bigmojikeyboard.view.BEResizeView.class);
        assertTrue(popup.isShown());
        android.widget.SeekBar bar = findView(popup, android.widget.SeekBar.class);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax(), true);
        idle(0);
        float scale = prefs.getFloat("pref_keyboard_height_scale", 0);
        assertTrue(scale > 1);
        assertTrue(switcher.getKeyboard().mOccupiedHeight > before);
    }

    int startServer() throws java.io.IOException {
        int port = ContentServer.start(0, new File("stubs/server/data"));
        prefs.edit().putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        return port;
    }

    static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static ViewPager findPager(View v, Class<?> adapter) {
        if (v instanceof ViewPager && adapter.isInstance(((ViewPager) v).getAdapter())) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    // A downloaded theme tapped on the theme page becomes the keyboard's theme, its colours read from its resources.json.
    @Test
    public void themeChosenOnThemePageChangesTheKeyboard() throws Exception {
        File themes = new File(KeyboardStorage.getThemePath());
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.FileInputStream("stubs/server/data/themes/blue.zip"))) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(themes, e.getName());
                out.getParentFile().mkdirs();
                java.nio.file.Files.copy(zip, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        MyKeyboardApplication.getKeyboardThemeFactory(ime).AddDownloadedTheme("blue");
        BESettingPageThemeView page =
                (BESettingPageThemeView) openMenuPage(R.string.str_kb_menu_theme);
        waitFor(() -> page.themesList.getChildCount() > 1);
        int blue = page.themesList.getChildAt(0).findViewById(R.id.enabled_image).getVisibility() == View.VISIBLE ? 1 : 0;
        page.themesList.getChildAt(blue).findViewById(R.id.demo_keyboard_view_image).performClick();
        idle(0);
        assertEquals("blue", MyKeyboardApplication.getKeyboardThemeFactory(ime).getEnabledAddOn().getId().toString());
        assertEquals("#285adc", KeyboardStorage.sdCardTheme.paletteBgColor);
    }

    // An LED theme made in its editor is listed whole on the theme page; applied there, the keyboard takes its background.
    @Test
    public void ledThemeAppliedOnThemePageColoursTheKeyboard() throws Exception {
        Activity list = Robolectric.buildActivity(com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BEDiySimpleThemeListActivity.class).setup().get();
        list.findViewById(R.id.iv_create_simple).performClick();
        Activity editor = Robolectric.buildActivity(com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.iv_simple_bg_color).performClick();
        idle(0);
        clickIn(((RecyclerView) editor.findViewById(R.id.recycler_background_color)).getChildAt(1));
        editor.findViewById(R.id.iv_custom_save).performClick();
        waitFor(() -> "simple_0".equals(MyKeyboardApplication.getKeyboardThemeFactory(ime).getEnabledAddOn().getId())); // saved and chosen
        MyKeyboardApplication.getKeyboardThemeFactory(ime).setAddOnEnabled("keyboard_theme_default", true);
        BESettingPageThemeView page = (BESettingPageThemeView) openMenuPage(R.string.str_kb_menu_theme);
        waitFor(() -> page.simpleDiyList.getChildCount() == 1);
        View tile = page.simpleDiyList.getChildAt(0);
        assertEquals(tile.getHeight(), page.simpleDiyList.getHeight());
        tile.findViewById(R.id.demo_keyboard_view_image).performClick();
        idle(0);
        assertEquals(0xFF1E88E5, ((android.graphics.drawable.ColorDrawable) switcher.keyboardBgLayout.getBackground()).getColor());
    }

    // Text typed into the translator is translated by the server's answer and committed; sent offline, or into a
    // language the server has no answer for, it is refused.
    @Test
    public void translatorCommitsTheServersTranslation() throws Exception {
        int port = startServer();
        prefs.edit().putString("translate_url", "http://127.0.0.1:" + port + "/").putString("transOutLang", "German").commit();
        inputView.findViewById(R.id.suggestion_strip_view).findViewWithTag(
                com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BESuggestionStripView2.ICON_TRANSLATOR).performClick();
        for (char c : "hello world".toCharArray()) ime.onCodeInput(c, 10, 10, false);
        assertEquals("", edit.getText().toString());
        ime.onCodeInput(Keyboard.CODE_ENTER, 10, 10, false); // no network yet: refused
        assertEquals("No internet..!", ShadowToast.getTextOfLatestToast());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ime.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities validated = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
        ime.onCodeInput(Keyboard.CODE_ENTER, 10, 10, false);
        waitFor(() -> "Error in Translating, Please Try Again!".equals(ShadowToast.getTextOfLatestToast()));
        prefs.edit().putString("transOutLang", "French").commit();
        ime.onCodeInput(Keyboard.CODE_ENTER, 10, 10, false);
        waitFor(() -> edit.getText().length() > 0);
        assertEquals("Bonjour tout le monde", edit.getText().toString());
    }

    // Typed text gets text sticker previews in the chosen font and colour; a tapped one is committed as an image.
    @Test
    public void textStickerTappedIsCommittedAsImage() throws Exception {
        TextStickerPrefs.saveList(new java.util.ArrayList<>(java.util.Arrays.asList("#FF0000")), "altextcolor", prefs.edit());
        ime.onCodeInput('y', 10, 10, false);
        ime.onCodeInput('o', 10, 10, false);
        idle(0);
        com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker.TextStickerPopup popup =
                ReflectionHelpers.getField(ime, "mTextStickerPopup");
        assertTrue(popup.isShowing());
        assertEquals("yo", popup.text);
        assertEquals(1, popup.stickerList.getAdapter().getItemCount());
        clickIn(popup.stickerList.getChildAt(0));
        waitFor(() -> received != null);
        assertTrue(received.getDescription().getMimeType(0).startsWith("image/"));
    }

    // A word tagged on the server's stickers shows them above the keys; a tapped one is committed; one letter shows none.
    @Test
    public void stickerSuggestionsForTypedWord() throws Exception {
        startServer();
        Robolectric.buildService(com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService.class,
                shadowOf(ime.getApplication()).getNextStartedService()).create().startCommand(0, 1); // the start's tag fetch
        android.net.Uri table = android.net.Uri.withAppendedPath(com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerProvider.CONTENT_URI, "sticker");
        waitFor(() -> {
            try (android.database.Cursor rows = ime.getContentResolver().query(table, null, "description = ?", new String[]{"cat"}, null)) {
                return rows.getCount() == 2;
            }
        });
        EditorInfo info = ime.getCurrentInputEditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD; // a password gets none
        for (char c : "cat".toCharArray()) ime.onCodeInput(c, 10, 10, false);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        StickerSearchView none = ReflectionHelpers.getField(StickerSearchManager.getInstance(), "stickerView");
        assertTrue(none == null || !none.isShowing());
        for (int i = 0; i < 3; i++) ime.onCodeInput(Keyboard.CODE_DELETE, 10, 10, false);
        info.inputType = InputType.TYPE_CLASS_TEXT;
        ime.onCodeInput('c', 10, 10, false);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        StickerSearchView popup = ReflectionHelpers.getField(
                StickerSearchManager.getInstance(), "stickerView");
        assertTrue(popup == null || !popup.isShowing());
        ime.onCodeInput('a', 10, 10, false);
        ime.onCodeInput('t', 10, 10, false);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        StickerSearchView shown = ReflectionHelpers.getField(
                StickerSearchManager.getInstance(), "stickerView");
        assertTrue(shown.isShowing());
        assertEquals(2, shown.stickerList.getAdapter().getItemCount());
        clickIn(shown.stickerList.getChildAt(0));
        waitFor(() -> received != null);
        assertTrue(received.getDescription().getMimeType(0).startsWith("image/"));
    }

    // A tap effect chosen for the theme and switched on in the menu: its particle files are loaded as groups
    // (a top-level file, a sub-folder) and a key tap spawns one.
    @Test
    public void keyTapSpawnsTheChosenParticleEffect() throws Exception {
        File effect = new File(ime.getExternalFilesDir(null), "effects/stars");
        new File(effect, "ring").mkdirs();
        // particle files without images: loading a texture needs the native libraries the renderer stand-in lacks
        String particle = new String(java.nio.file.Files.readAllBytes(new File("stubs/server/particle.p").toPath()), "UTF-8").replace("particle.png\n", "");
        for (String name : new String[]{"star.p", "ring/snow.p"}) {
            java.nio.file.Files.write(new File(effect, name).toPath(), particle.getBytes("UTF-8"));
        }
        String themeId = MyKeyboardApplication.getKeyboardThemeFactory(ime).getEnabledAddOn().getId().toString();
        PrefsHelper.setKeyboardThemeClickOldEffectId(ime, effect.getPath(), themeId);
        prefs.edit().putString("effect_path", effect.getPath()).commit();
        ime.onDestroy();
        startKeyboard(); // the keyboard shown again has the effect view
        com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectView view = switcher.getMainKeyboardView().mEffect;
        openMenuPage(R.string.str_kb_menu_effect1);
        assertTrue(PrefsHelper.isThemeOldEffectEnabled(ime, themeId));
        assertTrue(view.controller.effectEnabled);
        java.util.List<?> groups = ReflectionHelpers.getField(view.controller, "effectGroups");
        assertEquals(2, groups.size());
        ime.onCodeInput(-14, -1, -1, false);
        tap(switcher.getKeyboard().getKey('q'));
        com.badlogic.gdx.utils.Array<?> active = ReflectionHelpers.getField(view.controller, "activeEffects");
        assertEquals(1, active.size);
        assertEquals("q", edit.getText().toString());
    }

    // A key-press effect chosen from the keyboard menu's list is downloaded for the theme; once the keyboard shows
    // again it plays over a tapped key, and its view goes when it ends.
    @Test
    public void keyTapPlaysTheChosenKeyPressEffect() throws Exception {
        ContentJobs.startServer();
        openMenuPage(R.string.str_kb_menu_effect2_list);
        com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects.BENewEffectsActivity list = Robolectric.buildActivity(
                com.ixlefen.emojikeyboard.bigmojikeyboard.effects.new_effects.BENewEffectsActivity.class,
                shadowOf(ime.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> ContentJobs.count(list.effectsRecyclerView) == 3); // off and the server's two
        ContentJobs.item(list.effectsRecyclerView, 1).findViewById(R.id.iv_image).performClick();
        String themeId = MyKeyboardApplication.getKeyboardThemeFactory(ime).getEnabledAddOn().getId().toString();
        waitFor(() -> PrefsHelper.getKeyboardThemeClickNewEffectId(ime, themeId).equals("pop")); // a built-in theme keeps the name without ".json"
        assertEquals("pop", prefs.getString("effect_new_path_tmp", ""));
        ime.onFinishInputView(true);
        ime.onStartInputView(ime.getCurrentInputEditorInfo(), false);
        waitFor(() -> switcher.getMainKeyboardView().hasKeyEffects());
        Key q = switcher.getKeyboard().getKey('q');
        long t = SystemClock.uptimeMillis();
        switcher.getMainKeyboardView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, q.getX() + 5, q.getY() + 5, 0));
        View content = activity.findViewById(android.R.id.content);
        assertTrue(findView(content, com.airbnb.lottie.LottieAnimationView.class).isShown());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, findView(content, com.airbnb.lottie.LottieAnimationView.class));
    }

    // Rules under the typing jobs: Delete after an emoji removes both halves of it; Enter runs the editor's action.
    @Test
    public void deleteTakesAWholeEmojiAndEnterRunsTheEditorsAction() {
        int[] action = {-1};
        edit.setOnEditorActionListener((v, id, event) -> {
            action[0] = id;
            return true;
        });
        ime.onCodeInput('a', 10, 10, false);
        ime.onTextInput("\uD83D\uDE00");
        ime.onCodeInput(Keyboard.CODE_DELETE, 10, 10, false);
        assertEquals("a", edit.getText().toString());
        ime.onCodeInput(Keyboard.CODE_ENTER, 10, 10, false);
        assertEquals(ime.getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION, action[0]);
        assertEquals("a", edit.getText().toString());
    }

    // The language key: with one language chosen it does nothing; with two it brings the other's layout.
    @Test
    public void languageKeyCyclesTheChosenLanguages() {
        ime.onCodeInput(Keyboard.CODE_LANGUAGE_SWITCH, 10, 10, false);
        assertEquals("en_US", switcher.getKeyboard().mId.mLocale.toString());
        com.android.inputmethod.latin.settings.Settings.writeCurrentSubtypes(prefs, "en_US:qwerty;fr:azerty");
        ime.onCodeInput(Keyboard.CODE_LANGUAGE_SWITCH, 10, 10, false);
        assertEquals("fr", switcher.getKeyboard().mId.mLocale.toString());
        assertEquals("a", switcher.getKeyboard().getSortedKeys().get(0).getLabel());
        ime.onCodeInput(Keyboard.CODE_LANGUAGE_SWITCH, 10, 10, false);
        assertEquals("en_US", switcher.getKeyboard().mId.mLocale.toString());
    }

    /** Taps the menu item with this label and returns the page it opens. */
    public View openMenuPage(int label) {
        ime.onCodeInput(Keyboard.CODE_SETTINGS, 10, 10, false);
        idle(0);
        RecyclerView menu = inputView.findViewById(R.id.setting_page_content);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (!texts(item, activity.getString(label)).isEmpty()) {
                item.performClick();
                idle(0);
                ViewGroup container = (ViewGroup) menu.getParent().getParent();
                return container == null ? null : container.getChildAt(container.getChildCount() - 1);
            }
        }
        throw new AssertionError("no menu item " + activity.getString(label));
    }

    ViewPager pager() {
        return inputView.findViewById(R.id.quick_text_keyboards_pager);
    }

    void tap(Key key) {
        View view = switcher.getMainKeyboardView();
        float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** The first shown list with items whose adapter is of the class. */
    static RecyclerView findList(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0
                && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the first view in the tree that has a click listener. */
    static boolean clickIn(View v) {
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickIn(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
