/*
 * Screen that downloads a JSON list of sounds and shows it in a five-column grid, ten items at a
 * time. fetchSounds sends a Volley request. On success, SoundListLoader parses the reply on a
 * worker thread into allSounds and puts a blank entry and a "Default" entry in front. Its
 * onPostExecute then calls loadMore, which copies the next page into displayedSounds, the list the
 * adapter is bound to. The fields loading, allLoaded, loadedCount and totalCount link the fetch,
 * the parse, the paging and the scroll listener, which asks for more once the last item is fully
 * visible. Failures switch to a no-internet view with a refresh button, and a banner ad is chosen
 * from preferences.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.sounds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BESoundListActivity extends Activity {

    /**
     * Static, so it outlives any single activity; onCreate resets it to false. While it is true,
     * back only shows a toast.
     */
    public static boolean downloadInProgress;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public boolean fromKeyboard = false;
    public ProgressBar loadMoreProgress, centerProgress;
    public AdManager adManager;
    public GridLayoutManager gridLayoutManager;
    public SoundListAdapter soundAdapter;
    public RecyclerView recyclerView;
    public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
    /**
     * loadedCount is how many entries of allSounds have been copied into displayedSounds.
     * totalCount is first the JSON array length and then, in onPostExecute, allSounds.size().
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * loading is true from fetchSounds until onPostExecute. allLoaded stops the scroll listener
     * from calling loadMore. firstLoad makes fetchSounds show the center spinner.
     */
    public boolean allLoaded = false, loading = false, firstLoad = true;
    /**
     * The adapter holds the displayedSounds instance created in setupRecycler, so after that it
     * has to be changed in place rather than replaced.
     */
    public ArrayList<BESoundThemeModel> allSounds = new ArrayList<>(), displayedSounds = new ArrayList<>();

    /**
     * Reads the "SoundBanner" preference. "admob" and "adx" each pick one network. "ad-adx"
     * alternates between them, for example: SoundBannerAds is true by default, so AdMob loads and
     * false is stored, and the next opening loads Adx.
     */
    private void loadBanner(RelativeLayout adLayout) {

        if (prefs.getString("SoundBanner", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, adLayout, true);
        } else if (prefs.getString("SoundBanner", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, adLayout, true);
        } else if (prefs.getString("SoundBanner", "none").equals("ad-adx")) {
            // Alternate between the two ad networks on each visit
            if (prefs.getBoolean("SoundBannerAds", true)) {
                prefsEditor.putBoolean("SoundBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(), this, adLayout, true);
            } else {
                prefsEditor.putBoolean("SoundBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(), this, adLayout, true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            // Any other value, including the default "none", hides the container and clears it.
            adLayout.setBackgroundColor(0);
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the grid and starts an asynchronous request for baseUrl + jsonFolder + soundsFileName.
     * On error it hides the spinner, sets allLoaded so scrolling cannot trigger loadMore, and
     * shows the no-internet view if nothing has loaded. Callers here ignore the returned string.
     */
    @SuppressLint("WrongConstant")
    public String fetchSounds() {
        recyclerView.setVisibility(View.VISIBLE);
        hideNoInternet();
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        // baseUrl is also handed to the loader, because the sound paths inside the JSON are
        // appended to it.
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        loading = true;
        String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.soundsFileName;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SoundListLoader c = new SoundListLoader(response, baseUrl);
                        c.execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                centerProgress.setVisibility(View.GONE);
                allLoaded = true;
                if (allSounds.size() <= 0) {
                    showNoInternet();
                }
            }
        });
        // Each call creates a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
        return "";
    }

    /**
     * doInBackground runs on a worker thread, so all its view changes are posted with
     * runOnUiThread. onPostExecute runs on the UI thread and moves on to paging.
     */
    public class SoundListLoader extends AsyncTask<String, Integer, String> {
        public String baseUrl;
        public String response;

        public SoundListLoader(String res, String baseUrl) {
            this.response = res;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                // Two fixed entries always come before the server items: a blank one and one whose
                // three fields are all "Default". A reply with 8 sounds therefore gives allSounds
                // a size of 10.
                allSounds.add(new BESoundThemeModel("", "", ""));
                allSounds.add(new BESoundThemeModel("Default", "Default", "Default"));
                if (null != response) {
                    JSONObject json = new JSONObject(response);
                    JSONArray eventsArray = json.getJSONArray("sound_list");
                    totalCount = eventsArray.length();
                    // An array of 0 or 1 items sets allLoaded and returns before any server item
                    // is added, which leaves only the two fixed entries.
                    if (eventsArray.length() <= 1) {
                        allLoaded = true;
                        return null;
                    } else {
                        allLoaded = false;
                    }
                    for (int i = 0; i < eventsArray.length(); i++) {
                        JSONObject c = eventsArray.getJSONObject(i);
                        String soundName = c.getString("sound_name");
                        // Each path from the JSON is concatenated directly to baseUrl, with no
                        // separator added.
                        String soundPreviewUrl = baseUrl + c.getString("sound_preview");
                        String soundUrl = baseUrl + c.getString("sound_file");
                        allSounds.add(new BESoundThemeModel(soundName, soundPreviewUrl, soundUrl));
                    }
                } else {
                    // A null response marks the list as finished and may switch to the no-internet
                    // view.
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allSounds.size() <= 0) {
                                showNoInternet();
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allSounds.size() <= 0) {
                            showNoInternet();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String strFromDoInBg) {
            // Clearing loading lets the scroll listener call loadMore again. totalCount is
            // replaced by allSounds.size(), which counts the two fixed entries.
            loading = false;
            centerProgress.setVisibility(View.GONE);
            if (allSounds.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {
                totalCount = allSounds.size();
                loadMore();
            }
        }
    }

    /**
     * Replaces both lists and binds a new adapter to displayedSounds in a vertical five-column
     * grid where every item spans one column. onCreate calls it before fetchSounds, because it
     * discards anything already in allSounds.
     */
    public void setupRecycler() {
        allSounds = new ArrayList<>();
        displayedSounds = new ArrayList<>();
        soundAdapter = new SoundListAdapter(this, displayedSounds);
        recyclerView.setItemViewCacheSize(10);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 5, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(soundAdapter);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 sounds into the displayed list
    public void loadMore() {
        // Example with totalCount 23: successive calls copy items 0–9, then 10–19, then 20–22, and
        // the last call sets allLoaded. With totalCount 7, the else branch copies from index 0 up
        // to 7 in one call, sets allLoaded and leaves loadedCount unchanged.
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        displayedSounds.add(allSounds.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        displayedSounds.add(allSounds.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    displayedSounds.add(allSounds.get(i));
                }
                allLoaded = true;
            }
            // The adapter is notified, and the footer spinner hidden, only after a delay of 1000
            // ms. If displayedSounds is empty, the footer stays visible.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    if (displayedSounds.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                soundAdapter.notifyDataSetChanged();
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public void hideNoInternet() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        if (!downloadInProgress) {
            // When the "isFromKb" extra was true, back first opens KeyboardMainActivity with
            // CLEAR_TOP and then finishes this screen.
            if (fromKeyboard) {
                Intent intent = new Intent(BESoundListActivity.this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only API level 26 (Build.VERSION_CODES.O) leaves orientation unspecified; every other
        // level is locked to portrait.
        int appVersion= Build.VERSION.SDK_INT;
        if(appVersion == Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.be_activity_sound);
        // Reset here because a static value left from an earlier instance would otherwise block
        // back.
        downloadInProgress = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {

        }

        allLoaded = false;
        recyclerView = findViewById(R.id.rv_sounds);
        centerProgress = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = findViewById(R.id.refresh_layout_click);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        loadMoreProgress = findViewById(R.id.load_more_progress);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        View backButton = findViewById(R.id.iv_sound_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Refresh does nothing without a network. Otherwise it resets firstLoad,
                // loadedCount and allSounds, and fetches only if the center spinner is not already
                // showing, so two fetches do not overlap.
                if (!AppUtils.isNetworkAvailable(getApplicationContext()))
                    return;
                firstLoad = true;
                loadedCount = 0;
                allSounds = new ArrayList<>();
                if (centerProgress.getVisibility() != View.VISIBLE) {
                    fetchSounds();
                }
            }
        });

        setupRecycler();
        // The initial fetch runs only when a network is available; otherwise the no-internet view
        // is shown at once.
        if (!allLoaded && !loading) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                fetchSounds();
            } else {
                showNoInternet();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posting delays reading positions until the grid has laid out after the scroll.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Despite the names, visibleItemCount holds the adapter's item count and
                        // totalItemCount holds the last completely visible position. Example: with
                        // 10 items shown and position 9 fully visible, 9 ≤ 9 holds and the next
                        // page may load.
                        int visibleItemCount = gridLayoutManager.getItemCount();
                        int totalItemCount = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int pastVisibleItems = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (visibleItemCount - 1 <= totalItemCount) {
                            // findFirstCompletelyVisibleItemPosition returns -1 when no item is
                            // fully visible, and that case skips loading.
                            if (pastVisibleItems >= 0) {
                                if (!loading && !allLoaded) {
                                    loadMore();
                                }
                            }
                        }
                    }
                });
            }
        });
        // The banner goes into ad_container, or that container is hidden, depending on the
        // SoundBanner preference.
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        loadBanner(adContainer);
    }
}
