/*
 * Builds the themes home screen, which has three parts: a swipeable pager of three theme tabs with
 * a title strip, a button that opens a bottom-sheet dialog for creating a theme, and a carousel of
 * featured online themes. onCreateView drives the setup. It reads preferences and starts the
 * featured-theme request when a network is available, then builds the tabs, the pager and its
 * indicator, and finally the create dialog. The server response is parsed by ThemeListLoadTask
 * into the shared themes list, which the carousel then displays. baseUrl is set when the request
 * starts, and the task later prefixes it to every image and download path.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BEDiySimpleThemeListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineTheme;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes.OnlineThemeDetailDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.BEMagicIndicator;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.TabTitleView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.ViewPagerHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator.CommonNavigator;
import com.jama.carouselview.CarouselView;
import com.jama.carouselview.enums.OffsetType;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemesHomeFragment extends Fragment {

    public View rootView;
    /**
     * Static, so it is shared by every instance of this fragment, and reassigned from
     * KeyboardMainActivity.currentInstance on each onCreateView. It is the context for intents,
     * dialogs, tab fragments, the navigator and Glide.
     */
    public static Activity activity;
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> tabFragments = new ArrayList<>();
    public ThemePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public BEMagicIndicator magicIndicator;
    public ImageView createThemeButton;
    public Typeface typeface;
    public RelativeLayout slideLayout, mainLayout;
    /**
     * Stays null if building the dialog throws, which is why the create button's click handler
     * checks it before showing.
     */
    public CFAlertDialog.Builder createThemeDialog = null;
    public CarouselView carouselView;
    public SharedPreferences prefs;
    public String baseUrl;
    public CommonNavigator commonNavigator;
    public ThemesFragment2 animatedFragment;
    public ThemesFragment fancyFragment;
    public ThemesFragment3 simpleFragment;
    /**
     * Replaced with an empty list in ThemeListLoadTask.onPreExecute and filled in doInBackground.
     * It is then read by onPostExecute and by every carousel item binding and click.
     */
    public ArrayList<OnlineTheme> themes;

    /**
     * Builds the bottom sheet and calls create, but does not show it; the create button shows it
     * later. Any exception while building resets the field to null, so the button then does
     * nothing.
     */
    private void showCreateThemeDialog() {

        try {
            createThemeDialog = new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Create Theme")
                    .setMessage("Create custom theme with your choice.")
                    .setCancelable(true)
                    .addButton("Create Fancy Theme", -1, getResources().getColor(R.color.yellow_clr), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, i) -> onFancyThemeClicked(di, i))
                    .addButton("Create LED Theme", -1, getResources().getColor(R.color.red_clr), CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, i) -> onLedThemeClicked(di, i));

            createThemeDialog.create();
        } catch (Exception e) {
            createThemeDialog = null;
        }

    }

    /**
     * Dismisses the sheet first, then opens the full editor for a new theme through openDiyEditor.
     */
    private void onFancyThemeClicked(DialogInterface di, int i) {
        di.dismiss();
        openDiyEditor();
    }

    /**
     * The LED option dismisses the sheet and opens the simple theme list screen instead of the
     * editor.
     */
    private void onLedThemeClicked(DialogInterface di, int i) {
        di.dismiss();
        startActivity(new Intent(activity, BEDiySimpleThemeListActivity.class));
    }

    /**
     * Rebuilds two parallel lists so that index i of tabTitles names index i of tabFragments. The
     * order added here (FANCY, SIMPLE, ANIMATED) is the pager's tab order. Clearing first keeps a
     * repeated call from duplicating tabs.
     */
    private void setupTabs() {
        tabTitles.clear();
        if (tabFragments == null) {
            tabFragments = new ArrayList<>();
        } else {
            tabFragments.clear();
        }

        // Each tab fragment also gets its own field so it can be reached directly, outside the
        // pager.
        fancyFragment = new ThemesFragment(activity);
        tabTitles.add("FANCY");
        tabFragments.add(fancyFragment);

        simpleFragment = new ThemesFragment3(activity);
        tabTitles.add("SIMPLE");
        tabFragments.add(simpleFragment);

        animatedFragment = new ThemesFragment2(activity);
        tabTitles.add("ANIMATED");
        tabFragments.add(animatedFragment);
    }

    @SuppressLint("WrongConstant")
    public String loadOnlineThemes() {
        // Stored in a field rather than a local because ThemeListLoadTask reads baseUrl later to
        // build full image and download URLs.
        baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
        String folder = KeyboardBackground.jsonFolder;
        String jsonFileName = KeyboardBackground.specialFileName;

        // The endpoint is baseUrl, then the literal "GetData.", then
        // KeyboardBackground.serverType, joined with no separator. baseUrl must therefore end with
        // whatever separator the server path needs.
        String jsonUrl = baseUrl + "GetData." + KeyboardBackground.serverType;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("IsSpecial", "true");
        // The post is asynchronous, so this method returns before any response arrives; results
        // reach the screen only through the callbacks below.
        client.post(jsonUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset and hands parsing to a
                // background task, keeping JSON work off the callback.
                String jsonData = new String(responseBody);
                new ThemeListLoadTask(jsonData).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        // Always returns an empty string; the real outcome is delivered through the themes list
        // and the carousel.
        return "";
    }

    /**
     * Starts BEDiyActivity with both boolean extras false. This is the path taken by the "Create
     * Fancy Theme" button.
     */
    public void openDiyEditor() {
        Intent intent = new Intent(activity, BEDiyActivity.class);
        intent.putExtra("thmeEdit", false);
        intent.putExtra("isFromKb", false);
        startActivity(intent);
    }

    /**
     * Builds the tab title strip from tabTitles and attaches it to the pager. It must run after
     * viewPager and magicIndicator are looked up, which setupViewPager does before calling it.
     */
    public void setupIndicator() {
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        navigator.NavigatorAdapter commonNavigatorAdapter = new navigator.NavigatorAdapter() {
            @Override
            public int getCount() {
                // A null tabTitles yields zero tabs instead of an exception.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public navigator.PagerIndicator getIndicator(Context context) {
                indicators.LinePagerIndicator indicator = new indicators.LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.tab_sel_line));
                return indicator;
            }

            @Override
            public navigator.PagerTitleView getTitleView(Context context, final int position) {
                // Each title uses the shared typeface loaded in onCreateView, plus separate colors
                // for the selected and unselected states.
                TabTitleView simplePagerTitleView = new TabTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(position).toUpperCase());
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setTypeface(typeface);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_unsel_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_sel_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured as a final value, so each title switches the pager
                        // to its own page when tapped.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        commonNavigator.measure(0, 0);
        // widest tab title
        int max = 0;
        for (int i = 0; i < commonNavigatorAdapter.getCount(); i++) {
            View view = (View) commonNavigatorAdapter.getTitleView(activity, i);
            view.measure(0, 0);
            if (max <= view.getMeasuredWidth()) {
                max = view.getMeasuredWidth();
            }
        }
        commonNavigator.setAdjustMode(false);

        magicIndicator.setNavigator(commonNavigator);
        // Links the strip and the pager. The pager already has its adapter at this point, because
        // setupViewPager sets it before calling setupIndicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Depends on setupTabs having filled tabFragments and tabTitles. The adapter holds those same
     * list objects, so a later setupTabs call changes what the adapter sees.
     */
    public void setupViewPager() {
        viewPager = rootView.findViewById(R.id.viewPager_diy_base);
        magicIndicator = rootView.findViewById(R.id.indicator_diy_base);
        pagerAdapter = new ThemePagerAdapter(getFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With three tabs the limit is three, which keeps every tab page created while the user
        // swipes instead of destroying and rebuilding pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        setupIndicator();
        viewPager.setCurrentItem(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is taken from KeyboardMainActivity.currentInstance, not from the fragment's
        // own host, and it is also used for the preferences below.
        activity = KeyboardMainActivity.currentInstance;
        rootView = inflater.inflate(R.layout.be_fragment_home_themes, container, false);
        slideLayout = rootView.findViewById(R.id.rl_slide);

        mainLayout = rootView.findViewById(R.id.rl_t_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        createThemeButton = rootView.findViewById(R.id.iv_create_theme);
        typeface = Typeface.createFromAsset(MyKeyboardApplication.getContext().getAssets(),
                "rotunda_medium.otf");

        carouselView = rootView.findViewById(R.id.carouselView);
        carouselView.j(true);

        // Without a network the carousel is hidden and no request is made, so themes stays as it
        // was.
        if (AppUtils.isNetworkAvailable(activity)) {
            loadOnlineThemes();
        } else {
            carouselView.setVisibility(View.GONE);
        }

        createThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog exists only after showCreateThemeDialog runs, and only if building it
                // did not throw.
                if (createThemeDialog != null) {
                    createThemeDialog.show();
                }
            }
        });

        // Order matters: the tabs must exist before the pager adapter is built, and the pager must
        // exist before the indicator binds to it.
        setupTabs();
        setupViewPager();

        showCreateThemeDialog();
        return rootView;
    }

    /**
     * Serves fragments from the list it was given, without creating any itself.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public ThemePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns null for an empty list or for an index past the end, rather than throwing.
            if (ListUtils.isListEmpty(fragments) || i >= fragments.size()) {
                return null;
            }
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            if (ListUtils.isListEmpty(fragments)) {
                return 0;
            }
            // The count comes from titles, not fragments. setupTabs adds one title per fragment,
            // so both sizes are three.
            return titles.size();
        }
    }

    /**
     * The network callback starts this task. It builds OnlineTheme entries from the "theme_list"
     * array in the background, then configures the carousel on the main thread.
     */
    public class ThemeListLoadTask extends AsyncTask<String, Integer, String> {

        public String jsonData;

        public ThemeListLoadTask(String data) {
            this.jsonData = data;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background step, so the previous list is
            // discarded before parsing starts.
            themes = new ArrayList<>();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            // Any exception, such as a missing key or bad JSON, ends the loop silently. themes
            // keeps the entries parsed up to that point, and onPostExecute still runs.
            try {
                JSONObject dataObject = new JSONObject(jsonData);

                JSONArray arr = dataObject.getJSONArray("theme_list");

                for (int i = 0; i < arr.length(); i++) {

                    JSONObject object = arr.getJSONObject(i);

                    String id = object.getString("id");
                    String name = object.getString("name");
                    String folderName = object.getString("folder_name");
                    String packageName = object.getString("pkg_name");
                    String previewImg = object.getString("preview_img");
                    String bigPreview = object.getString("big_preview");
                    String mobPreview = object.getString("mobile_preview");
                    String downloadLink = object.getString("is_available");
                    String isAvailable = object.getString("is_available");
                    String totCount = object.getString("total_count");
                    String isDownload = object.getString("is_download");
                    String isShow = object.getString("is_show");

                    String isLive = object.getString("is_live");
                    String rank = object.getString("rank");

                    String preview_image_url = "";
                    String preview_mobile_url = "";
                    String download_url = "";
                    String big_preview = "";

                    // When enabled, "_ad" is inserted before the last dot of each preview path, so
                    // "preview.png" becomes "preview_ad.png". A path with no dot makes lastIndexOf
                    // return -1, so substring throws and parsing stops.
                    if (KeyboardStorage.isShowAdThumb()) {
                        // add ad to preview
                        previewImg = previewImg.substring(0, previewImg.lastIndexOf(".")) + "_ad" + previewImg.substring(previewImg.lastIndexOf("."));
                        bigPreview = bigPreview.substring(0, bigPreview.lastIndexOf(".")) + "_ad" + bigPreview.substring(bigPreview.lastIndexOf("."));
                        mobPreview = mobPreview.substring(0, mobPreview.lastIndexOf(".")) + "_ad" + mobPreview.substring(mobPreview.lastIndexOf("."));

                        preview_image_url = baseUrl + previewImg;
                        big_preview = baseUrl + bigPreview;
                        preview_mobile_url = baseUrl + mobPreview;
                    } else {
                        preview_image_url = baseUrl + previewImg;
                        big_preview = baseUrl + bigPreview;
                        preview_mobile_url = baseUrl + mobPreview;
                    }

                    // A download URL is built only when this field equals "true" exactly;
                    // otherwise it stays empty.
                    if (downloadLink.equals("true")) {
                        download_url = baseUrl + object.getString("direct_download_link");
                    } else {
                        download_url = "";
                    }

                    OnlineTheme theme = new OnlineTheme(id, name, folderName, packageName, preview_image_url, big_preview, preview_mobile_url, download_url, isAvailable, isDownload, isShow, totCount, isLive, rank, "");

                    themes.add(theme);
                }
            } catch (Exception ex) {
            }
            // The result is unused; onPostExecute reads the shared themes list instead.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // The carousel is shown only when at least one theme was parsed. This also hides it
            // after a failed parse.
            if (themes.size() > 0) {
                carouselView.setVisibility(View.VISIBLE);
            } else {
                carouselView.setVisibility(View.GONE);
            }

            // 200 by 135 dp is converted to pixels once, and each carousel item's image view and
            // its Glide load share that size.
            int width = AppUtils.dpToPx(activity, 200);
            int height = AppUtils.dpToPx(activity, 135);

            AppPreferences appPreferences = new AppPreferences(activity);

            // The carousel gets one page per theme. The listener below binds each page by its
            // position in themes.
            carouselView.setSize(themes.size());
            carouselView.setResource(R.layout.be_center_carousel_item);
            carouselView.setAutoPlay(true);
            carouselView.setCarouselOffset(OffsetType.CENTER);
            carouselView.setCarouselViewListener((view, position) -> {

                ImageView previewImageView = view.findViewById(R.id.imageView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                previewImageView.setLayoutParams(params);

                TextView tagView = view.findViewById(R.id.isfreetag);

                // Loads the theme preview into the image, showing theme_placeholder until the
                // image arrives.
                com.bumptech.glide.Glide.with(activity)
                        .load(themes.get(position).getPreviewUrl())
                        .override(width, height)
                        .placeholder(R.drawable.theme_placeholder)
                        .into(previewImageView);

                // The price tag is shown only for premium users who have not removed ads; every
                // other user has it hidden.
                if (appPreferences.isPremium() && !appPreferences.isAdsRemoved()) {
                    tagView.setText(themes.get(position).getTagText());
                } else {
                    tagView.setVisibility(View.GONE);
                }

                previewImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // open theme detail
                        OnlineTheme theme = themes.get(position);

                        String imageUrl = theme.getPreviewUrl();
                        // The preview URL is passed to the detail dialog twice. The download link
                        // is then copied onto the dialog's theme before it is shown.
                        OnlineThemeDetailDialog detailDialog = new OnlineThemeDetailDialog(activity, theme, imageUrl, imageUrl, R.drawable.theme_placeholder);
                        detailDialog.theme.downloadUrl = theme.getDownloadLink();
                        detailDialog.showDialog();
                    }
                });
            });
            carouselView.o();
        }
    }
}
