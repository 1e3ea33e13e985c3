/*
 * Loads keyboard background images from a server, groups them into categories and lists them in a
 * vertical RecyclerView. It also handles choosing a picture from the camera or gallery.
 * onCreateView binds the views, wraps the shared categories list in a static adapter and, while
 * needsLoad is set, calls fetchBackgrounds. That method posts to the server and passes the
 * response text to LoadBackgroundsTask. The task parses the JSON into a private list off the main
 * thread, then swaps it into categories and notifies the adapter. onActivityResult keeps a picked
 * GIF directly in preferences and sends any other image to a crop screen. setMenuVisibility pushes
 * this page's setting titles to the host activity.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.PermissionHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdConfig;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.background.BackgroundCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.background.BackgroundCategoryAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEBackgroundThemeModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.AdsConnectivityHelper;
import com.isseiaoki.simplecropview.CropActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFragment extends Fragment {
    /**
     * Taken from the host activity's static instance when the fragment is created. onCreateView
     * falls back to getActivity() if it is still null.
     */
    public Activity activity = BEDiyActivity.instance;
    public ArrayList<BECustomBgTitle> customTitles;
    /**
     * Stays true until a parse finds more than one entry, so a view recreated after a good load
     * reuses categories instead of fetching again.
     */
    public boolean needsLoad = true;
    public String bgUrl;
    public String thumbUrl;
    public View rootView;
    public List<String> categoryNames = new ArrayList<>();
    public AppPreferences adsManager;
    /**
     * Static so onActivityResult, and code outside this fragment, can refresh the list without
     * holding a reference to the fragment.
     */
    public static BackgroundCategoryAdapter backgroundAdapter;
    public RecyclerView recyclerView;
    public RelativeLayout noInternetLayout;
    public ProgressBar progressBar;
    /**
     * The same list object is handed to the adapter, so onPostExecute changes it in place (clear
     * then addAll) rather than replacing it.
     */
    public ArrayList<BackgroundCategory> categories = new ArrayList<>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public RelativeLayout refreshLayout;

    public BackgroundFragment() {
    }

    @SuppressLint("ValidFragment")
    public BackgroundFragment(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    public String fetchBackgrounds() {
        hideNoInternet();
        this.progressBar.setVisibility(View.VISIBLE);
        // If no base URL has been stored, the request path starts with an empty string.
        final String baseUrl = this.prefs.getString(KeyboardBackground.baseUrlKey, "");
        String jsonFolder = KeyboardBackground.jsonFolder;
        String backgroundsFile = KeyboardBackground.backgroundsFileName;
        // The request goes to baseUrl + "GetData." + serverType, with parameter "value" set to the
        // backgrounds file name minus its last extension, e.g. "bg.json" becomes "bg". The name
        // must contain a dot, otherwise substring(0, -1) throws.
        new AsyncHttpClient().post(baseUrl + "GetData." + KeyboardBackground.serverType, new RequestParams("value", KeyboardBackground.backgroundsFileName.substring(0, KeyboardBackground.backgroundsFileName.lastIndexOf("."))), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset. baseUrl is passed on
                // because the task builds each category's label image URL from it.
                new LoadBackgroundsTask(new String(responseBody), baseUrl).execute(new String[0]);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                BackgroundFragment.this.showNoInternet();
            }
        });
        // The data arrives later through the handler, so this method always returns an empty
        // string.
        return "";
    }

    @SuppressLint("WrongConstant")
    public void hideNoInternet() {
        // Any exception, such as a layout that is still null before onCreateView binds it, is
        // swallowed so the call does nothing.
        try {
            this.noInternetLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        try {
            // The spinner is hidden before the message is shown so the two are not visible
            // together.
            this.progressBar.setVisibility(View.GONE);
            this.noInternetLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mkdir creates only the last folder level, so the main storage path must already exist
        // for this to succeed.
        if (!new File(KeyboardStorage.getMainPath() + "DIYBackground/").exists()) {
            new File(KeyboardStorage.getMainPath() + "DIYBackground/").mkdir();
        }
        // Only request code 100 with an OK result and a data intent is handled. Cancelled or other
        // results are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first picked image is used, even if the picker returned more.
            Image gImage = (Image) data.getParcelableArrayListExtra("ImagePickerImages").get(0);
            // A GIF is stored as the keyboard background at once. Any other image is sent to
            // CropActivity, with the path passed as "image_uri".
            if (gImage.getPath().endsWith(".gif")) {
                KeyboardBackground.isBackgroundSet = true;
                // Setting premiumFlag also affects setMenuVisibility, which leaves out the BLUR
                // title while the flag is true.
                KeyboardStorage.premiumFlag = true;
                this.editor.putBoolean("gif_select", true);
                this.editor.putBoolean("bg_select", false);
                this.editor.putString("gif_name_tmp", "");
                this.editor.putString("from_bg", "sdcard");
                this.editor.putString("bg_bitmap_tmp", gImage.getPath());
                BEDiyActivity.instance.showPreviewImage(gImage.getPath());
                this.editor.putString("keyboard_gif_bigPreview", gImage.getPath());
                this.editor.putString("bg_name_tmp", "");
                // commit writes synchronously, so the GIF choice is saved before the lists below
                // are refreshed.
                this.editor.commit();
                BEDiyActivity.removeLastBgTitle();
                // Both adapters are refreshed, each only if its fragment has already created it.
                try {
                    BEDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BackgroundFragment.backgroundAdapter != null) {
                                BackgroundFragment.backgroundAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    BEDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (GifBackgroundFragment.gifAdapter != null) {
                                GifBackgroundFragment.gifAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                Intent cropIntent = new Intent(activity, CropActivity.class);
                cropIntent.putExtra("image_uri", gImage.getPath());
                activity.startActivity(cropIntent);
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.be_fragment_diy_background, container, false);
        // The no-argument constructor leaves activity as the static activity instance, which may
        // be null.
        if (activity == null) {
            activity = getActivity();
        }
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.editor = prefs.edit();
        adsManager = new AppPreferences(activity);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_bgs);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        this.noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
        this.refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
        // The adapter is created only while the fragment is attached. Any exception while creating
        // it leaves the list without an adapter.
        if (isAdded() && activity != null) {
            try {
                backgroundAdapter = new BackgroundCategoryAdapter(activity, categories);
                recyclerView.setAdapter(backgroundAdapter);
            } catch (Exception ex) {
            }
        }
        // On the first load with no network, the no-internet layout is shown instead. The refresh
        // button below retries.
        if (needsLoad) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                fetchBackgrounds();
            } else {
                showNoInternet();
            }
        }

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    fetchBackgrounds();
                } else {
                    showNoInternet();
                }
            }
        });

        // cameraButton and galleryButton are static fields of BaseDiyFragment, so they must
        // already be bound by its bindViews. The fragment whose view was created last owns their
        // listeners.
        BaseDiyFragment.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only from onGranted. onResult is left empty, so a denied
                // permission does nothing.
                PermissionHelper.showPermissionDialog(2, getContext(), new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {

                    }

                    @Override
                    public void onGranted() {
                        // The Facebook ad flag is cleared before the camera picker opens.
                        AdConfig.facebookEnabledFlag = false;
                        ImagePicker.with(BackgroundFragment.this).g(false).e(true).h("Album").m(false).l(10).c(true).o(100).j(true).w();

                    }
                }, new String[]{"android.permission.CAMERA"});

            }
        });
        BaseDiyFragment.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path asks for storage write permission rather than camera
                // permission.
                PermissionHelper.showPermissionDialog(0, getContext(), new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {

                    }

                    @Override
                    public void onGranted() {
                        ImagePicker.with(BackgroundFragment.this).g(true).e(false).h("Album").m(false).l(10).r(false).c(true).o(100).j(true).b(true).w();
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

            }
        });
        return this.rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            try {
                if (getActivity() != null && AppUtils.isNetworkAvailable(getActivity()) && this.categories == null) {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
            }
            // The list is rebuilt on every call: five colour titles, plus BLUR only while
            // premiumFlag is false. That gives six titles normally and five after a GIF has been
            // picked.
            this.customTitles = new ArrayList<>();
            this.customTitles.add(new BECustomBgTitle("TEXT COLOR", "from_bg"));
            this.customTitles.add(new BECustomBgTitle("MENU COLOR", "from_bg"));
            this.customTitles.add(new BECustomBgTitle("BG COLOR", "from_bg"));
            this.customTitles.add(new BECustomBgTitle("HINT COLOR", "from_bg"));
            this.customTitles.add(new BECustomBgTitle("POPUP COLOR", "from_bg"));
            if (!KeyboardStorage.premiumFlag) {
                this.customTitles.add(new BECustomBgTitle("BLUR", "from_bg"));
            }
            BEDiyActivity.setupSettingPages(customTitles);
            KeyboardStorage.showAdFlag = true;
            BEDiyActivity.showGridLayout();
            BEDiyActivity.showBottomPanel();
            KeyboardStorage.sdCardFlag = true;
        }
    }

    // Parses the server response into background categories.
    public class LoadBackgroundsTask extends AsyncTask<String, Integer, String> {
        /**
         * Kept so each category label can be an absolute URL on the same server.
         */
        public String baseUrl;
        /**
         * Holds the cat_name of the entry last read inside the inner loop.
         */
        public String currentCategory;
        public String json;
        /**
         * Filled only on the background thread and handed to the UI list in onPostExecute, so the
         * adapter never sees a half-built list.
         */
        private final ArrayList<BackgroundCategory> loaded = new ArrayList<>();

        public LoadBackgroundsTask(String jsonString, String baseUrl) {
            this.json = jsonString;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            // Resetting on the main thread before each run stops category names from an earlier
            // response carrying over.
            categoryNames = new ArrayList<>();
        }

        @Override
        @SuppressLint("WrongConstant")
        public String doInBackground(String... aurl) {
            try {
                if (this.json != null) {
                    // The response must be an object holding a "DIY_background" array whose
                    // entries have cat_name, bg_name, bg_thumb and bg. A missing key throws
                    // JSONException, which is swallowed. loaded then keeps any categories finished
                    // before the error, and needsLoad keeps its last value.
                    JSONArray arry = new JSONObject(this.json).getJSONArray("DIY_background");
                    // An array of zero or one entries skips to needsLoad = true, so the next
                    // onCreateView fetches again.
                    if (arry.length() > 1) {
                        needsLoad = false;
                        // The first pass collects distinct category names in the order they first
                        // appear.
                        for (int i = 0; i < arry.length(); i++) {
                            String cat = arry.getJSONObject(i).getString("cat_name");
                            if (!categoryNames.contains(cat)) {
                                categoryNames.add(cat);
                            }
                        }
                        // The second pass scans the whole array once per category. With 3
                        // categories and 40 entries, that is 120 entry reads.
                        for (String c : categoryNames) {
                            BackgroundCategory category = new BackgroundCategory();
                            ArrayList<BEBackgroundThemeModel> themes = new ArrayList<>();
                            for (int j = 0; j < arry.length(); j++) {
                                JSONObject json = arry.getJSONObject(j);
                                String bgName = json.getString("bg_name");
                                // These outer fields end each inner loop holding the values of the
                                // array's last entry, not of the last entry in this category.
                                thumbUrl = json.getString("bg_thumb");
                                bgUrl = json.getString("bg");
                                this.currentCategory = json.getString("cat_name");
                                if (c.equals(this.currentCategory)) {
                                    themes.add(new BEBackgroundThemeModel(bgName, thumbUrl, bgUrl, this.currentCategory, false));
                                }
                            }
                            category.name = c;
                            // The label is baseUrl, plus the last-read thumb path up to and
                            // including its first '/', plus the category name and ".webp". For
                            // thumb "thumbs/a.png" and category "Love" it is baseUrl +
                            // "thumbs/Love.webp". With no '/', indexOf gives -1, the prefix is
                            // empty, and the result is baseUrl + "Love.webp".
                            category.label = this.baseUrl + BackgroundFragment.this.thumbUrl.substring(0, BackgroundFragment.this.thumbUrl.indexOf('/') + 1) + c + ".webp";
                            category.themes = themes;
                            loaded.add(category);
                        }
                        // Ad rows are added only when the "BgNative" preference is something other
                        // than "none", ads are not removed, and there are at least as many
                        // categories as the adsstartpossingle integer resource.
                        if (!prefs.getString("BgNative", "none").equals("none")) {
                            if (loaded.size() >= 1 && !adsManager.isAdsRemoved() && loaded.size() >= activity.getResources().getInteger(R.integer.adsstartpossingle)) {
                                // Insert ad placeholder rows at the configured positions
                                for (int j = 1; j < loaded.size(); j++) {
                                    if (AdsConnectivityHelper.getInstance(activity).getSingleItemAdPositions().contains(j)) {
                                        BackgroundCategory adsCategory = new BackgroundCategory();
                                        adsCategory.name = "Ads";
                                        adsCategory.label = "";
                                        adsCategory.themes = new ArrayList<>();
                                        loaded.add(j, adsCategory);
                                    }
                                }
                            }
                        }
                        // Returning here skips the needsLoad = true line below, which runs only
                        // when the array is too short.
                        return null;
                    }
                }
                needsLoad = true;
            } catch (JSONException e) {
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String unused) {
            // onPostExecute runs on the main thread, so the spinner and the shared list can be
            // changed directly.
            progressBar.setVisibility(View.GONE);
            // Replacing the shared list here means a failed parse leaves the list empty, not
            // stale.
            categories.clear();
            categories.addAll(loaded);
            if (backgroundAdapter != null) {
                // The notify goes through the activity's runOnUiThread, which needs the static
                // activity instance to be set.
                BEDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backgroundAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
