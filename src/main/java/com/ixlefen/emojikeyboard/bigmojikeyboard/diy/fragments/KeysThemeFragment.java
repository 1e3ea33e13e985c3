/*
 * Lists keyboard key themes grouped by category, fetched as JSON from the base URL in shared
 * preferences. loadKeys sends a Volley request, and KeysLoadTask parses the response off the main
 * thread into collections of its own. onPostExecute then copies them into categoryMap and
 * categorizedKeys, the same objects given to the adapter, and notifies it. The ready flag records
 * whether a usable list is still missing, so onCreateView fetches only while it is true, and the
 * refresh button fetches on demand. Showing the page installs seven color and transparency
 * settings tabs.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.KeyThemeAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeysThemeModel;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeysThemeFragment extends Fragment {

    /**
     * Columns per row, passed to the adapter together with the data collections.
     */
    private static final int COLUMN_COUNT = 5;
    public RelativeLayout noInternetLayout;
    public ListView bgGrid;
    public KeyThemeAdapter adapter;
    /**
     * previewUrl, zipUrl and categoryName are scratch values overwritten for every parsed item, so
     * afterwards they hold the last item's values.
     */
    public String previewUrl;
    public String zipUrl;
    public String categoryName;
    /**
     * Running total of key items seen across every load; it is only ever added to.
     */
    public int keyCount = 0;
    public View rootView;
    /**
     * True while no usable key list has been loaded; onCreateView fetches only when it is true, so
     * a view recreated after a good load does not fetch again.
     */
    public boolean ready = true;
    public List<String> categories = new ArrayList<>();
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced; each
     * element maps one category name to its key models.
     */
    public List<Map<String, List<Object>>> categorizedKeys = new ArrayList<>();
    public BEKeysThemeModel currentKey = null;
    public Activity activity;
    public boolean loading = false;
    /**
     * Also shared with the adapter; after a load it maps each category name to itself.
     */
    public Map<String, String> categoryMap = new HashMap<>();
    public ProgressBar loadMoreProgress;
    public RelativeLayout loadMoreLayout;
    public ProgressBar centerProgress;
    public View.OnClickListener itemClickListener;
    public SharedPreferences prefs;
    public RelativeLayout refreshLayout;
    private ArrayList<BECustomBgTitle> customBgTitles;
    private RequestQueue requestQueue;

    @SuppressLint({"ValidFragment"})
    public KeysThemeFragment(Activity activity) {
        this.activity = activity;
    }

    public KeysThemeFragment() {
    }

    /**
     * Starts one fetch and returns an empty string at once; results arrive through the listeners.
     */
    @SuppressLint("WrongConstant")
    public String loadKeys() {
        hideNoInternet();
        this.centerProgress.setVisibility(View.VISIBLE);
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String jsonPathUrl = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.keysFileName;
        StringRequest stringRequest = new StringRequest(jsonPathUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonText) {
                try {
                    // The task is started from the Volley callback on the main thread; a failure
                    // to start it is only logged.
                    new KeysLoadTask(jsonText, baseUrl).execute();
                } catch (Exception e2) {
                    Log.v("errorrrrrrr", String.valueOf(e2.getMessage()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error hides the spinner and shows the retry layout, even
                // if keys were shown before.
                KeysThemeFragment.this.showNoInternet();
            }
        });
        // One request queue is created on first use and reused.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue.add(stringRequest);

        return "";

    }

    @SuppressLint("WrongConstant")
    public void hideNoInternet() {
        try {
            this.noInternetLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Used both when there is no network and when a request fails; it stops the spinner so that
     * the retry layout is the only state shown.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            this.centerProgress.setVisibility(View.GONE);
            this.noInternetLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be_fragment_diy_keys, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        bgGrid = (ListView) rootView.findViewById(R.id.bg_grid);
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        centerProgress = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
        loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.load_more_progress);

        // The adapter is built only when the fragment is attached and an activity was given; with
        // the no-argument constructor activity stays null, no adapter is set, and onPostExecute
        // skips notifying.
        if (isAdded() && activity != null) {
            try {
                adapter = new KeyThemeAdapter(getLayoutInflater(), activity, this, R.layout.be_list_item, categorizedKeys, categoryMap, COLUMN_COUNT, itemClickListener);
                bgGrid.setAdapter(adapter);
            } catch (Exception e) {
            }
        }

        // ready is true for a fresh fragment and after a short or missing list, and a fetch starts
        // in those cases.
        if (ready) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                loadKeys();
            } else {
                showNoInternet();
            }
        }

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh ignores ready and loading and always fetches when a network is present.
                if (AppUtils.isNetworkAvailable(KeysThemeFragment.this.getActivity())) {
                    loadKeys();
                } else {
                    showNoInternet();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        // Glide's request manager for the activity is torn down only when the activity itself is
        // finishing, not when this fragment alone goes away.
        if (getActivity().isFinishing()) {
            try {
                Glide.with(getActivity()).onDestroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * When shown, installs seven settings tabs tagged from_key, shows the grid and the bottom
     * panel, and sets sdCardFlag; hiding the page changes nothing here.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            this.customBgTitles = new ArrayList<>();
            this.customBgTitles.add(new BECustomBgTitle("TEXT COLOR", "from_key"));
            this.customBgTitles.add(new BECustomBgTitle("MENU COLOR", "from_key"));
            this.customBgTitles.add(new BECustomBgTitle("BG COLOR", "from_key"));
            this.customBgTitles.add(new BECustomBgTitle("HINT COLOR", "from_key"));
            this.customBgTitles.add(new BECustomBgTitle("POPUP COLOR", "from_key"));
            this.customBgTitles.add(new BECustomBgTitle("KEY TRANS", "from_key"));
            this.customBgTitles.add(new BECustomBgTitle("TOP TRANS", "from_key"));
            BEDiyActivity.setupSettingPages(this.customBgTitles);
            BEDiyActivity.showGridLayout();
            BEDiyActivity.showBottomPanel();
            KeyboardStorage.sdCardFlag = true;
        }
    }

    /**
     * Parses the key feed in the background into its own collections, so the adapter's collections
     * are touched only on the main thread, in onPreExecute and onPostExecute.
     */
    public class KeysLoadTask extends AsyncTask<String, Integer, String> {
        public String jsonText;
        public String baseUrl;
        private final List<String> parsedCategories = new ArrayList<>();
        private final Map<String, String> parsedCategoryMap = new HashMap<>();
        private final List<Map<String, List<Object>>> parsedKeys = new ArrayList<>();

        public KeysLoadTask(String jsonText, String baseUrl) {
            this.jsonText = jsonText;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint("WrongConstant")
        public String doInBackground(String... params) {
            try {
                if (this.jsonText != null) {
                    JSONArray jsonItems = new JSONObject(this.jsonText).getJSONArray("key_list");
                    KeysThemeFragment.this.keyCount = KeysThemeFragment.this.keyCount + jsonItems.length();
                    int keysLength = jsonItems.length();
                    // A list with one item or none leaves ready true and publishes nothing, so the
                    // next view creation fetches again.
                    if (keysLength > 1) {
                        KeysThemeFragment.this.ready = false;
                        // First pass: collects distinct cat_name values in first-seen order; for
                        // example, items in categories A, B, A give [A, B].
                        for (int i = 0; i < jsonItems.length(); i++) {
                            KeysThemeFragment.this.categoryName = jsonItems.getJSONObject(i).getString("cat_name");
                            if (!this.parsedCategories.contains(KeysThemeFragment.this.categoryName)) {
                                this.parsedCategories.add(KeysThemeFragment.this.categoryName);
                                this.parsedCategoryMap.put(KeysThemeFragment.this.categoryName, KeysThemeFragment.this.categoryName);
                            }
                        }
                        // Second pass: for each category, every item is scanned again and its
                        // matches collected, giving [{A:[item0,item2]}, {B:[item1]}] for that
                        // example; the work grows with categories times items.
                        for (String category : this.parsedCategories) {
                            Map<String, List<Object>> categoryKeys = new HashMap<>();
                            List<Object> keys = new ArrayList<>();
                            for (int i2 = 0; i2 < jsonItems.length(); i2++) {
                                KeysThemeFragment.this.currentKey = null;
                                JSONObject jsonData = jsonItems.getJSONObject(i2);
                                String keyName = jsonData.getString("key_name");
                                // All fields are read before the category test, so a missing
                                // key_preview or key_zip on any item throws even on passes where
                                // that item is skipped.
                                KeysThemeFragment.this.previewUrl = this.baseUrl + jsonData.getString("key_preview");
                                KeysThemeFragment.this.zipUrl = this.baseUrl + jsonData.getString("key_zip");
                                KeysThemeFragment.this.categoryName = jsonData.getString("cat_name");
                                if (category.equals(KeysThemeFragment.this.categoryName)) {
                                    KeysThemeFragment.this.currentKey = new BEKeysThemeModel(keyName, KeysThemeFragment.this.previewUrl, KeysThemeFragment.this.zipUrl, KeysThemeFragment.this.categoryName);
                                    keys.add(KeysThemeFragment.this.currentKey);
                                }
                            }
                            categoryKeys.put(category, keys);
                            this.parsedKeys.add(categoryKeys);
                        }
                        return null;
                    }
                    KeysThemeFragment.this.ready = true;
                } else {
                    KeysThemeFragment.this.ready = true;
                }
            } catch (Exception e3) {
                // Any failure ends parsing; whatever was collected so far is still published by
                // onPostExecute.
                Log.v("error", String.valueOf(e3.getMessage()));
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String aBoolean) {
            // On the main thread, the contents of categoryMap and categorizedKeys are replaced in
            // place, since the adapter holds those objects; categories is simply reassigned.
            KeysThemeFragment.this.loading = false;
            KeysThemeFragment.this.categories = this.parsedCategories;
            KeysThemeFragment.this.categoryMap.clear();
            KeysThemeFragment.this.categoryMap.putAll(this.parsedCategoryMap);
            KeysThemeFragment.this.categorizedKeys.clear();
            KeysThemeFragment.this.categorizedKeys.addAll(this.parsedKeys);
            KeysThemeFragment.this.loadMoreLayout.setVisibility(View.GONE);
            KeysThemeFragment.this.centerProgress.setVisibility(View.GONE);
            if (KeysThemeFragment.this.adapter != null) {
                // runOnUiThread runs the notify immediately here, because onPostExecute is already
                // on the main thread.
                BEDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeysThemeFragment.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before parsing: marks loading, shows the footer spinner,
            // empties the shared collections and notifies the adapter so stale rows disappear
            // while parsing runs.
            KeysThemeFragment.this.loading = true;
            KeysThemeFragment.this.loadMoreLayout.setVisibility(View.VISIBLE);
            KeysThemeFragment.this.categories = new ArrayList<>();
            KeysThemeFragment.this.categoryMap.clear();
            KeysThemeFragment.this.categorizedKeys.clear();
            KeysThemeFragment.this.currentKey = null;
            if (KeysThemeFragment.this.adapter != null) {
                KeysThemeFragment.this.adapter.notifyDataSetChanged();
            }
        }
    }
}
