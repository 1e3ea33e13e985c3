/*
 * Indexes sticker keywords into the sticker content provider, looks them up by typed keyword and
 * shows the matches in a popup. Rows come from two sources. syncLocalStickers inserts installed
 * packs under their own pack id. fetchRemoteStickers downloads a JSON list and stores it under
 * pack id -1, after deleting the old -1 rows. Both sources expand each sticker into one insert per
 * distinct "&&"-separated keyword through addStickerRows and commit the inserts as one batch with
 * applyOperations on the IO executor. A shared lookup task is scheduled 300 ms ahead on the main
 * looper. searchStickers queries exact keyword matches ordered by priority and hands them to a
 * fresh StickerSearchView, and a tapped sticker's row is rewritten with a new priority through
 * updateStickerPriority.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerPackLoader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Sticker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerJsonParser;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class StickerSearchManager {
    /**
     * The single instance is created eagerly and returned by getInstance.
     */
    private static final StickerSearchManager INSTANCE = new StickerSearchManager();
    /**
     * Queries and deletes go to this URI. Inserts, batches and priority updates go to
     * StickerProvider.CONTENT_URI instead.
     */
    private static final Uri STICKER_URI = (new Uri.Builder()).scheme("content").authority("com.sticker.anysoft.keyboard.inputmethod.sticker").appendPath("sticker").build();
    /**
     * This handler is bound to the main looper, so the scheduled lookup task always runs on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private StickerSearchView stickerView;
    /**
     * A single task object is reused and only reconfigured, so a new schedule replaces any run
     * that is still pending.
     */
    private StickerLookupTask searchRunnable = null;
    /**
     * The same list is reused by every search and passed to the view by reference, so clearing it
     * also clears what the view holds.
     */
    private List<SearchSticker> results = new ArrayList();

    private StickerSearchManager() {
    }

    public static StickerSearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * The description is lowercased because searchStickers lowercases the keyword and matches with
     * equality. The priority starts at 0. Each insert is marked as a point where a long batch may
     * yield.
     */
    private void addInsertOperation(ArrayList<ContentProviderOperation> cpo, String stickerPackId, String description, Sticker sticker, String localUrl) {
        ContentValues values = new ContentValues();
        values.put(StickerDbHelper2.STICKER_PACK_ID, stickerPackId);
        values.put(StickerDbHelper2.STICKER_ID, sticker.getId());
        values.put(StickerDbHelper2.DESCRIPTION, description.toLowerCase());
        values.put(StickerDbHelper2.LOCAL_URL, localUrl);
        values.put(StickerDbHelper2.URL, sticker.getFullUrl());
        values.put(StickerDbHelper2.PRIORITY, 0);
        cpo.add(ContentProviderOperation.newInsert(StickerProvider.CONTENT_URI).withValues(values).withYieldAllowed(true).build());
    }

    /**
     * The popup is hidden only when a view exists and is currently showing.
     */
    public void hideStickerView() {
        if (this.stickerView != null && this.stickerView.isShowing()) {
            this.stickerView.hide();
        }

    }

    /**
     * Deletes every row whose sticker_pack_id equals the number as text; for example, -1 becomes
     * "-1" and removes the remote stickers. Any exception is caught and ignored.
     */
    public void deleteStickerPack(int stickerPack) {
        try {
            Uri uri = (new Uri.Builder()).scheme("content").authority("com.sticker.anysoft.keyboard.inputmethod.sticker").appendPath("sticker").build();
            MyKeyboardApplication.getContext().getContentResolver().delete(uri, "sticker_pack_id = ?", new String[]{"" + stickerPack});
        } catch (Exception error) {
        }
    }

    /**
     * The request URL joins the stored base url with two fixed path parts, so an unset base url
     * leaves only the path parts. Volley delivers the response on the main thread, so only the
     * deletion and preference calls run there, while parsing and inserting move to the IO
     * executor.
     */
    public void fetchRemoteStickers() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext());
        String baseUrl = sharedPreferences.getString(KeyboardBackground.baseUrlKey, "");
        String url = baseUrl + KeyboardBackground.configurationJsonPath + KeyboardBackground.myWallFileName;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            public void onResponse(final String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The old remote rows are removed before parsing, so a response that fails to
                    // parse still leaves pack -1 with no rows.
                    StickerSearchManager.this.deleteStickerPack(-1);
                    PrefsHelper.resetStickerSearch(MyKeyboardApplication.getContext());
                    PrefsHelper.saveBaseExpressionStickerDate(MyKeyboardApplication.getContext());
                    ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
                        public void run() {
                            try {
                                List<Sticker> stickers = StickerJsonParser.parseStickers(new JSONArray(response));
                                if (!ListUtils.isListEmpty(stickers)) {
                                    ArrayList<ContentProviderOperation> arr = new ArrayList();

                                    for (Sticker sticker : stickers) {
                                        // Remote stickers are stored with pack id "-1" and an
                                        // empty local url, so only their remote url is filled.
                                        StickerSearchManager.this.addStickerRows(arr, "-1", sticker, "");
                                    }

                                    StickerSearchManager.this.applyOperations(MyKeyboardApplication.getContext(), arr);
                                }
                            } catch (Exception error) {
                            }

                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the existing rows stay as they are.
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A new Volley request queue is created on every call.
        Volley.newRequestQueue(MyKeyboardApplication.getContext()).add(request);
    }

    /**
     * Commits all operations in one applyBatch call against the provider's authority. A null
     * context or an empty list does nothing, and any failure is caught and ignored.
     */
    public void applyOperations(Context context, ArrayList<ContentProviderOperation> cpo) {
        if (context != null && !ListUtils.isListEmpty(cpo)) {
            try {
                context.getContentResolver().applyBatch(StickerProvider.CONTENT_URI.getAuthority(), cpo);
            } catch (Exception error) {
            }
        }

    }

    /**
     * Takes the low 8 bits of imeOptions as the action id. It returns false for ids 3, 2 and 5 and
     * true for any other id, including 0.
     */
    public boolean hasNonEnterImeAction(EditorInfo editorInfo) {
        int action = editorInfo.imeOptions & 255;
        return action != 3 && action != 2 && action != 5;
    }

    /**
     * Example: inputType 1 has variation 0 and passes the first check, and 1 is not in the second
     * list, so the result is true. Inputs 129 (text class plus variation 128) and 2 both give
     * false.
     */
    public boolean isTextInputType(EditorInfo editorInfo) {
        int type = editorInfo.inputType;
        int variation = type & InputType.TYPE_MASK_VARIATION;
        // A text-class field is also checked by its variation alone, so flag bits do not hide an
        // excluded variation.
        if ((type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (variation == 16 || variation == 32 || variation == 48 || variation == 112 || variation == 128 || variation == 144 || variation == 208 || variation == 224)) {
            return false;
        }
        // Otherwise compares the whole inputType for equality.
        return !(type == 3 || type == 2 || type == 4 || type == 0 || type == 16 || type == 32 || type == 8192 || type == 4096 || type == 0 || type == 16 || type == 32 || type == 48 || type == 128 || type == 112 || type == 16 || type == 144 || type == 208 || type == 224);
    }

    /**
     * Does nothing once PrefsHelper reports the search index as initialized. Otherwise it loads
     * every installed pack on the IO executor, skips null add-ons and packs without stickers, and
     * inserts all rows in one batch.
     */
    public void syncLocalStickers() {
        if (!PrefsHelper.isStickerSearchInit(MyKeyboardApplication.getContext())) {
            ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
                public void run() {
                    List<StickerAddOn> stickerPacks = StickerPackLoader.loadStickerPacks(MyKeyboardApplication.getContext());
                    if (!ListUtils.isListEmpty(stickerPacks)) {
                        ArrayList<ContentProviderOperation> arr = new ArrayList();

                        for (StickerAddOn addOn : stickerPacks) {
                            if (addOn != null) {
                                StickerPack pack = addOn.getStickerPack();
                                if (pack != null && !ListUtils.isListEmpty(pack.getStickers())) {
                                    for (Sticker sticker : pack.getStickers()) {
                                        // Local packs keep their numeric id as text and the
                                        // sticker's local url.
                                        StickerSearchManager.this.addStickerRows(arr, String.valueOf(pack.getId()), sticker, sticker.getLocalUrl());
                                    }
                                }
                            }
                        }

                        StickerSearchManager.getInstance().applyOperations(MyKeyboardApplication.getContext(), arr);
                    }

                }
            });
        }

    }

    /**
     * Example: the description "happy&&smile&&happy" splits into three parts, dedupe leaves
     * {happy, smile} in no fixed order, and two insert operations are added. A null list or an
     * empty description adds nothing.
     */
    public void addStickerRows(ArrayList<ContentProviderOperation> cpo, String stickerPackId, Sticker sticker, String localUrl) {
        String tags = sticker.getDescription();
        if (!TextUtils.isEmpty(tags) && cpo != null) {
            // String.split takes a regex, and "&&" has no special characters, so it splits on the
            // literal pair. Trailing empty parts are dropped.
            String[] arr = tags.split("&&");
            if (arr != null && arr.length != 0) {
                String[] keywords = this.dedupe(arr);

                for (String tag : keywords) {
                    this.addInsertOperation(cpo, stickerPackId, tag, sticker, localUrl);
                }
            } else {
                // This branch is reached only when the split yields no parts; for example, the
                // description "&&" is inserted as the whole string.
                this.addInsertOperation(cpo, stickerPackId, tags, sticker, localUrl);
            }
        }

    }

    /**
     * Returns true only when at least one row matched. Rejected input and an SQLiteException both
     * return false. The keyword must be 2 to 30 characters long, the field must pass
     * isTextInputType and hasNonEnterImeAction, and the IME, the editor info and the input
     * connection must be non-null.
     */
    public boolean searchStickers(WordComposer wordComposer, RichInputConnection inputConnection, String keyword, LatinIME latinIME) {
        try {
            // A fresh popup is created on every call. The previous one is hidden first.
            this.hideStickerView();
            this.stickerView = new StickerSearchView(MyKeyboardApplication.getContext());
            this.stickerView.hide();
            if (TextUtils.isEmpty(keyword) || latinIME == null || latinIME.getCurrentInputEditorInfo() == null || inputConnection == null || keyword.length() < 2 || keyword.length() > 30 || !this.isTextInputType(latinIME.getCurrentInputEditorInfo()) || !this.hasNonEnterImeAction(latinIME.getCurrentInputEditorInfo())) {
                return false;
            }

            keyword = keyword.toLowerCase();
            ContentResolver contentResolver = MyKeyboardApplication.getContext().getContentResolver();

            this.results.clear();
            // The match is exact on the lowercased description, so "cat" does not find rows tagged
            // "cats".
            String where = " _id in (select _id from sticker where description = ?)";

            String[] projection = new String[]{
                    StickerDbHelper2.ID,
                    StickerDbHelper2.STICKER_PACK_ID,
                StickerDbHelper2.STICKER_ID, StickerDbHelper2.DESCRIPTION,
                StickerDbHelper2.LOCAL_URL,
                StickerDbHelper2.URL,
                StickerDbHelper2.PRIORITY};
            // Results are ordered by priority, highest first, so stickers whose priority was
            // raised by updateStickerPriority come first.
            Cursor cursor = contentResolver.query(STICKER_URI, projection, where, new String[]{keyword}, "priority desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SearchSticker model = new SearchSticker(cursor.getInt(cursor.getColumnIndex(StickerDbHelper2.ID)), cursor.getString(cursor.getColumnIndex(StickerDbHelper2.STICKER_PACK_ID)), cursor.getString(cursor.getColumnIndex(StickerDbHelper2.STICKER_ID)), cursor.getString(cursor.getColumnIndex(StickerDbHelper2.DESCRIPTION)), cursor.getString(cursor.getColumnIndex(StickerDbHelper2.LOCAL_URL)), cursor.getString(cursor.getColumnIndex(StickerDbHelper2.URL)), cursor.getInt(cursor.getColumnIndex(StickerDbHelper2.PRIORITY)));
                        // A model that equals one already collected is skipped, and the query
                        // order is kept.
                        if (!this.results.contains(model)) {
                            this.results.add(model);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            // Both offsets are 10 dp converted to pixels.
            int verticalOffset = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 10f);
            int horizontalOffset = verticalOffset;
            this.stickerView.setKeyword(keyword);
            // show2 ignores an empty list, so a search with no matches leaves the new view hidden.
            this.stickerView.show2(KeyboardSwitcher.getInstance().getKeyboardFrame(), verticalOffset, horizontalOffset, this.results, latinIME, inputConnection, wordComposer);
            return this.results.size() > 0;
        } catch (SQLiteException error) {
            return false;
        }
    }

    /**
     * Debounces keyboard lookups: each call cancels the pending run and posts it again 300 ms
     * later. Two keystrokes 100 ms apart therefore give a single lookup, 300 ms after the second
     * one. It configures mode 1 with no text and passes the word composer.
     */
    public void scheduleKeyboardSearch(WordComposer wordComposer, RichInputConnection inputConnection, LatinIME latinIME) {
        if (this.searchRunnable == null) {
            this.searchRunnable = new StickerLookupTask();
        }

        this.searchRunnable.configure(1, (String) null, inputConnection, latinIME, wordComposer);
        this.handler.removeCallbacks(this.searchRunnable);
        this.handler.postDelayed(this.searchRunnable, 300L);
    }

    /**
     * Works like scheduleKeyboardSearch but configures mode 0 with the given text and no word
     * composer. Both methods share the same task, so whichever call comes last wins.
     */
    public void scheduleTextSearch(RichInputConnection inputConnection, LatinIME latinIME, String text) {
        if (this.searchRunnable == null) {
            this.searchRunnable = new StickerLookupTask();
        }

        this.searchRunnable.configure(0, text, inputConnection, latinIME, (WordComposer) null);
        this.handler.removeCallbacks(this.searchRunnable);
        this.handler.postDelayed(this.searchRunnable, 300L);
    }

    /**
     * Goes through a HashSet, so the order is not kept. The comparison is case-sensitive, while
     * addInsertOperation lowercases afterwards, so "Cat" and "cat" give two rows with the same
     * description.
     */
    public String[] dedupe(String[] values) {
        Set<String> set = new HashSet<>();

        for (String s : values) {
            set.add(s);
        }

        return (String[]) set.toArray(new String[set.size()]);
    }

    /**
     * Rewrites every column of the row with this _id and sets its priority to one more than the
     * model's order. A higher priority sorts the row earlier in searchStickers. A null model does
     * nothing.
     */
    public void updateStickerPriority(SearchSticker model) {
        if (model != null) {
            ContentValues values = new ContentValues();
            values.put(StickerDbHelper2.STICKER_PACK_ID, model.getStickerPackId());
            values.put(StickerDbHelper2.STICKER_ID, model.getStickerId());
            values.put(StickerDbHelper2.DESCRIPTION, model.getDescription());
            values.put(StickerDbHelper2.LOCAL_URL, model.getLocalUrl());
            values.put(StickerDbHelper2.URL, model.getUrl());
            values.put(StickerDbHelper2.PRIORITY, model.getOrder() + 1);
            MyKeyboardApplication.getContext().getContentResolver().update(StickerProvider.CONTENT_URI, values,
                    StickerDbHelper2.ID + " = ?", new String[]{"" + model.getId()});
        }
    }
}
