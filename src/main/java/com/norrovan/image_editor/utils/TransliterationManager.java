/*
 * Turns ASCII words typed into an EditText into another script, looking each word up in a local
 * cache first and otherwise asking a remote input-tools service on a background task. A single
 * shared manager attaches one TextWatcher to the current EditText; after every edit it scans the
 * text before the cursor and requests each word that is already followed by a space or newline.
 * Results from the cache or the service replace the word in the field, fill a suggestions row (up
 * to three values plus the original) and go to a listener. New results are added to an in-memory
 * cache and to a pending-save map, which saveCachedWords merges into SharedPreferences as JSON.
 */
package com.norrovan.image_editor.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.boilerplate.utils.ExecutorAsyncTask;
import com.norrovan.boilerplate.utils.Logger;
import com.norrovan.boilerplate.utils.NetworkErrorHandler;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only through getInstance, so every caller shares one watcher, one cache and one request
 * table; call startListening before any text-dependent method, since editText, suggestionsLayout,
 * listener and language stay null until then.
 */
public class TransliterationManager implements Logger {

    /**
     * Memoized service URL read from preferences; setTransliterationUrl resets it to null so the
     * next read picks up the new value.
     */
    private static String cachedUrl;
    private static String transliterationUrlKey = "TRANSLITERATION_URL";

    //SharedPrefs key for cached transliterations : JSON object of "LANGUAGE_word" keys to comma-separated values
    public static String WORDS_CACHE_KEY = "TRANSLITERATOR_WORDS_CACHE_JSON";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process, together
     * with the Context passed on that first call.
     */
    private static TransliterationManager sInstance;

    //pending requests, keyed by word
    public LinkedHashMap<String, TransliterateRequestTask> pendingRequests;

    /**
     * Used for inflating suggestion views, asset and preference access, and by the save task; this
     * is the Context from the first getInstance call.
     */
    public Context context;
    public EditText editText;
    public TextWatcher textWatcher;
    public CustomFontLanguage language;
    public LinearLayout suggestionsLayout;
    public TransliterationListener listener;
    public HashMap<String, String> wordsCache;//"LANGUAGE_word" : comma-separated transliterations
    public HashMap<String, String> cacheToSave;//new entries that still need to be saved in preferences


    /**
     * Private so that instances come only from getInstance; the caches are loaded and the watcher
     * created before the manager is handed out.
     */
    private TransliterationManager(Context mContext) {
        this.context = mContext;
        init();
    }

    private void init() {
        loadCache();
        initTextWatcher();
    }

    private void initTextWatcher() {
        textWatcher = new TextChangeWatcher();
    }

    /**
     * Fills wordsCache from two sources in order: the bundled asset for HINDI, then the words
     * saved in preferences, so a saved entry overwrites an asset entry with the same key. A
     * JSONException stops loading at that point and keeps whatever was already read.
     */
    private void loadCache() {
        pendingRequests = new LinkedHashMap<>();//LinkedHashMap keeps insertion order
        wordsCache = new HashMap<>();
        cacheToSave = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(AppUtils.readAssetAsString(context, CustomFontLanguage.HINDI.getWordsCacheFilePath()));
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                wordsCache.put(key, jsonObject.getString(key));
            }

            //load cached words from shared prefs
            String localJsonCacheString = AppUtils.getStringPreference(context, WORDS_CACHE_KEY, null);
            // With no saved preference entry, only the asset entries are used.
            if (!TextUtils.isEmpty(localJsonCacheString)) {
                jsonObject = new JSONObject(localJsonCacheString);
                iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    wordsCache.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Has no synchronization, so the first call is expected to come from one thread; later calls
     * ignore their context argument.
     */
    public static TransliterationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TransliterationManager(context);
        }
        return sInstance;
    }


    /**
     * Reads the preference once and serves the cached value after that; with nothing stored it
     * falls back to the built-in default endpoint.
     */
    public static String getTransliterationUrl(Context context) {
        if (cachedUrl != null) {
            return cachedUrl;
        } else {
            cachedUrl = AppUtils.getStringPreference(context, transliterationUrlKey, "https://inputtools.google.com/request");
            return cachedUrl;
        }
    }

    /**
     * Writes the new URL first and then clears the memo, so the next getTransliterationUrl call
     * returns the new value.
     */
    public static void setTransliterationUrl(Context con, String url) {
        AppUtils.putStringPreference(con, transliterationUrlKey, url);
        cachedUrl = null;
    }

    /**
     * Detaches any previously watched field first, so the watcher is attached to at most one
     * EditText at a time and its suggestions row is cleared.
     */
    public void startListening(EditText editText, LinearLayout linearLayout, TransliterationListener listener, CustomFontLanguage language) {
        stopListening();
        log("startListening : " + editText);
        this.editText = editText;
        this.suggestionsLayout = linearLayout;
        this.language = language;
        this.listener = listener;
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Does nothing unless a field is attached; when one is, suggestionsLayout must be non-null as
     * well, which startListening ensures by setting both together.
     */
    public void stopListening() {
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            editText = null;
            suggestionsLayout.removeAllViews();
            suggestionsLayout = null;
            listener = null;
        }
    }

    /**
     * Each suggestion view carries its text in its tag, and onSuggestionClicked reads that tag
     * back to know which value to insert.
     */
    private View createSuggestionView(String value) {
        View v = LayoutInflater.from(context).inflate(R.layout.be_partial_ll_tranliteration_suggestion, null, false);
        v.setTag(value);
        TextView textView = (TextView) v.findViewById(R.id.textView);
        textView.setText(value);
        v.setOnClickListener(new SuggestionClickListener());
        return v;
    }

    /**
     * Shows at most three values followed by the original word, for example five returned values
     * give four views: values 0 to 2 and then the original. An empty or null list leaves the row
     * empty.
     */
    private void showSuggestions(String org, ArrayList<String> values) {
        suggestionsLayout.removeAllViews();//remove all previous views
        if (values == null) return;
        int valuesSize = values.size();
        if (valuesSize == 0) return;
        if (valuesSize > 3) {
            valuesSize = 3;
        }
        for (int i = 0; i < valuesSize; i++) {
            View view = createSuggestionView(values.get(i));
            suggestionsLayout.addView(view);
        }
        // The original word comes last, so the user can tap it to undo the transliteration.
        suggestionsLayout.addView(createSuggestionView(org));

        //store first item into suggestion layout tag, so that a clicked suggestion can replace it
        suggestionsLayout.setTag(values.get(0));
    }

    /**
     * Static hook that the request task uses to apply a result through the manager that started
     * it.
     */
    public static void applyTransliteration(TransliterationManager manager, String org, String value, ArrayList<String> values) {
        manager.replaceWord(org, value, values);
    }

    /**
     * Runs after every edit. It matches runs of word characters before the cursor and requests
     * each one that is not at the end of that text, because the last run may still be being typed.
     * For "hello wor" with the cursor at the end, "hello" is requested and "wor" is skipped until
     * a space follows it.
     */
    public void transliterateBeforeCursor(CustomFontLanguage customFontLanguage) {
        if (customFontLanguage != null)
            this.language = customFontLanguage;

        if (editText == null) {
            log("doTransliterateRequestIfRequired : editText is null");
            return;
        }

        //get preword (text before cursor)
        String preWord = editText.getText().toString().substring(0, editText.getSelectionStart());
        log("doTransliterateRequestIfRequired : " + preWord);
        // Cursor at position 0 gives an empty prefix and nothing to do.
        if (TextUtils.isEmpty(preWord)) return;
        if (!preWord.contains(" ") && !preWord.contains("\n")) return;//only transliterate once a space or newline was typed

        // Without the UNICODE_CHARACTER_CLASS flag \w covers only ASCII letters, digits and
        // underscore, so words that were already turned into another script are not matched again.
        Pattern regex = Pattern.compile("\\w+");//matches each word
        Matcher matcher = regex.matcher(preWord);

        while (matcher.find()) { //For every word
            String matchedWord = matcher.group();
            log("matchedWord : " + matchedWord);
            //if this matchedWord is not last word (after it there is space), then we must request for new transliteration
            if (!preWord.endsWith(matchedWord)) {
                //skip words that are already requested
                if (pendingRequests.containsKey(matchedWord)) continue;
                // Words that already have a request in flight are skipped above, so repeated edits
                // do not start duplicate network calls for the same word.
                requestTransliteration(matchedWord, language);
            }
        }
    }

    /**
     * Rejects any word with a digit or a character at or above U+0080; an empty word passes, since
     * the loop never runs.
     */
    public boolean isTransliteratable(String word) {
        for (int i = 0; i < word.length(); i++) {
            char letter = word.charAt(i);
            if (letter >= '\u0080') return false;//skip non-ASCII characters
            if (letter >= '0' && letter <= '9') return false;
        }
        return true;
    }

    /**
     * Returns null when the word is not sent (rejected, already pending, or found in the cache);
     * otherwise returns the started task.
     */
    private TransliterateRequestTask requestTransliteration(String word, CustomFontLanguage customFontLanguage) {
        if (!isTransliteratable(word)) return null;
        log("doTransliterateRequestForWord (" + word + ") : ");
        // pendingRequests is keyed by the word alone, without the language.
        if (pendingRequests.containsKey(word)) return null;

        //search word in cache
        String wordsCacheKey = customFontLanguage.name() + "_" + word;
        // A cache hit is applied at once: the stored "v1,v2,v3" is split into [v1,v2,v3], v1
        // replaces the word, and the listener is told directly, with no task and no
        // pendingRequests entry.
        if (wordsCache.containsKey(wordsCacheKey)) {//get item from local cache
            String[] cachedVals = wordsCache.get(wordsCacheKey).split(",");
            ArrayList<String> values = new ArrayList<>();
            String cachedVal = cachedVals[0];


            // The list keeps every stored value, the first included, so the suggestions row shows
            // the chosen value as well as the others.
            for (String str : cachedVals)
                values.add("" + str);


            replaceWord(word, cachedVal, values);
            listener.onSuggestionsReady(word, cachedVal, values);
            return null;
        }

        // The task is registered before it is executed, so a text change that arrives while it
        // runs sees the word as pending; onPostExecute removes the entry again.
        TransliterateRequestTask transliterateRequestTask = new TransliterateRequestTask(word);
        pendingRequests.put(word, transliterateRequestTask);
        transliterateRequestTask.executeOnPreferredExecutor();
        return transliterateRequestTask;
    }

    /**
     * The layout's tag holds the value currently shown in the field. The clicked value replaces
     * it, and the tag is then updated so that a second click swaps out the newly chosen value
     * rather than the first one.
     */
    public void onSuggestionClicked(View v) {

        log("suggestionItemClicked : " + v.getTag() + " ,, " + suggestionsLayout.getTag());
        String value = v.getTag() + "";
        String original = suggestionsLayout.getTag() + "";
        String editTextStr = editText.getText().toString();
        // If the text no longer holds the current value (the user edited it), the click is
        // ignored.
        if (!editTextStr.toLowerCase().contains(original.toLowerCase())) return;
        editTextStr = editTextStr.replace(original, value);
        editText.setText(editTextStr);
        suggestionsLayout.setTag(value);
        try {
            // Places the cursor one character past the last occurrence of the inserted value, i.e.
            // past the space after it; an out-of-range position throws, and that exception is
            // ignored, leaving the cursor where setText put it.
            int pos = editTextStr.lastIndexOf(value);
            editText.setSelection(pos + value.length() + 1);
        } catch (Exception e) {
        }

    }

    /**
     * Replaces org with value in the field and keeps the cursor in the same place relative to the
     * text. For a cursor at 9, org "hello" (5 chars) and a 6-char value, the new cursor is 9 - 5 +
     * 6 = 10.
     */
    private void replaceWord(String org, String value, ArrayList<String> values) {
        String editTextStr = editText.getText().toString();
        if (!editTextStr.toLowerCase().contains(org.toLowerCase())) {
            return;
        }
        // The cursor is read before setText, because setText rewrites the content, and calling it
        // here runs the watcher again.
        editTextStr = editTextStr.replace(org, value);
        int selectionStart = editText.getSelectionStart();
        editText.setText(editTextStr);
        try {
            // When the new text is shorter than the old cursor position, the cursor goes to the
            // end instead.
            if (editTextStr.length() >= selectionStart) {
                editText.setSelection(selectionStart - org.length() + value.length());
            } else {
                editText.setSelection(editTextStr.length());
            }
        } catch (Exception e) {
        }

        // The row is rebuilt after every replacement, so it always shows the suggestions for the
        // most recently replaced word.
        showSuggestions(org, values);
    }


    //Lifecycle

    public void saveCachedWords() {
        log("doSaveCurrentCachedWordsToSharedPrefs called : " + cacheToSave);
        // The task receives the same cacheToSave map, not a copy, and clears it once written;
        // entries added before that clear but after the task read the map are cleared too.
        if (cacheToSave != null && !cacheToSave.isEmpty())
            new SaveCacheTask(context, cacheToSave).executeOnPreferredExecutor();
    }


    @Override
    public void log(String msg) {
        AppUtils.logDebug(getClass().getSimpleName() + ": " + msg);
    }

    @Override
    public void logError(String msg) {
        AppUtils.logInfoWithArgs(getClass().getSimpleName(), msg);
    }

    @Override
    public void logWarning(String msg) {
        AppUtils.logErrorWithArgs(getClass().getSimpleName(), msg);
    }

    //click listener

    public class SuggestionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Sends every suggestion tap to the manager, which reads the view's tag.
            onSuggestionClicked(v);
        }
    }


    /**
     * Only afterTextChanged does any work; the two other callbacks are left empty as the interface
     * requires.
     */
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the current language, so a scan triggered by an edit never changes the
            // language set by startListening.
            transliterateBeforeCursor(language);
        }

    }


    /**
     * Fetches the suggestions for one word. doInBackground always returns a JSON string, a
     * synthetic error object on failure, so onPostExecute can tell errors from results by one
     * check.
     */
    public class TransliterateRequestTask extends ExecutorAsyncTask<String, String, String> {

        public static final String CHARSET_UTF8 = "UTF-8";
        public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded;charset=" + CHARSET_UTF8;
        public URL url;
        public HttpURLConnection connection = null;
        public String word;

        public TransliterateRequestTask(String word) {
            this.word = word;
        }


        /**
         * Marks the task cancelled and disconnects the connection on a new thread, so the caller
         * does not block on network teardown. A second call does nothing, because isCancelled is
         * then true.
         */
        @Override
        public void cancelAsyncTask(boolean mayInterruptIfRunning) {
            if (!isCancelled()) {
                cancel(true);
                Thread thread = new Thread(new CancelRequestRunnable());
                thread.start();
            }
        }

        @Override
        public void onPreExecute() {
            if (listener != null) {
                listener.onRequestStarted(word);
            }
        }

        /**
         * Sends a form-encoded POST with the language code, the word and a request for three
         * suggestions, and reads the whole body into one string on HTTP 200.
         */
        @Override
        public String doInBackground(String... params) {
            String response = "";
            try {
                url = new URL(getTransliterationUrl(context));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Accept-Charset", CHARSET_UTF8);
                connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM);
                // Both timeouts are 30 seconds, so a stalled request holds the serial executor for
                // at most about a minute.
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, CHARSET_UTF8));

                String data = String.format("itc=%s&num=%s&cp=%s&cs=%s&ie=%s&oe=%s&app=%s&text=%s",
                        URLEncoder.encode(language.getLanguageGoogleInputToolsCode(), CHARSET_UTF8),
                        URLEncoder.encode("3", CHARSET_UTF8),//maximum 3 suggestions
                        URLEncoder.encode("0", CHARSET_UTF8),
                        URLEncoder.encode("0", CHARSET_UTF8),
                        URLEncoder.encode("utf-8", CHARSET_UTF8),
                        URLEncoder.encode("utf-8", CHARSET_UTF8),
                        URLEncoder.encode("demopage", CHARSET_UTF8),
                        URLEncoder.encode(word, CHARSET_UTF8)
                );

                AppUtils.logDebug("Transliterate Request : " + url + " ,, " + data);
                writer.write(data);
                writer.flush();

                writer.close();
                os.close();
                final int responseCode = connection.getResponseCode();

                // Reads server's response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                } else {
                    // A non-200 status becomes {"error": true, "errorMessage": "Error code : N"},
                    // with the message quoted so the result is valid JSON.
                    response = "{ \"error\": true, \"errorMessage\" : "
                            + JSONObject.quote("Error code : " + responseCode) + " }";
                }
            } catch (Exception e) {
                AppUtils.logDebug("Error in ExecuteApiRequest (" + url + " - -1) " + e.toString());
                // Any exception, including a disconnect from CancelRequestRunnable, becomes the
                // same error shape with a message from NetworkErrorHandler.
                response = "{ \"error\": true, \"errorMessage\" : "
                        + JSONObject.quote(NetworkErrorHandler.getErrorMessage(e)) + " }";
            }

            // Cleared so that a later cancel does not try to disconnect a connection that is
            // already finished.
            connection = null;
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            AppUtils.logDebug("onPostExecute " + response);
            // Removed before the cancellation check, so even a cancelled word can be requested
            // again by a later edit.
            pendingRequests.remove(word);//task is completed
            if (isCancelled()) return;
            // Any response that contains "error" in quotes is treated as a failure, and the
            // listener gets the parsed errorMessage, or null when it is absent.
            if (response != null && response.contains("\"error\"")) {//error response, pass it to the listener
                String errorMsg = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        if (jsonObject.has("errorMessage")) {
                            errorMsg = jsonObject.getString("errorMessage");
                        }
                    } catch (JSONException e) {
                        if (listener != null) listener.onError(word, null);
                    }
                } catch (JSONException e) {
                    if (listener != null) listener.onError(word, null);
                }
                if (listener != null) listener.onError(word, errorMsg);
                return;
            }

            ArrayList<String> arr = new ArrayList<>();

            String value = null;
            try {
                JSONArray jsonArray = new JSONArray(response);

                // The suggestions sit at element 1, then element 0, then element 1; for
                // [x,[[word,[s1,s2,s3]]]] this gives value s1 and arr [s1,s2,s3]. Any mismatch
                // leaves value null.
                jsonArray = jsonArray.getJSONArray(1).getJSONArray(0).getJSONArray(1);
                value = jsonArray.getString(0);//first suggestion
                for (int i = 0; i < jsonArray.length(); i++)
                    arr.add("" + jsonArray.get(i));

            } catch (JSONException e) {
            }
            if (value != null) {
                String cachedValWithPreviousVals = language.name() + "_" + word;
                // The result is stored under the same "LANGUAGE_word" key, e.g. "HINDI_namaste",
                // that requestTransliteration looks up, in both the live cache and the
                // pending-save map.
                wordsCache.put(cachedValWithPreviousVals, TextUtils.join(",", arr));
                cacheToSave.put(cachedValWithPreviousVals, TextUtils.join(",", arr));
            }
            // Caching above happens even with no listener; only replacing the text and the
            // callbacks are skipped.
            if (listener == null) return;

            if (value != null) {
                applyTransliteration(TransliterationManager.this, word, value, arr);
                listener.onSuggestionsReady(word, value, arr);
            } else {
                listener.onError(word, "Error parsing value : " + word);
            }
        }

        @Override
        public Executor getPreferredExecutor() {
            // Runs on the serial executor, which also runs SaveCacheTask, so requests run one
            // after another in submission order.
            return AsyncTaskExecutors.serialExecutor;
        }

        /**
         * Runs on its own thread from cancelAsyncTask; disconnect makes a blocked read or write in
         * doInBackground throw, and doInBackground then ends with an error response.
         */
        public class CancelRequestRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                }
                AppUtils.logDebug("============= Done cancel Getting Transliterate =============");
            }
        }
    }


    /**
     * Static, so it holds only the Context and map it is given and no reference to the manager.
     */
    public static class SaveCacheTask extends ExecutorAsyncTask<String, String, String> {
        public Context context;
        public HashMap<String, String> cache;

        public SaveCacheTask(Context context, HashMap<String, String> cache) {
            this.context = context;
            this.cache = cache;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Merges into the JSON already stored rather than replacing it, so words saved by
                // earlier runs are kept; a key that already exists takes the new value.
                String localJsonCacheString = AppUtils.getStringPreference(context, WORDS_CACHE_KEY, null);
                JSONObject jsonObject;
                if (TextUtils.isEmpty(localJsonCacheString))
                    jsonObject = new JSONObject();
                else
                    jsonObject = new JSONObject(localJsonCacheString);

                // Iterates over the live map that the manager keeps filling, which is safe only
                // while no new results are added during the save.
                Iterator<String> iter = cache.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    jsonObject.put(key, cache.get(key));
                }
                AppUtils.putStringPreference(context, WORDS_CACHE_KEY, jsonObject.toString());
                // Cleared only after a successful write; if anything throws before this, the
                // entries stay and are sent again by the next saveCachedWords call.
                cache.clear();
                AppUtils.logDebug("Saving SaveCurrentCachedWordsToSharedPrefsAsyncTaskV2 Finished");
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        public Executor getPreferredExecutor() {
            return AsyncTaskExecutors.serialExecutor;
        }

        /**
         * Left empty, so a started save always runs to completion.
         */
        @Override
        public void cancelAsyncTask(boolean mayInterruptIfRunning) {

        }
    }


    /**
     * Every callback gets the original ASCII word as org, so a listener can match results and
     * errors to the word it saw start.
     */
    public interface TransliterationListener {
        void onRequestStarted(String org);

        void onSuggestionsReady(String org, String value, ArrayList<String> suggestions);

        void onError(String org, String errorMsg);
    }
}
