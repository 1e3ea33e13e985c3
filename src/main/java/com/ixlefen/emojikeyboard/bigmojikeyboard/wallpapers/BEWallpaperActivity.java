/*
 * Shows two scrolling lists of wallpaper categories, live and standard, built from a JSON
 * catalogue downloaded with Volley. fetchWallpapers requests the catalogue. CategoryFetchTask
 * parses it off the main thread into liveWallCategories and standardWallCategories, and hands 3D
 * categories to BEWallPCategory.setCategories_d. Its onPostExecute records the totals and calls
 * loadMoreWallpapers, which copies the next block of up to ten categories into liveWallPage and
 * hdWallPage and gives them to the adapters after a one-second delay. Scroll listeners repeat that
 * paging at the list end, guarded by the shared loading and noMore flags, and swipe-to-refresh and
 * the retry area reset those flags before fetching again; two gallery buttons set a picked image
 * or video as wallpaper.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.pm.ActivityInfo;
import android.app.Activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWall;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEWallPCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.service.BEWallPGIFWallpaperService;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEWallpaperActivity extends AppCompatActivity
{
    /**
     * The three request codes come back as the requestCode of onActivityResult, whose switch
     * matches them as the literal numbers 421, 422 and 582.
     */
    public static final int REQUEST_IMAGE_PICK = 421;
    public static final int REQUEST_VIDEO_PICK = 422;
    private static final int REQUEST_SET_WALLPAPER = 582;
    /**
     * These four lists are static, so every instance shares them. setupRecyclerAdapters replaces
     * them with new empty lists, and the adapters are built on the page lists that exist at that
     * moment.
     */
    public static ArrayList<BEWallPCategory> liveWallCategories = new ArrayList<>();
    public static ArrayList<BEWallPCategory> standardWallCategories = new ArrayList<>();
    public static ArrayList<BEWallPCategory> liveWallPage = new ArrayList<>();
    public static ArrayList<BEWallPCategory> hdWallPage = new ArrayList<>();
    public RecyclerView liveRecyclerView;
    public RecyclerView hdRecyclerView;
    public ImageView backButton;
    public WallCategoryAdapter liveAdapter;
    public WallpaperCategoryAdapter hdAdapter;
    public RelativeLayout loadMoreLayout;
    public RelativeLayout refreshClickLayout;
    public ProgressBar loadMoreProgress;
    public LottieAnimationView loadingAnimation;
    public GridLayoutManager liveLayoutManager;
    public GridLayoutManager hdLayoutManager;
    public RelativeLayout noInternetLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * noMore means every category of that list has already been moved into its page list. loading
     * is set while a catalogue request is in flight, and the scroll listeners do not page while it
     * is set.
     */
    public boolean liveNoMore = false;
    public boolean liveLoading = false;
    /**
     * firstLoad makes the next fetchWallpapers call show the loading animation. fetchWallpapers
     * clears it, and refresh sets it again.
     */
    public boolean liveFirstLoad = true;
    public boolean hdNoMore = false;
    public boolean hdLoading = false;
    public boolean hdFirstLoad = true;
    /**
     * Total is the number of parsed categories for a list and Shown is how many of them have been
     * copied into the page list. loadMoreWallpapers keeps Shown between 0 and Total.
     */
    public int liveTotal = 0;
    public int liveShown = 0;
    public int hdTotal = 0;
    public int hdShown = 0;
    public AdManager adManager;
    /**
     * Read from the "isfromkeyboard" intent extra in onCreate. When it is true, leaving this
     * screen starts KeyboardMainActivity.
     */
    public boolean fromKeyboard = false;
    /**
     * Last path resolved from a gallery pick in onActivityResult.
     */
    private String pickedPath;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Builds a two-button error dialog builder and passes it, with a WallpaperCategoryListener and
     * the preferences, to BEWallPCategory.loadCategories. The listener then fills both adapters
     * when the categories are ready.
     */
    private void loadCategories()
    {
        // Stays null if building the dialog throws, because the catch is empty, and the null
        // builder is still passed on.
        CFAlertDialog.Builder builder = null;
        try
        {
            CFAlertDialog.Builder alertBuilder = new CFAlertDialog.Builder(this).
                    setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT).
                    setTitle(getString(R.string.error_title)).
                    setMessage(getString(R.string.alert_error_download_body));
            int color = getResources().getColor(R.color.yellow_clr);
            CFAlertDialog.CFAlertActionStyle style = CFAlertDialog.CFAlertActionStyle.POSITIVE;
            CFAlertDialog.CFAlertActionAlignment alignment = CFAlertDialog.CFAlertActionAlignment.JUSTIFIED;
            BEWallpaperActivity activity = this;
            // "Yes" reruns loadCategories to load the categories again; "No" closes the activity.
            builder = alertBuilder.addButton("Yes", -1, color, style, alignment, (dialog, which) -> activity.onRetryDialogClick(dialog, which)).
                    addButton("No", -1, getResources().getColor(R.color.green_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, alignment, (dialog, which) -> activity.onExitDialogClick(dialog, which));
        }
        catch(Exception e)
        {

        }
        // Application context is passed so the loader holds no reference to this activity's
        // context. Results arrive through WallpaperCategoryListener.onCategoriesReady.
        BEWallPCategory.loadCategories(getApplicationContext(), builder, new WallpaperCategoryListener(), prefs);
    }
    //***************************************************************************************************

    private void loadBannerAd(RelativeLayout layout)
    {
        // The "WallpaperBanner" preference selects the ad source. "admob" and "adx" always use one
        // network and "ad-adx" alternates between them. Any other value, including the default
        // "none", hides the container.
        if (prefs.getString("WallpaperBanner", "none").
                equals("admob"))
        {
            adManager.loadAdmobNativeFull(getApplicationContext(),
                    this, layout, true);
        }
        else if (prefs.getString("WallpaperBanner", "none").
                equals("adx"))
        {
            adManager.loadAdxNativeFull(getApplicationContext(),
                    this, layout, true);
        }
        else if (prefs.getString("WallpaperBanner", "none").
                equals("ad-adx"))
        {
            // "WallpaperBannerAds" flips on every visit and defaults to true. The first visit
            // loads AdMob and stores false, the next loads Adx and stores true, and so on.
            if (prefs.getBoolean("WallpaperBannerAds", true))
            {
                prefsEditor.putBoolean("WallpaperBannerAds", false);
                adManager.loadAdmobNativeFull(getApplicationContext(),
                        this, layout, true);
            }
            else
            {
                prefsEditor.putBoolean("WallpaperBannerAds", true);
                adManager.loadAdxNativeFull(getApplicationContext(),
                        this, layout, true);
            }
            // Saves the flipped flag so the next activity start picks the other network.
            prefsEditor.commit();
            prefsEditor.apply();
        }
        else
        {
            // With no ad source, the container is emptied, made transparent and collapsed so it
            // takes no space.
            layout.setBackgroundColor(0);
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }

    //***************************************************************************************************

    private void pickImage()
    {
        // Opens a chooser for a picking app. The picked item comes back to onActivityResult under
        // REQUEST_IMAGE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Intent.setType clears any data URI already set on the intent, so the picker is matched
        // by the MIME type.
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_IMAGE_PICK);
    }

    //***************************************************************************************************

    private void pickVideo()
    {
        // Same flow as pickImage for videos. The result comes back under REQUEST_VIDEO_PICK and
        // onActivityResult passes it to setLiveWallpaper.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_VIDEO_PICK);
    }

    //***************************************************************************************************

    private void setLiveWallpaper(String path)
    {
        // Copies the picked file to the temp file given by LiveWallFiles.getTempLiveWallFile. A
        // failed copy is swallowed, and the wallpaper picker still opens.
        Context applicationContext = getApplicationContext();
        try
        {
            WallpaperUtils.copyFile(new File(path),
                    LiveWallFiles.getTempLiveWallFile(applicationContext));
        }
        catch(Exception e)
        {
        }
        // Resets "GIF_SPEED" to 1 and writes it synchronously with commit, before the system
        // wallpaper screen is opened.
        prefsEditor.putFloat("GIF_SPEED", (float) 1);
        prefsEditor.commit();
        // CHANGE_LIVE_WALLPAPER with the component extra opens the system preview for this app's
        // BEWallPGIFWallpaperService. A RESULT_OK reply under REQUEST_SET_WALLPAPER leads to the
        // success toast.
        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        intent.putExtra(
                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                new ComponentName(applicationContext, BEWallPGIFWallpaperService.class));
        startActivityForResult(intent, REQUEST_SET_WALLPAPER);
    }

    @SuppressLint("WrongConstant")
    private void setAsWallpaper(Uri uri)
    {
        // ATTACH_DATA with an image type lets the user choose an app that sets the image as
        // wallpaper. The read grant lets that app open the content URI.
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.set_as_background)), REQUEST_SET_WALLPAPER);
    }

    /**
     * Static entry points used by the gallery button listeners to reach the private pickers.
     */
    public static void openImagePicker(BEWallpaperActivity activity)
    {
        activity.pickImage();
    }

    public static void openVideoPicker(BEWallpaperActivity activity)
    {
        activity.pickVideo();
    }

    /**
     * Used by CategoryFetchTask to decide whether a catalogue item is already on local storage.
     */
    public static boolean checkFileExists(String path)
    {
        boolean fileExists = fileExists(path);

        return fileExists;
    }

    private static boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();
    }

    //***************************************************************************************************

    @SuppressLint("WrongConstant")
    public void setupRecyclerAdapters()
    {
        // Replaces the shared static lists with new empty ones, so each call starts both lists
        // from an empty page. Adapters created by an earlier call keep the lists they were given.
        liveWallCategories = new ArrayList<>();
        standardWallCategories = new ArrayList<>();
        liveWallPage = new ArrayList<>();
        hdWallPage = new ArrayList<>();

        //live wallpapers
        {
        liveAdapter = new WallCategoryAdapter(BEWallpaperActivity.this, liveWallPage, prefs);
        // Keeps up to ten off-screen item views per list so they are rebound rather than recreated
        // while scrolling back.
        liveRecyclerView.setItemViewCacheSize(10);
        hdRecyclerView.setItemViewCacheSize(10);

        // A span count of 1 with a lookup that returns 1 for every position gives one item per
        // row, so the grid behaves as a vertical list.
        liveLayoutManager = new GridLayoutManager(
                BEWallpaperActivity.this,
                1,
                GridLayoutManager.VERTICAL,
                false);
        liveLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            public int getSpanSize(int i)
            {
                return 1;
            }
        });

        liveRecyclerView.setLayoutManager(liveLayoutManager);
        liveRecyclerView.setAdapter(liveAdapter);
            // Posted so the scroll to the top runs after the list has been laid out with the new
            // adapter.
            liveRecyclerView.post(new Runnable()
            {
                public void run() {
                    liveRecyclerView.scrollToPosition(0);
                }
            });
        }

        //hd wallpapers
        {
        // Same setup as the live list, using its own adapter, layout manager and page list,
        // hdWallPage.
        hdAdapter = new WallpaperCategoryAdapter(BEWallpaperActivity.this, hdWallPage,prefs);

        hdLayoutManager = new GridLayoutManager(
                BEWallpaperActivity.this,
                1,
                GridLayoutManager.VERTICAL,
                false);
        hdLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            public int getSpanSize(int i)
            {
                return 1;
            }
        });

        // The hd list gets the same single-column layout and the same posted scroll to the top as
        // the live list.
        hdRecyclerView.setLayoutManager(hdLayoutManager);
        hdRecyclerView.setAdapter(hdAdapter);
        hdRecyclerView.post(new Runnable()
        {
            public void run() {
                hdRecyclerView.scrollToPosition(0);
            }
        });
        }
    }

    //***************************************************************************************************

    @SuppressLint("WrongConstant")
    public void loadMoreWallpapers(){
        // Any exception, such as an index past the end of a category list, is logged and ends this
        // call without touching the adapters.
        try
        {
            int liveIndex;
            int liveEnd;

            int liveCount;
            int i;
            int j;
            Handler handler;
            {
                // The progress row stays visible until the delayed runnable below hides it, which
                // is about one second later.
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreProgress.setVisibility(View.VISIBLE);

                // Paging in steps of 10. With liveTotal 25 and liveShown 0, calls add items 0-9,
                // then 10-19, then 20-24, and the last one sets liveNoMore. With fewer than 10
                // categories everything is added at once by the first call.
                if(liveTotal >= 10)
                {
                    if(liveShown + 10 <= liveTotal)
                    {
                        liveEnd = liveShown + 10;

                        for(liveIndex = liveShown; liveIndex < liveEnd; ++liveIndex)
                        {
                            liveWallPage.add(liveWallCategories.get(liveIndex));
                        }

                        liveShown += 10;
                    }
                    else
                    {
                        for(liveIndex = liveShown; liveIndex < liveTotal; ++liveIndex)
                        {
                            liveWallPage.add(liveWallCategories.get(liveIndex));
                        }

                        liveShown = liveTotal;
                        liveNoMore = true;
                    }
                }
                else
                {
                    {
                        liveIndex = liveShown;
                        liveCount = 0;

                        for(liveCount = liveTotal; liveIndex < liveCount; ++liveIndex)
                        {
                            liveWallPage.add(liveWallCategories.get(liveIndex));
                        }

                        liveShown = liveTotal;
                        liveNoMore = true;
                    }
                }


                // Paging for the standard list follows the same ten-item rule. With hdTotal 7 and
                // hdShown 0, items 0-6 are added at once and hdNoMore is set.
                if(hdTotal >= 10)
                {
                    if(hdShown + 10 <= hdTotal)
                    {
                        j = hdShown + 10;

                        for(i = hdShown; i < j; ++i)
                        {
                            hdWallPage.add(standardWallCategories.get(i));
                        }

                        hdShown += 10;
                    }
                    else
                    {
                        for(i = hdShown; i < hdTotal; ++i)
                        {
                            hdWallPage.add(standardWallCategories.get(i));
                        }

                        hdShown = hdTotal;
                        hdNoMore = true;
                    }
                }
                else
                {
                    {
                        j = hdShown;
                        i = 0;

                        for(i = hdTotal; j < i; ++j)
                        {
                            hdWallPage.add(standardWallCategories.get(j));
                        }

                        hdShown = hdTotal;
                        hdNoMore = true;
                    }
                }

                // Handler() binds to the calling thread's Looper. The callers, onPostExecute and
                // the posted scroll checks, run on the main thread.
                handler = new Handler();
            }

            // After one second, the filled page lists are given to the adapters. Each call
            // advances both lists, so when onPostExecute calls this twice, up to twenty items of
            // each list are queued.
            handler.postDelayed(new Runnable(){
                @SuppressLint("WrongConstant")
                public void run()
                {
                    // runOnUiThread runs the block at once when already on the main thread. An
                    // empty page is skipped so the adapter is not cleared.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            if (liveWallPage.size() != 0)
                            {
                                liveAdapter.replaceCategories(liveWallPage);
                                // The current live page is also stored in BEWallPCategory, where
                                // WallpaperCategoryListener later reads it back with
                                // getCategories.
                                BEWallPCategory.setCategories(liveWallPage);
                            }
                        }
                    });

                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            if (hdWallPage.size() != 0)
                            {
                                // The hd page is stored with setCategories_hd, which is the list
                                // that onCategoriesReady reads back with getCategories_hd.
                                hdAdapter.setCategories(hdWallPage);
                                BEWallPCategory.setCategories_hd(hdWallPage);
                            }
                        }
                    });

                    // The progress row is hidden inside the delayed runnable, so it disappears
                    // once the pages have been handed to the adapters.
                    loadMoreLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }, 1000L);

        }
        catch(Exception ex)
        {
            Log.e("errrrrrr", ex.getMessage());
        }
    }

    //***************************************************************************************************

    @SuppressLint("WrongConstant")
    public void showNoInternet()
    {
        // Swaps both lists for the no-internet layout. Exceptions, such as views not yet found,
        // are swallowed.
        try
        {
            noInternetLayout.setVisibility(View.VISIBLE);
            liveRecyclerView.setVisibility(View.GONE);
            hdRecyclerView.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String currentPath;
        // A cancelled pick changes nothing. The request codes match
        // REQUEST_SET_WALLPAPER, REQUEST_IMAGE_PICK and REQUEST_VIDEO_PICK.
        if (resultCode == Activity.RESULT_OK)
        {
            // Requests 582, 421 and 422 are the set-wallpaper screen, the image pick and the video
            // pick.
            switch(requestCode)
            {
                case 582:
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
                    break;
                case 421:
                    // WallpaperUtils turns the returned content URI into a file path, and that
                    // path is then turned into a shareable URI for the wallpaper chooser.
                    currentPath = WallpaperUtils.getFilePath(getContentResolver(), data.getData());
                    this.pickedPath = currentPath;
                    if (this.pickedPath != null && this.pickedPath != "")
                    {
                        this.setAsWallpaper(
                                WallpaperUtils.getFileUri(
                                        getApplicationContext(),
                                        getPackageName(),
                                        new File(currentPath)));
                    }
                    break;
                case 422:
                    // A picked video path is handed to setLiveWallpaper, which copies the file and opens the live
                    // wallpaper picker.
                    currentPath = WallpaperUtils.getFilePath(getContentResolver(), data.getData());
                    this.pickedPath = currentPath;
                    // The chosen video path is passed on unless it is the empty-string literal.
                    if (currentPath != "")
                    {
                        this.setLiveWallpaper(currentPath);
                    }
                    break;
            }
        }
    }

    //***************************************************************************************************

    public void onBackPressed()
    {
        // If neither adapter is downloading, the activity closes. Otherwise the
        // toast-and-stay path is taken.
        if (!liveAdapter.downloading && !hdAdapter.isDownloading)
        {
            // Only when no adapter is downloading does leaving go ahead. When the screen came from
            // the keyboard, KeyboardMainActivity is started, and CLEAR_TOP brings back an instance
            // already on the back stack.
            if (BEWallpaperActivity.this.fromKeyboard)
            {
                Intent intent = new Intent(BEWallpaperActivity.this, KeyboardMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BEWallpaperActivity.this.startActivity(intent);
            }
        }
        else if (liveAdapter.downloading || hdAdapter.isDownloading)
        {
            // Returning here skips the finish call below, so the screen stays open while a
            // download runs.
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (BEWallpaperActivity.this.fromKeyboard)
        {
            Intent intent = new Intent(BEWallpaperActivity.this, KeyboardMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BEWallpaperActivity.this.startActivity(intent);
        }
        // Reached on every path except the download-in-progress return.
        finish();
    }

    //***************************************************************************************************

    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On API level 26 the orientation is left unspecified (-1); on every other level the
        // screen is locked to portrait.
        if (Build.VERSION.SDK_INT == 26)
            this.setRequestedOrientation(-1);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.setContentView(R.layout.be_activity_wallpaper);
        // prefs and prefsEditor are shared by every later step of the screen, so they are set up
        // before anything that reads or writes preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.prefsEditor = this.prefs.edit();
        this.adManager = new AdManager(this.getApplicationContext());

        RelativeLayout adContainer = this.findViewById(R.id.ad_container);
        // Runs before the catalogue is fetched, so the banner slot is filled or collapsed first.
        this.loadBannerAd(adContainer);

        fromKeyboard = getIntent().getBooleanExtra("isfromkeyboard",false);

        // Stores the json and wallpaper folder paths built from "mydownloadpath". A download path
        // of "/a/" gives "/a/json/" and "/a/Wallpaper/".
        this.prefsEditor.putString(AdCounter.jsonPathKey, this.prefs.getString("mydownloadpath", "") + "json/");
        this.prefsEditor.putString(AdCounter.wallpaperPathKey, this.prefs.getString("mydownloadpath", "") + "Wallpaper/");
        // apply writes in the background on API 11 and above; older levels use the synchronous
        // commit.
        if (Build.VERSION.SDK_INT >= 11)
            this.prefsEditor.apply();
        else
            this.prefsEditor.commit();

        backButton = findViewById(R.id.iv_wall_back);
        // The back icon goes through onBackPressed, so the download check and keyboard return
        // apply to it too.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                BEWallpaperActivity.this.onBackPressed();
            }
        });

        setupGalleryButtons();

        liveRecyclerView = findViewById(R.id.themes_live);
        hdRecyclerView = findViewById(R.id.themes_hd);

        {
            loadingAnimation = this.findViewById(R.id.animation_view);
            loadMoreLayout = this.findViewById(R.id.load_more_layout);
            refreshClickLayout = this.findViewById(R.id.refresh_layout_click);
            loadMoreProgress = this.findViewById(R.id.load_more_progress);
            noInternetLayout = this.findViewById(R.id.NoInternetlayout);
            swipeRefreshLayout = this.findViewById(R.id.swipe_refresh_layout);

            // The paging row starts hidden and is shown only while loadMoreWallpapers is running.
            loadMoreLayout.setVisibility(View.GONE);

            // A pull resets the counters and lists, rebuilds the adapters and sets both loading
            // flags so scroll listeners do not page mid-fetch. The spinner is stopped at once, and
            // the loading animation serves as the progress indicator.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                public void onRefresh()
                {
                    liveTotal = 0;
                    liveShown = 0;
                    hdTotal = 0;
                    hdShown = 0;
                    setupRecyclerAdapters();

                    BEWallpaperActivity.this.liveFirstLoad = true;
                    BEWallpaperActivity.this.hdFirstLoad = true;

                    BEWallpaperActivity.this.liveWallCategories = new ArrayList<BEWallPCategory>();
                    BEWallpaperActivity.this.standardWallCategories = new ArrayList<BEWallPCategory>();

                    BEWallpaperActivity.this.liveLoading = true;
                    BEWallpaperActivity.this.hdLoading = true;

                    swipeRefreshLayout.setRefreshing(false);

                    // A visible loading animation is taken as a fetch already running, and in that
                    // case no second request is started.
                    if (BEWallpaperActivity.this.loadingAnimation.getVisibility() != View.VISIBLE)
                    {
                        fetchWallpapers();
                    }
                }
            });

            setupRecyclerAdapters();

            // fetchWallpapers sets hdLoading synchronously. When this block starts a request, the
            // hd block below is skipped and only one request goes out.
            if (!liveNoMore)
            {
                if (!liveLoading)
                {
                    if (AppUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        fetchWallpapers();
                    }
                    else
                    {
                        showNoInternet();
                    }
                }
            }

            // The hd block only fetches on its own when live paging has already finished or live
            // loading is not set.
            if (!hdNoMore)
            {
                if (!hdLoading)
                {
                    if (AppUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        fetchWallpapers();
                    }
                    else
                    {
                        showNoInternet();
                    }
                }
            }

            //live adapter scrolling
            {
                // Checks after the scroll is laid out. When the last item is fully visible and a
                // fully visible first position exists (not -1), the next page is loaded unless a
                // fetch is running or the list is finished. With 10 items and position 9 fully
                // visible, 9 <= 9 loads more.
                liveRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                  int dy)
                    {
                        super.onScrolled(recyclerView, dx, dy);
                        recyclerView.post(new Runnable()
                        {
                            public void run()
                            {
                                int total = liveLayoutManager.getItemCount();
                                int visibleItem = liveLayoutManager.findLastCompletelyVisibleItemPosition();
                                int firstVisibleItem = liveLayoutManager.findFirstCompletelyVisibleItemPosition();
                                if ((total - 1) <= visibleItem && firstVisibleItem >= 0)
                                {
                                    if (!liveLoading && !liveNoMore)
                                    {
                                        loadMoreWallpapers();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            //hd adapter scrolling
            {
                hdRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                  int dy)
                    {
                        super.onScrolled(recyclerView, dx, dy);
                        recyclerView.post(new Runnable()
                        {
                            public void run()
                            {
                                // Here visibleItem holds the item count and visibleItemCount the
                                // last completely visible position. The test is the same
                                // end-of-list check as for the live list.
                                int visibleItem = hdLayoutManager.getItemCount();
                                int visibleItemCount = hdLayoutManager.findLastCompletelyVisibleItemPosition();
                                int firstVisibleItem = hdLayoutManager.findFirstCompletelyVisibleItemPosition();
                                if ((visibleItem - 1) <= visibleItemCount && firstVisibleItem >= 0)
                                {
                                    if (!hdLoading && !hdNoMore)
                                    {
                                        loadMoreWallpapers();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            // The retry area only acts when a network is available. It resets the shown counters
            // and lists and rebuilds the adapters, and CategoryFetchTask sets the totals again.
            refreshClickLayout.setOnClickListener(new View.OnClickListener()
            {
                @SuppressLint("WrongConstant")
                public void onClick(View v)
                {
                    if (AppUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        BEWallpaperActivity.this.liveFirstLoad = true;
                        BEWallpaperActivity.this.hdFirstLoad = true;
                        BEWallpaperActivity.this.liveShown = 0;
                        BEWallpaperActivity.this.hdShown = 0;
                        setupRecyclerAdapters();
                        BEWallpaperActivity.this.liveWallCategories = new ArrayList<>();
                        BEWallpaperActivity.this.standardWallCategories = new ArrayList<>();

                        // As with swipe-to-refresh, a visible loading animation stops a second
                        // request from starting.
                        if (BEWallpaperActivity.this.loadingAnimation.getVisibility() != View.VISIBLE)
                        {
                            fetchWallpapers();
                        }

                    }
                }
            });
        }
    }

    //***************************************************************************************************

    @SuppressLint("WrongConstant")
    public String fetchWallpapers()
    {
        // Lists are made visible and the no-internet layout hidden before the request, so the
        // loading animation shows over the lists.
        liveRecyclerView.setVisibility(View.VISIBLE);
        hdRecyclerView.setVisibility(View.VISIBLE);

        hideNoInternet();

        // The first fetch after a reset shows the loading animation and clears its first-load
        // flag. onPostExecute or the error listener hides the animation again.
        if(liveFirstLoad || noInternetLayout.getVisibility() == View.VISIBLE)
        {
            //show load animation while load
            loadingAnimation.setVisibility(View.VISIBLE);
            liveFirstLoad = false;
        }

        if(hdFirstLoad || noInternetLayout.getVisibility() == View.VISIBLE)
        {
            //show load animation while load
            loadingAnimation.setVisibility(View.VISIBLE);
            hdFirstLoad = false;
        }

        // Both flags are set before the request is queued. This blocks scroll paging and the
        // second fetch in onCreate until onPostExecute clears them.
        liveLoading = true;
        hdLoading = true;

        // The catalogue URL is the base URL preference followed by KeyboardBackground.jsonFolder
        // and myWallFileName. With no stored base URL, only the relative part remains.
        String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String url = baseUrl
                + KeyboardBackground.jsonFolder
                + KeyboardBackground.myWallFileName;

        // Volley delivers both listeners on the main thread. The success path parses in
        // CategoryFetchTask so the JSON work stays off it.
        StringRequest request = new StringRequest
                (
                        url,
                        new Response.Listener<String>()
                        {
                            public void onResponse(String response)
                            {
                                new CategoryFetchTask(response, baseUrl).execute();
                            }
                        },
                        new Response.ErrorListener()
                        {
                            public void onErrorResponse(VolleyError error)
                            {
                                // On error, both lists are marked finished so scrolling stops
                                // asking for pages. No-internet is shown when either category list
                                // is empty.
                                loadingAnimation.setVisibility(View.GONE);

                                liveNoMore = true;
                                hdNoMore = true;

                                if (liveWallCategories.size() <= 0
                                        || standardWallCategories.size() <= 0)
                                {
                                    showNoInternet();
                                }
                            }
                        });
        // A new request queue is built for every fetch.
        Volley.newRequestQueue(this.getApplicationContext()).add(request);

        // The returned string is always empty, and the callers ignore it.
        return "";
    }

    //***************************************************************************************************

    @SuppressLint("WrongConstant")
    public void hideNoInternet()
    {
            // Opposite of showNoInternet: shows both lists and hides the offline layout,
            // swallowing exceptions the same way.
            try
            {
                noInternetLayout.setVisibility(View.GONE);
                liveRecyclerView.setVisibility(View.VISIBLE);
                hdRecyclerView.setVisibility(View.VISIBLE);
            }
            catch(Exception e)
            {
            }
    }

    //***************************************************************************************************

    private void onRetryDialogClick(DialogInterface dialog, int which)
    {
        // loadCategories builds a new dialog for any later failure before this one is dismissed.
        loadCategories();
        dialog.dismiss();
        return;
    }

    private void onExitDialogClick(DialogInterface dialog, int which)
    {
        // Closing the dialog first and then finishing leaves the screen.
        dialog.dismiss();
        finish();
        return;
    }


    public void setupGalleryButtons()
    {
        // Both buttons start a gallery pick. The result is handled in onActivityResult by request
        // code.
        ImageView imagePickerBtn = findViewById(R.id.setphotofromgallery);
        ImageView videoPickerBtn = findViewById(R.id.setvideofromgallery);

        //on-clicks
        {
            imagePickerBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BEWallpaperActivity.openImagePicker(BEWallpaperActivity.this);
                }
            });
            videoPickerBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BEWallpaperActivity.openVideoPicker(BEWallpaperActivity.this);
                }
            });
        }
    }

    //***************************************************************************************************

    public class CategoryFetchTask extends AsyncTask<String, Integer, String>
    {
        /**
         * jsonText is the raw catalogue response from fetchWallpapers, and basePath is the base
         * URL it was fetched from.
         */
        public String jsonText, basePath;
        /**
         * Categories of the 3D type are collected here and stored with
         * BEWallPCategory.setCategories_d in onPostExecute.
         */
        public ArrayList<BEWallPCategory> threeDCategories = new ArrayList<>();

        public CategoryFetchTask(String jsonText, String basePath)
        {
            this.jsonText = jsonText;
            this.basePath = basePath;
        }

        @SuppressLint("WrongConstant")
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread and writes the activity's shared lists, counters and flags
         * directly. onPostExecute reads them on the main thread after this returns.
         */
        public String doInBackground(String... strings)
        {
            {
                try
                {
                    JSONArray categoryArray = new JSONArray(jsonText);

                    // The catalogue must have more than one entry. With zero or one entry nothing
                    // is parsed and both lists are marked finished.
                    if(categoryArray.length() > 1)
                    {
                        liveNoMore = false;
                        BEWallpaperActivity.this.hdNoMore = false;

                        //parsing the json
                        for(int i = 0; i < categoryArray.length(); i++)
                        {
                            // Each entry needs "title", "icon", "type" and "items". A missing key
                            // throws JSONException and stops parsing, and entries already added
                            // stay in the lists.
                            JSONObject categoryObject = categoryArray.getJSONObject(i);

                            String categoryName = categoryObject.getString("title");
                            String categoryIcon = categoryObject.getString("icon");
                            BEWallPCategory.CategoryType categoryType;
                            String categoryTypeName = categoryObject.getString("type");
                            // "static", "live", "rate" and "3d" map to STD, GIF, RATE and DWALL;
                            // any other value becomes UNKNOWN.
                            if(categoryTypeName.equals("static"))
                            {
                                //static wall
                                categoryType = BEWallPCategory.CategoryType.STD;
                            }
                            else if(categoryTypeName.equals("live"))
                            {
                                //live wall
                                categoryType = BEWallPCategory.CategoryType.GIF;
                            }
                            else if(categoryTypeName.equals("rate"))
                            {
                                //rate entry
                                categoryType = BEWallPCategory.CategoryType.RATE;
                            }
                            else if(categoryTypeName.equals("3d"))
                            {
                                //3d wall
                                categoryType = BEWallPCategory.CategoryType.DWALL;
                            }
                            else
                            {
                                categoryType = BEWallPCategory.CategoryType.UNKNOWN;
                            }

                            JSONArray categoryItems = categoryObject.getJSONArray("items");

                            // The item array is handed to the category before it is filled. The
                            // loop below writes into the same array, so the category sees the
                            // items.
                            BEWall[] stickers = new BEWall[categoryItems.length()];
                            BEWallPCategory category = new BEWallPCategory(categoryName, stickers, categoryIcon, categoryType);

                            // Live categories go to the live list, those that are neither live nor
                            // 3D to the standard list, and 3D ones to threeDCategories. setSection
                            // keeps the JSON index, so section numbers in each list can skip
                            // values.
                            if (category.isLiveWall())
                            {
                                category.setSection(i);
                                liveWallCategories.add(category);
                            }
                            else if (!category.isLiveWall() && !category.is3DWall())
                            {
                                category.setSection(i);
                                standardWallCategories.add(category);
                            }
                            else if (category.is3DWall())
                            {
                                category.setSection(i);
                                this.threeDCategories.add(category);
                            }

                            for(int j = 0; j < categoryItems.length(); j++)
                            {
                                // Each item name is looked up under the "WallaperDataPath" folder.
                                // An existing file gives a BEWall built from the local path with
                                // flags true,false; otherwise it is built from the bare name with
                                // true,true.
                                String imagePath = prefs.getString("WallaperDataPath",null) + "/" +  categoryItems.getString(j);
                                BEWall background;

                                if(checkFileExists(imagePath)){
                                    background = new BEWall(imagePath,true,false);
                                }
                                else {
                                    background = new BEWall(categoryItems.getString(j),true,true);
                                }

                                background.setCategory(category);
                                stickers[j] = background;
                            }
                        }

                        // These totals are written again from the final list sizes in
                        // onPostExecute before paging starts.
                        liveTotal = liveWallCategories.size();
                        hdTotal = liveWallCategories.size();
                    }
                    else
                    {
                        liveNoMore = true;
                        hdNoMore = true;
                    }
                }
                catch(JSONException jSONException)
                {
                    // On a parse failure, either list being empty shows the offline layout,
                    // otherwise it is hidden. Both are posted to the main thread because this runs
                    // on a worker thread.
                    if (liveWallCategories.size() == 0 || standardWallCategories.size() == 0)
                    {
                        BEWallpaperActivity.this.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                showNoInternet();
                            }
                        });
                    }
                    else
                    {
                        BEWallpaperActivity.this.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                hideNoInternet();
                            }
                        });
                    }
                }
                // The result is always null; onPostExecute does not use it.
                return null;
            }
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(String result)
        {
            // Clearing both loading flags here lets the scroll listeners page again.
            loadingAnimation.setVisibility(View.GONE);
            liveLoading = false;
            BEWallpaperActivity.this.hdLoading = false;
            BEWallPCategory.setCategories_d(this.threeDCategories);
            // An empty list shows the offline layout. Otherwise the total is recorded and a page
            // is loaded, and each call pages both lists.
            if (liveWallCategories.size() == 0)
            {
                liveTotal = 0;
                showNoInternet();
            }
            else
            {
                liveTotal = liveWallCategories.size();
                loadMoreWallpapers();
            }
            if (standardWallCategories.size() == 0)
            {
                hdTotal = 0;
                showNoInternet();
            }
            else
            {
                hdTotal = standardWallCategories.size();
                loadMoreWallpapers();
            }
        }
    }

    //***************************************************************************************************

        public class WallpaperCategoryListener implements BEWallPCategory.CategoryListener
            {

                public WallpaperCategoryListener()
                {
                    super();
                }

                /**
                 * Called through BEWallPCategory.loadCategories. It refills both adapters from the
                 * lists stored by setCategories and setCategories_hd and hides the loading
                 * animation.
                 */
                public void onCategoriesReady()
                {
                    liveAdapter.replaceCategories(BEWallPCategory.getCategories());
                    hdAdapter.setCategories(BEWallPCategory.getCategories_hd());

                    loadingAnimation.setVisibility(View.GONE);
                    // Schedules ReadyCallbackTask two seconds later on the main thread's handler;
                    // its run method has an empty body.
                    new Handler().postDelayed(new ReadyCallbackTask(), 2000);
                }

                public void onProgressUpdate(Integer progress)
                {
                }

                public class ReadyCallbackTask implements Runnable
                {

                    public ReadyCallbackTask()
                    {
                        super();
                    }

                    public void run()
                    {
                    }
                }
            }
}
