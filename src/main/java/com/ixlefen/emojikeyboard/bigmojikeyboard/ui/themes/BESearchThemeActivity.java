/*
 * Provides a theme search screen. On open it posts to the configured server for the theme list,
 * parses the reply off the main thread into allThemes, keywords and category tags, and shows the
 * categories as a chip cloud. A query can come from the keyboard's search action, a tap on a
 * suggestion or a tap on a chip. Each of these runs FilterThemesTask, which matches themes by
 * exact category or name, adds ad placeholders and gives the list to a two-column grid. The
 * handlers switch among the tags, results and no-internet views. A search finds nothing until
 * loadSearchThemes has filled allThemes, and in that case the no-internet view is shown.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.FlowLayout;
import com.bumptech.glide.Glide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineTheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BESearchThemeActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {

    private PackageManager packageManager;
    public ImageView closeButton;
    public RelativeLayout noInternetLayout;
    /**
     * When false, the next text change installs an empty suggestion adapter and resets this to
     * true. A chip tap uses this so that its own setText does not open suggestions.
     */
    public boolean suggestionsEnabled = true;

    public ChipCloud chipCloud;

    public AutoCompleteTextView searchEditText;

    public RecyclerView searchResultsView;

    public RelativeLayout progressLayout;

    public ScrollView tagsLayout;

    /**
     * The list the grid shows. It is rebuilt by filterNotDownloaded after each search and can
     * include "Ads" placeholder entries.
     */
    public ArrayList<OnlineTheme> searchResults = new ArrayList<>();
    /**
     * Every theme parsed from the server that is not installed as a package and not already
     * downloaded. Every search filters this list.
     */
    public ArrayList<OnlineTheme> allThemes = new ArrayList<>();
    /**
     * Category and theme names collected while parsing, possibly with repeats. They are
     * deduplicated by uniqueKeywords before being used as suggestions.
     */
    public ArrayList<ThemeKeyword> keywords = new ArrayList<>();
    /**
     * Unique non-empty category names shown as chips. A chip's index maps back to this list.
     */
    public ArrayList<String> tagLabels;
    public ThemeListAdapter themeAdapter;
    public SharedPreferences preferences;
    public com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences adPolicy;
    public RelativeLayout refreshLayout;
    public Typeface typeface;

    public GridLayoutManager gridLayoutManager;

    /**
     * Hides the soft keyboard only if some view currently holds focus. Otherwise it does nothing.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * When tags are showing, finish() is called and the
     * method keeps running, so the branches below still run.
     */
    public void onBackPressed() {
        if (this.tagsLayout.getVisibility() == View.VISIBLE) {
            finish();
        }
        // The progress overlay is dismissed first and the search is left alone. A second press
        // then goes from results back to tags, and a third press finishes the screen.
        if (this.progressLayout.getVisibility() == View.VISIBLE) {
            this.progressLayout.setVisibility(View.GONE);
        } else if (this.searchResultsView.getVisibility() == View.VISIBLE) {
            this.searchResultsView.setVisibility(View.GONE);
            this.tagsLayout.setVisibility(View.VISIBLE);
            this.searchEditText.getText().clear();
        } else {
            finish();
        }
    }

    /**
     * The first view shown depends on connectivity at startup: tags plus a loading spinner while
     * the theme list is fetched, or the no-internet view.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Failures here are ignored so the screen still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e2x) {

        }
        setContentView(R.layout.be_activity_search_theme);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.adPolicy = new AppPreferences(getApplicationContext());

        searchEditText = (AutoCompleteTextView) findViewById(R.id.edt_search);
        searchResultsView = (RecyclerView) findViewById(R.id.rv_search);
        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        tagsLayout = (ScrollView) findViewById(R.id.tags_laoyut);
        closeButton = (ImageView) findViewById(R.id.iv_back_close);
        chipCloud = (ChipCloud) findViewById(R.id.chip_cloud);
        noInternetLayout = (RelativeLayout) findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) findViewById(R.id.refresh_layout_click);

        // Two columns, vertical, not reversed.
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // Each item takes one of the two columns unless it is an ad slot. The same position set
        // drives the insertion of placeholders in FilterThemesTask, so a placeholder row spans the
        // full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Ad slots take the full width of the grid.
            @Override
            public int getSpanSize(int position) {
                // All four conditions must hold. They are a native ad setting other than "none", a
                // position after the first, ads not removed, and a position in the ad position
                // set. Position 0 is therefore never full width.
                if (!preferences.getString("SearchThemeNative", "none").equals("none") && position >= 1 && !adPolicy.isAdsRemoved() && AdsConnectivityHelper.getInstance(BESearchThemeActivity.this).getSearchAdPositions().contains(position)) {
                    return 2;
                }
                return 1;
            }
        });
        searchResultsView.setLayoutManager(gridLayoutManager);


        searchResultsView.setLayoutManager(gridLayoutManager);
        this.packageManager = getPackageManager();

        searchEditText.setOnItemClickListener(BESearchThemeActivity.this);

        this.typeface = com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.getRegularTypeface(BESearchThemeActivity.this);
        this.searchEditText.setTypeface(this.typeface);

        findViewById(R.id.iv_back_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a non-empty query starts a search. An empty query only shows a toast.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @SuppressLint("WrongConstant")
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchEditText.getText().length() > 0) {
                    tagsLayout.setVisibility(View.GONE);
                    searchResultsView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    searchEditText.dismissDropDown();
                    new FilterThemesTask().execute(new String[]{"" + searchEditText.getText()});
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Something...!", Toast.LENGTH_SHORT).show();
                }
                // Returning false lets the platform also run its default handling for the editor
                // action.
                return false;
            }
        });
        if (com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.isNetworkAvailable(getApplicationContext())) {
            showTagsLayout();
            progressLayout.setVisibility(View.VISIBLE);
            loadSearchThemes();
        } else {
            showNoInternet();
        }
        // Retry clears the query and repeats the startup check. A new fetch runs only when the
        // network is available.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                BESearchThemeActivity.this.searchEditText.setText("");
                if (com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.isNetworkAvailable(getApplicationContext())) {
                    BESearchThemeActivity.this.showTagsLayout();
                    BESearchThemeActivity.this.progressLayout.setVisibility(View.VISIBLE);
                    BESearchThemeActivity.this.loadSearchThemes();
                    return;
                }
                BESearchThemeActivity.this.progressLayout.setVisibility(View.GONE);
                BESearchThemeActivity.this.showNoInternet();
            }
        });
        closeButton.setOnClickListener(new ClearSearchListener());
        // The suggestion adapter is rebuilt from the current keywords on every text change, so
        // names parsed later appear in later suggestions.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @SuppressLint("WrongConstant")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    try {
                        // showDropDown can throw if the window is not ready, and that is ignored.
                        searchEditText.showDropDown();
                    } catch (Exception e3) {
                    }
                }
                if (suggestionsEnabled) {
                    searchEditText.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.be_item_autocomplete_for_search_result, uniqueKeywords(keywords)));
                    return;
                }
                // This branch is reached once after a chip tap. It restores suggestions for the
                // following keystroke and shows an empty list for this one.
                suggestionsEnabled = true;
                searchEditText.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.be_item_autocomplete_for_search_result, new ArrayList()));
            }

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    /**
     * Clears the query and returns from results to the tags view. The close button stays visible.
     */
    public class ClearSearchListener implements View.OnClickListener {
        private ClearSearchListener() {
        }

        public void onClick(View view) {
            searchEditText.getText().clear();
            searchResultsView.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs one search. Matching runs in the background against allThemes, and onPostExecute hands
     * the result to a new adapter on the main thread.
     */
    public class FilterThemesTask extends AsyncTask<String, String, String> {
        /**
         * Each task owns its own results, so overlapping searches don't share a list.
         */
        private final ArrayList<OnlineTheme> results = new ArrayList<>();

        private FilterThemesTask() {
        }

        public void onPreExecute() {
            results.clear();
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * strings[0] is the query. The comparison is exact and case-sensitive against each theme's
         * categoryName or name, so a partial word matches nothing.
         */
        public String doInBackground(String... strings) {
            try {
                int i;
                if (BESearchThemeActivity.this.allThemes.size() > 0) {
                    for (i = 0; i < BESearchThemeActivity.this.allThemes.size(); i++) {
                        if (((OnlineTheme) BESearchThemeActivity.this.allThemes.get(i)).categoryName.equals(strings[0])  || ((OnlineTheme) BESearchThemeActivity.this.allThemes.get(i)).name.equals(strings[0]) ) {
                            results.add(BESearchThemeActivity.this.allThemes.get(i));
                        }
                    }

                    // Insert native ad placeholders at the configured positions.
                    if (!preferences.getString("SearchThemeNative", "none").equals("none") && BESearchThemeActivity.this.allThemes.size() >= 1 && !adPolicy.isAdsRemoved() && results.size() >= getResources().getInteger(R.integer.adsstartpossearch)) {
                        // The list grows while this loop runs, so later positions count ads
                        // already inserted. For example, with six themes and positions {2, 5}, an
                        // ad goes in at 2 (size 7) and then at 5 (size 8). The loop starts at 1,
                        // which matches the span rule that skips position 0.
                        for (i = 1; i < results.size(); i++) {
                            if (AdsConnectivityHelper.getInstance(BESearchThemeActivity.this).getSearchAdPositions().contains(i)) {
                                results.add(i, new com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineTheme("Ads", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                            }
                        }
                    }
                } else {
                    // An empty allThemes means the list was never loaded. The view change must run
                    // on the main thread because this method runs in the background.
                    BESearchThemeActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            BESearchThemeActivity.this.showNoInternet();
                        }
                    });
                }
            } catch (Exception e) {
                BESearchThemeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        BESearchThemeActivity.this.showNoInternet();
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the main thread. An empty result shows the no-internet view, the same as a
         * failed load.
         */
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (results.size() > 0) {
                // Duplicates by folder are removed after the ads are inserted. The placeholders
                // have an empty folderName, so they are kept.
                BESearchThemeActivity.this.searchResults = BESearchThemeActivity.this.filterNotDownloaded(results);
                BESearchThemeActivity.this.themeAdapter = new ThemeListAdapter(BESearchThemeActivity.this, BESearchThemeActivity.this.searchResults);
                BESearchThemeActivity.this.searchResultsView.setAdapter(BESearchThemeActivity.this.themeAdapter);
                BESearchThemeActivity.this.progressLayout.setVisibility(View.GONE);
                return;
            }
            BESearchThemeActivity.this.progressLayout.setVisibility(View.GONE);
            BESearchThemeActivity.this.showNoInternet();
        }
    }

    /**
     * Static accessor used by ParseThemeListTask to read the private packageManager.
     */
    public static PackageManager packageManagerOf(BESearchThemeActivity searchThemeActivity) {
        return searchThemeActivity.packageManager;
    }

    /**
     * Shows tags and hides the other two views. Any exception while toggling is swallowed.
     */
    public void showTagsLayout() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
            this.tagsLayout.setVisibility(View.VISIBLE);
            this.searchResultsView.setVisibility(View.GONE);
        } catch (Exception e2) {
        }
    }

    /**
     * Tapping a suggestion searches using the text the field holds after the tap, not the item at
     * the position.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        tagsLayout.setVisibility(View.GONE);
        searchResultsView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        hideKeyboard();
        new FilterThemesTask().execute(new String[]{"" + searchEditText.getText()});
    }

    /**
     * Glide's request manager for this activity is destroyed only when the activity is really
     * finishing, not on a configuration change.
     */
    public void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deduplicates while keeping the first occurrence in order, using a quadratic contains check.
     * For example, [Love, Cute, Love] becomes [Love, Cute].
     */
    public ArrayList<String> uniqueKeywords(ArrayList<ThemeKeyword> themeKeywords) {
        ArrayList<String> uniqueKeywords = new ArrayList<>();
        ArrayList<String> processedKeywords = new ArrayList<>();
        for (int i = 0; i < themeKeywords.size(); i++) {
            if (!processedKeywords.contains(themeKeywords.get(i).getKeyword())) {
                processedKeywords.add("" + themeKeywords.get(i).getKeyword());
                uniqueKeywords.add(themeKeywords.get(i).getKeyword());
            }
        }
        return uniqueKeywords;
    }

    /**
     * Starts the asynchronous fetch and returns at once. The result arrives in the handler below.
     * The return value is always "".
     */
    public String loadSearchThemes() {
        final String baseUrl = this.preferences.getString(KeyboardBackground.baseUrlKey, "");
        final String requestPath = KeyboardBackground.jsonFolder;
        String str = KeyboardBackground.searchThemeFileName;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("value", "search_theme");
        // The request posts value=search_theme to baseUrl + "GetData." + serverType. The same
        // baseUrl is also the prefix for every image and download link.
        client.post(baseUrl + "GetData." + KeyboardBackground.serverType, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int StatusCode, Header[] headers, byte[] responseBody) {
                // The response body is parsed in ParseThemeListTask so the JSON work stays off the
                // main thread.
                new ParseThemeListTask(new String(responseBody), baseUrl).execute(new String[0]);
            }

            public void onFailure(int StatusCode, Header[] headers, byte[] responseBody, Throwable error) {
                BESearchThemeActivity.this.showNoInternet();
            }
        });
        return "";
    }

    /**
     * Parses the theme_list JSON into allThemes, keywords and tagLabels, then builds the chip
     * cloud on the main thread.
     */
    public class ParseThemeListTask extends AsyncTask<String, Integer, String> {
        /**
         * Set only for items whose is_available is "true".
         */
        public String downloadLink = "";
        public String str;
        public String baseUrl;

        public ParseThemeListTask(String str, String baseUrl) {
            this.str = str;
            this.baseUrl = baseUrl;
        }

        /**
         * Resets the tag labels and shows the tags area with a spinner while parsing.
         */
        public void onPreExecute() {
            super.onPreExecute();
            tagLabels = new ArrayList<>();
            progressLayout.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.VISIBLE);
        }

        public String doInBackground(String... arg0) {
            try {
                // Cleared again in the background, so a repeated load starts with fresh tags.
                // allThemes and keywords are not cleared here.
                BESearchThemeActivity.this.tagLabels = new ArrayList<>();
                if (this.str == null) {
                    return null;
                }
                JSONArray jSONArray;
                try {
                    jSONArray = new JSONObject(this.str).getJSONArray("theme_list");
                } catch (JSONException e) {
                    jSONArray = null;
                }
                int i = 0;
                while (i < jSONArray.length()) {
                    JSONObject itemObj = jSONArray.getJSONObject(i);
                    String themeId = itemObj.getString("id");
                    String themeName = itemObj.getString("name");
                    String folderName = itemObj.getString("folder_name");
                    String pkgName = itemObj.getString("pkg_name");

                    String previewImg, bigPreview, mobilePreview;
                    // In ad-thumbnail mode each image path gets "_ad" before its last dot. For
                    // example, "img/love.png" becomes baseUrl + "img/love_ad.png".
                    if (KeyboardStorage.isShowAdThumb()) {
                        previewImg = itemObj.getString("preview_img");
                        bigPreview = itemObj.getString("big_preview");
                        mobilePreview = itemObj.getString("mobile_preview");

                        previewImg = baseUrl + previewImg.substring(0, previewImg.lastIndexOf(".")) + "_ad" + previewImg.substring(previewImg.lastIndexOf("."));
                        bigPreview = baseUrl + bigPreview.substring(0, bigPreview.lastIndexOf(".")) + "_ad" + bigPreview.substring(bigPreview.lastIndexOf("."));
                        mobilePreview = baseUrl + mobilePreview.substring(0, mobilePreview.lastIndexOf(".")) + "_ad" + mobilePreview.substring(mobilePreview.lastIndexOf("."));
                    } else {

                        previewImg = baseUrl + itemObj.getString("preview_img");
                        bigPreview = baseUrl + itemObj.getString("big_preview");
                        mobilePreview = baseUrl + itemObj.getString("mobile_preview");
                    }
                    String isAvailable = itemObj.getString("is_available");
                    // The download link is built only when is_available is exactly the string
                    // "true".
                    if (isAvailable.equals("true")) {
                        this.downloadLink = baseUrl + itemObj.getString("direct_download_link");
                    }
                    String isDownload = itemObj.getString("is_download");
                    String isShow = itemObj.getString("is_show");
                    String totalCount = itemObj.getString("total_count");
                    String isLive = itemObj.getString("is_live");
                    String rank = itemObj.getString("rank");
                    String categoryName = itemObj.getString("category_name");
                    // Skip themes that are installed as a package or already downloaded.
                    if (!com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils.isPackageInstalled(BESearchThemeActivity.packageManagerOf(BESearchThemeActivity.this), pkgName)) {
                        String downloadDirName = KeyboardStorage.getThemeDownloadPath();
                        // A theme counts as downloaded when a folder named folderName_themeId
                        // exists under the theme download path.
                        if (!new File(downloadDirName + (folderName + "_" + themeId)).exists()) {
                            BESearchThemeActivity.this.allThemes.add(new OnlineTheme(themeId, themeName, folderName, pkgName, previewImg, bigPreview, mobilePreview, this.downloadLink, isAvailable, isDownload, isShow, totalCount, isLive, rank, categoryName));
                        }
                    }
                    try {
                        // The category is added before the theme name, and the name is added every
                        // time. Repeats are removed later by uniqueKeywords.
                        if (!BESearchThemeActivity.this.keywords.contains(new ThemeKeyword(categoryName))) {
                            BESearchThemeActivity.this.keywords.add(new ThemeKeyword(categoryName));
                        }
                        BESearchThemeActivity.this.keywords.add(new ThemeKeyword(itemObj.getString("name")));
                    } catch (JSONException e2) {
                    }
                    // Empty categories get no chip, and each category gets at most one chip.
                    if (!(categoryName.isEmpty() || BESearchThemeActivity.this.tagLabels.contains(categoryName))) {
                        BESearchThemeActivity.this.tagLabels.add(categoryName);
                    }
                    i++;
                    // The shuffle runs after each item, so the final chip order is random rather
                    // than server order.
                    Collections.shuffle(BESearchThemeActivity.this.tagLabels);
                }
                return null;
            } catch (Exception e3) {
                Log.v("Exception :", e3.getMessage());
                return null;
            }
        }

        /**
         * Runs on the main thread. Chips are built only when at least one tag was parsed, and the
         * spinner is hidden in every case.
         */
        public void onPostExecute(String result) {
            if (BESearchThemeActivity.this.tagLabels.size() > 0) {
                BESearchThemeActivity.this.showTagsLayout();
                new ChipCloud.Configure().chipCloud(BESearchThemeActivity.this.chipCloud).labels(BESearchThemeActivity.this.tagLabels.toArray(new String[BESearchThemeActivity.this.tagLabels.size()])).mode(ChipCloud.Mode.SINGLE).allCaps(false).gravity(FlowLayout.Gravity.CENTER).textSize(BESearchThemeActivity.this.getResources().getDimensionPixelSize(R.dimen.default_textsize)).verticalSpacing(BESearchThemeActivity.this.getResources().getDimensionPixelSize(R.dimen.vertical_spacing)).minHorizontalSpacing(BESearchThemeActivity.this.getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing)).typeface(BESearchThemeActivity.this.typeface).chipListener(new com.adroitandroid.chipcloud.ChipListener() {
                    public void chipSelected(int index) {
                        // The bounds check guards against the index outliving a rebuilt tagLabels
                        // list.
                        if (BESearchThemeActivity.this.tagLabels != null && BESearchThemeActivity.this.tagLabels.size() > index) {
                            // Must be set before setText so that the text watcher skips the
                            // suggestion dropdown for this programmatic change.
                            BESearchThemeActivity.this.suggestionsEnabled = false;
                            BESearchThemeActivity.this.searchEditText.setText((CharSequence) BESearchThemeActivity.this.tagLabels.get(index));
                            searchEditText.setSelection(searchEditText.getText().length());
                            tagsLayout.setVisibility(View.GONE);
                            searchResultsView.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);

                            hideKeyboard();
                            new FilterThemesTask().execute(new String[]{"" + searchEditText.getText()});
                        }
                    }

                    // Restores the tags view and re-enables suggestions.
                    public void b(int index) {
                        tagsLayout.setVisibility(View.VISIBLE);
                        searchResultsView.setVisibility(View.GONE);
                        suggestionsEnabled = true;
                    }
                }).build();
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-internet view and hides the tags and results. Any exception while toggling is
     * swallowed.
     */
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.GONE);
            searchResultsView.setVisibility(View.GONE);
        } catch (Exception e2) {
        }
    }

    // Drops duplicates and themes whose folder already exists on disk.
    public ArrayList<OnlineTheme> filterNotDownloaded(ArrayList<OnlineTheme> themeitems) {
        OnlineTheme positionItem;
        ArrayList<OnlineTheme> filteredList = new ArrayList<>();
        ArrayList<String> already = new ArrayList<>();
        for (int i = 0; i < themeitems.size(); i++) {
            positionItem = themeitems.get(i);
            // The first item for each folderName is kept and order is preserved. Later items with
            // the same non-empty folderName are dropped; ad placeholders, which have none, are kept.
            if (positionItem.folderName.isEmpty() || !(already.contains(positionItem.folderName) || new File(positionItem.folderName).exists())) {
                already.add("" + positionItem.folderName);
                filteredList.add(themeitems.get(i));
            }
        }
        return filteredList;
    }


    /**
     * Hides the keyboard when the user leaves the screen without finishing it.
     */
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!isFinishing()) {
            hideKeyboardFrom(BESearchThemeActivity.this);
        }
    }

    /**
     * Reads the focused view from the context's window. A null view or window token skips the
     * call, and a NullPointerException is ignored.
     */
    public static void hideKeyboardFrom(Context context) {
        try {
            View view = ((AppCompatActivity) context).getWindow().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (NullPointerException e2) {
        }
    }
}
