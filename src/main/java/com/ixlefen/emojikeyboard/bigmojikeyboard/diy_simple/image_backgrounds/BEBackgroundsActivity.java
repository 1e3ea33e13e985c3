/*
 * Shows downloadable keyboard background images in tabs, one tab per category. onCreate sets up
 * the ad and the views, then loadBackgrounds posts a request to the server; on success
 * LoadBackgroundsTask parses the JSON off the UI thread into categories and, back on the UI
 * thread, builds one BackgroundFragment per category, the pager adapter and the tab navigator. The
 * fields categoryNames, categories and fragments are shared by the task, the pager adapter and the
 * navigator adapter, and index i means the same category in all of them. The static isDownloading
 * flag is set and cleared by the download classes in this package, and it blocks back navigation
 * while it is true.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.image_backgrounds;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.background.BackgroundCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBackgroundThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.BEMagicIndicator;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.TabTitleView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.ViewPagerHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator.CommonNavigator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import indicators.LinePagerIndicator;
import navigator.NavigatorAdapter;
import navigator.PagerIndicator;
import navigator.PagerTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class BEBackgroundsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate to the activity being created.
     */
    public static BEBackgroundsActivity instance;
    /**
     * StoragePermissionCallback sets this true when a download starts, and DownloadResultListener
     * clears it on both success and error. onCreate and the SampleBackgroundAdapter constructor
     * reset it to false.
     */
    public static boolean isDownloading = false;
    public RelativeLayout refreshLayout;
    public RelativeLayout noInternetLayout;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Distinct cat_name values in the order they are first seen; onPreExecute replaces it with a
     * new list before each parse.
     */
    public List<String> categoryNames = new ArrayList<>();
    /**
     * Holds one entry per name in categoryNames, in the same order. It is cleared in onPreExecute
     * and filled in doInBackground, so an empty list after parsing means nothing usable came back.
     */
    public List<BackgroundCategory> categories = new ArrayList<>();
    public AppCompatImageView backButton;
    public ProgressBar progressBar;
    public BEMagicIndicator tabIndicator;
    public CommonNavigator commonNavigator;
    public ViewPager viewPager;
    /**
     * Built in onPostExecute; fragments.get(i) shows the themes of categories.get(i).
     */
    public ArrayList<BackgroundFragment> fragments;
    public BackgroundPagerAdapter pagerAdapter;
    public AdManager adManager;

    /**
     * Chooses the native ad source from the "LEDBgNative" preference: "admob", "adx", or "ad-adx"
     * to alternate between them. Any other value, including the "none" default, empties the
     * container and hides it.
     */
    private void loadNativeAd(RelativeLayout bgLayout) {
        if (prefs.getString("LEDBgNative", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(getApplicationContext(), this, bgLayout, true);
        } else if (prefs.getString("LEDBgNative", "none").equals("adx")) {
            adManager.loadAdxNativeFull(getApplicationContext(), this, bgLayout, true);
        } else if (prefs.getString("LEDBgNative", "none").equals("ad-adx")) {
            // Alternate between the two ad networks on each visit
            if (prefs.getBoolean("LEDBgNativeAds", true)) {
                // The toggle defaults to true, so the first visit with "ad-adx" takes the
                // loadAdmobNativeFull branch and stores false for the next visit.
                prefsEditor.putBoolean("LEDBgNativeAds", false);
                adManager.loadAdmobNativeFull(this.getApplicationContext(), this, bgLayout, true);
            } else {
                prefsEditor.putBoolean("LEDBgNativeAds", true);
                adManager.loadAdxNativeFull(this.getApplicationContext(), this, bgLayout, true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            bgLayout.setBackgroundColor(Color.TRANSPARENT);
            bgLayout.removeAllViews();
            bgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While isDownloading is true, both the system back press and the back button only show a
        // toast.
        if (!isDownloading) {
            finish();
        } else
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from locking the screen to portrait is swallowed so setup continues.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.be_activity_backgrounds);
        // Resetting the flag here means a new screen never starts out blocking back navigation.
        isDownloading = false;
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        RelativeLayout bgLayout = findViewById(R.id.ad_container);
        // loadNativeAd needs prefs, prefsEditor and adManager, so those three must be assigned
        // before this call.
        loadNativeAd(bgLayout);
        tabIndicator = findViewById(R.id.tabHost);
        viewPager = findViewById(R.id.pager);
        progressBar = findViewById(R.id.center_progressbar);
        noInternetLayout = findViewById(R.id.NoInternetlayout);
        refreshLayout = findViewById(R.id.refresh_layout_click);
        backButton = findViewById(R.id.iv_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without a network at start, the no-internet layout is shown and no request is made until
        // refreshLayout is tapped.
        if (AppUtils.isNetworkAvailable(BEBackgroundsActivity.this)) {
            loadBackgrounds();
        } else {
            showNoInternet();
        }

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap without a network does nothing, and the no-internet layout stays visible.
                if (AppUtils.isNetworkAvailable(BEBackgroundsActivity.this))
                    loadBackgrounds();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * Shows the content view with the spinner visible, then posts the category file name to
     * baseUrl + "GetData." + serverType. A failed request shows the no-internet layout. A
     * successful one passes the raw body to LoadBackgroundsTask, which hides the spinner when it
     * finishes.
     */
    public String loadBackgrounds() {
        showContent();
        progressBar.setVisibility(View.VISIBLE);

        // Defaults to the empty string when the preference is missing. SampleBackgroundAdapter and
        // StoragePermissionCallback read the same preference to build preview and download URLs.
        final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String jsonFolder = KeyboardBackground.jsonFolder;
        String fileName = KeyboardBackground.backgroundsFileName;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The server expects the file name without its extension
        params.put("value", KeyboardBackground.backgroundsFileName.substring(0, KeyboardBackground.backgroundsFileName.lastIndexOf(".")));
        String sb = baseUrl +
                "GetData." + KeyboardBackground.serverType;
        client.post(sb, params, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showNoInternet();
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset, and AsyncTask moves the
                // parsing off the UI thread.
                new LoadBackgroundsTask(new String(responseBody), baseUrl).execute(new String[0]);
            }
        });

        return "";
    }

    /**
     * Shows the pager and hides the no-internet layout, the reverse of showNoInternet. Any
     * exception is swallowed.
     */
    public void showContent() {
        try {
            noInternetLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            return;
        } catch (Exception unused) {
        }
    }

    /**
     * onPreExecute resets the shared lists on the UI thread, doInBackground fills categories from
     * jsonText on a worker thread, and onPostExecute builds the pager and tabs back on the UI
     * thread, or shows the no-internet layout if there is nothing to show.
     */
    public class LoadBackgroundsTask extends AsyncTask<String, Integer, String> {
        public String baseUrl;
        /**
         * Holds the cat_name of the item last examined during parsing.
         */
        public String currentCategory;
        public String jsonText;

        public LoadBackgroundsTask(String jsonText, String baseUrl) {
            this.jsonText = jsonText;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        public String doInBackground(String... params) {
            try {
                String text = this.jsonText;
                if (text != null) {
                    // Expects a top-level object whose "DIY_background" array holds items with
                    // cat_name, bg_name, bg_thumb and bg strings. A missing key throws
                    // JSONException, which is caught below and keeps any categories already added.
                    JSONArray jsonArray = new JSONObject(text).getJSONArray("DIY_background");
                    // An array of zero or one items counts as no data: categories stays empty and
                    // onPostExecute shows the no-internet layout.
                    if (jsonArray.length() <= 1) {
                        return null;
                    }
                    // First pass: collect distinct category names in the order first seen, so
                    // items with categories A, B, A give [A, B].
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String catName = jsonObject.getString("cat_name");
                        if (!categoryNames.contains(catName)) {
                            categoryNames.add(catName);
                        }
                    }
                    // Second pass: for each category, rescan the whole array and keep that
                    // category's items in array order, so in the example above A gets items 0 and
                    // 2.
                    for (String categoryName : categoryNames) {
                        ArrayList<BEBackgroundThemeModel> arrayList = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemObject = jsonArray.getJSONObject(j);
                            String bgName = itemObject.getString("bg_name");
                            String bgThumb = itemObject.getString("bg_thumb");
                            String bg = itemObject.getString("bg");
                            this.currentCategory = itemObject.getString("cat_name");
                            if (categoryName.equals(this.currentCategory)) {
                                String mainPath = KeyboardStorage.getMainPath();
                                // The name keeps its leading slash, so "bg/img/x.jpg" becomes
                                // "/x.jpg" and can be appended straight to the DIYBackground
                                // folder. StoragePermissionCallback builds the same path, so the
                                // downloaded flag matches where downloads are saved.
                                String bgFileName = bg.substring(bg.lastIndexOf("/"));
                                File file = new File((mainPath +
                                        "DIYBackground") + bgFileName);
                                // The flag comes from whether the file is already on disk. It
                                // decides whether SampleBackgroundAdapter shows the overlay and
                                // whether a tap downloads the image or applies it.
                                arrayList.add(new BEBackgroundThemeModel(bgName, bgThumb, bg, this.currentCategory, file.exists()));
                            }
                        }
                        BackgroundCategory backgroundCategory = new BackgroundCategory();
                        backgroundCategory.name = categoryName;
                        backgroundCategory.label = "";
                        backgroundCategory.themes = arrayList;
                        categories.add(backgroundCategory);
                    }
                }
                return null;
            } catch (JSONException e) {
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            // Any parse that produced no category, including an empty or one-item array or a JSON
            // error in the first pass, ends on the no-internet layout.
            progressBar.setVisibility(View.GONE);
            if (categories.size() == 0) {
                showNoInternet();
                return;
            }
            // Fragments are created in category order, so pager page i and tab i refer to the same
            // category.
            fragments = new ArrayList<>();

            for (int i = 0; i < categories.size(); i++) {
                BackgroundFragment backgroundFragment = new BackgroundFragment(categories.get(i).themes);
                fragments.add(backgroundFragment);
            }
            // BackgroundPagerAdapter reads the fragments and categories fields directly, so both
            // must be filled before setAdapter is called.
            pagerAdapter = new BackgroundPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            Typeface typefaceMedium = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(), "rotunda_medium.otf");
            commonNavigator = new CommonNavigator(BEBackgroundsActivity.this);
            commonNavigator.setScrollPivotX(0.65f);
            NavigatorAdapter commonNavigatorAdapter = new NavigatorAdapter() {

                public int getCount() {
                    // The tab count follows categories, which matches the pager's fragment count.
                    return categories != null ? categories.size() : 0;
                }

                public PagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setMode(1);
                    linePagerIndicator.setColors(getResources().getColor(R.color.tab_sel_line));
                    return linePagerIndicator;
                }

                public PagerTitleView getTitleView(Context context, final int currentIndex) {
                    TabTitleView tabTitleView = new TabTitleView(context);
                    // Tab titles are the category names in upper case, and tapping a tab moves the
                    // pager to the same index.
                    tabTitleView.setText(categories.get(currentIndex).name.toUpperCase());
                    tabTitleView.setTextSize(15);
                    tabTitleView.setTypeface(typefaceMedium);
                    tabTitleView.setNormalColor(getResources().getColor(R.color.tab_unsel_color));
                    tabTitleView.setSelectedColor(getResources().getColor(R.color.tab_sel_color));
                    tabTitleView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            viewPager.setCurrentItem(currentIndex);
                        }
                    });
                    return tabTitleView;
                }
            };
            commonNavigator.setAdapter(commonNavigatorAdapter);
            commonNavigator.measure(0, 0);
            int maxWidth = 0;
            for (int i2 = 0; i2 < commonNavigatorAdapter.getCount(); i2++) {
                View titleView = (View) commonNavigatorAdapter.getTitleView(BEBackgroundsActivity.this, i2);
                titleView.measure(0, 0);
                if (maxWidth <= titleView.getMeasuredWidth()) {
                    maxWidth = titleView.getMeasuredWidth();
                }
            }
            commonNavigator.setAdjustMode(false);
            tabIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(tabIndicator, viewPager);
        }

        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            // categoryNames gets a new list and categories is cleared in place, so a repeated load
            // starts from empty and does not duplicate tabs.
            categoryNames = new ArrayList<>();
            categories.clear();
        }
    }

    /**
     * Reports -1, the value of Activity.RESULT_OK, to the caller and closes.
     * StoragePermissionCallback calls this after saving an image already on disk as the chosen
     * background.
     */
    public void finishWithResult() {
        setResult(-1);
        finish();
    }

    /**
     * Reached from a failed request, from an empty parse result, and when there is no network at
     * start.
     */
    public void showNoInternet() {
        try {
            noInternetLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            return;
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the fragments built in onPostExecute by index instead of creating them on demand.
     * getPageTitle returns the category name without the upper-casing used on the tabs.
     */
    public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {
        public BackgroundPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public int getCount() {
            return fragments.size();
        }

        public CharSequence getPageTitle(int i) {
            return categories.get(i).name;
        }
    }
}
