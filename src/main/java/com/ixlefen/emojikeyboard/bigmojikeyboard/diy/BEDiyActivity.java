/*
 * The editor keeps one draft theme in two places: the "*_tmp" preference keys, which the tab
 * adapters and the save step read, and themeResources plus a few colour and alpha fields, which
 * refreshPreview pushes into the preview keyboard. onCreate either clears the draft keys or, in
 * edit mode, copies the enabled theme's key skins and label colours, then builds the preview and
 * the tabs. Each tab calls setupSettingPages to fill the settings panel, and the static helpers
 * all act on the single live instance. saveTheme turns the draft into a theme folder, registers
 * and enables it, then leaves.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.ColorPaletteAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.ColorSettingsAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.DiyColorAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.EffectAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.FallingAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.SoundVolumeAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.SparkleAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.SparkleTransAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.TabTitleAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyAnimationsPagerFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyTabsAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.DiyTabsFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.FontListFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.KeysThemeFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.SoundFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.SparkleFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgClass;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEThemeSaveModel;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEMainKeyboardView2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectItem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.NinePatchUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The advanced DIY theme editor: a live keyboard preview, the category tabs (background, keys,
 * font, effects, sound, sparkle, animations) in mainPager, and the settings panel of the visible
 * tab (nonSwipePager with one page per title). Every choice is kept in the default preferences
 * under "*_tmp" keys (most are written by the tabs' adapters) and mirrored in themeResources for
 * the preview. Saving writes a theme folder under KeyboardStorage.getDefaultThemePath() with
 * resources.json, DiyBg.jpg and the chosen pictures, which the theme factory lists as a DIY theme.
 */
public class BEDiyActivity extends AppCompatActivity {
    /**
     * The one live editor; the static helpers and the tab fragments reach it here, and onDestroy
     * clears it only while it still points at that activity.
     */
    public static BEDiyActivity instance;
    /**
     * Static so the tab fragments can show or switch it; it holds the view of the most recently
     * created editor.
     */
    public static ViewPager mainPager;
    public static ViewPager nonSwipePager;
    /**
     * From the "thmeEdit" extra; true starts the draft from the enabled theme and is also handed
     * to the EffectAdapter.
     */
    public static boolean editMode;
    public static boolean isForeground;
    /**
     * Cleared for a new theme; saveTheme passes its value into the save model unchanged.
     */
    public static boolean isPaused;
    /**
     * From the "isFromKb" extra; decides whether leaving reopens the main screen.
     */
    public static boolean fromKeyboard;

    public interface ThemeCallback {
        void onComplete();
    }

    /**
     * Tab labels in the same order as the fragments in setupMainPager; tapping label i shows
     * fragment i.
     */
    private static final String[] TAB_TITLES = {"BG", "KEYS", "FONT", "EFFECT", "SOUND", "SPARKLE", "ANIMATION"};
    /**
     * Every string draft key is set to "" when a new theme starts, so nothing from an earlier
     * session carries into it.
     */
    private static final String[] TMP_KEYS = {"bg_name_tmp", "gif_name_tmp", "bg_bitmap_tmp", "gif_bg_image",
            "keyboard_gif_bigPreview", "keyboard_gif_smallPreview", "key_name_tmp", "key_presed_bitmap_tmp",
            "key_unpresed_bitmap_tmp", "side_unpresed_bitmap_tmp", "sidekey_presed_bitmap_tmp", "spacekey_unpresed_tmp",
            "spacekey_presed_tmp", "popup_bg_tmp", "top_bg_tmp", "font_path_tmp", "sound_path_tmp", "effect_path_tmp",
            "effect_new_path_tmp", "sparkle_path_tmp", "animation_path_tmp", "falling_path_tmp"};

    public BEKeyboardThemeResources themeResources;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public ImageView previewBackground;
    public View previewTopBar;
    public TextView previewMenu, previewHint;
    public BEMainKeyboardView2 keyboardView;
    public View bottomPanel;
    public LinearLayout tabStrip;
    public ArrayList<BECustomBgTitle> settingTitles = new ArrayList<>();
    public TabTitleAdapter titleAdapter;
    /**
     * Index of the highlighted title and the settings page shown; reset to 0 whenever the pages
     * are rebuilt.
     */
    public int selectedSetting;
    public Bitmap backgroundBitmap;
    /**
     * Used whenever backgroundBitmap is null, both in the preview and in the saved DiyBg.jpg.
     */
    public int backgroundColor = Color.BLACK;
    public boolean isBgColorApply = true;
    public int menuColor = Color.WHITE;
    public int hintColor = Color.WHITE;
    /**
     * Alphas from 0 to 255 that refreshPreview puts on the top bar background and the key skins.
     */
    public int topAlpha = 255;
    public int keyAlpha = 255;
    /**
     * Effects collected by applyEffect; each change is copied into the preview keyboard's own
     * list.
     */
    public final ArrayList<EffectItem> newEffects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the tab fragments are built: they read it in their field initializers.
        instance = this;
        super.onCreate(savedInstanceState);
        editMode = getIntent().getBooleanExtra("thmeEdit", false);
        fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // The draft always starts from newThemeResources' defaults (white labels, faint white
        // keys, black background); edit mode only overlays parts of it.
        themeResources = newThemeResources();
        // If no theme is enabled, or its resources are null, this is null and the new-theme branch
        // runs, clearing the draft keys even in edit mode.
        BEKeyboardThemeResources edited = editMode ? enabledThemeResources() : null;
        if (edited != null) {
            // An edit starts from the enabled theme's key skins and label colours.
            if (edited.keyLabel != null && edited.keyLabel.normal != null) {
                // Label colours are copied only when the normal one is set; the other four are
                // copied as they are, possibly null.
                themeResources.keyLabel.normal = edited.keyLabel.normal;
                themeResources.keyLabel.noPreview = edited.keyLabel.noPreview;
                themeResources.keyLabel.space = edited.keyLabel.space;
                themeResources.keyLabel.bigNormal = edited.keyLabel.bigNormal;
                themeResources.keyLabel.bigNoPreview = edited.keyLabel.bigNoPreview;
            }
            if (edited.keyBackground != null) {
                // Skins go through copyOf because refreshPreview changes their alpha, and the
                // enabled theme's own drawables must keep theirs.
                themeResources.keyBackground.normal = copyOf(edited.keyBackground.normal);
                themeResources.keyBackground.bigNormal = copyOf(edited.keyBackground.bigNormal);
                themeResources.keyBackground.noPreview = copyOf(edited.keyBackground.noPreview);
                themeResources.keyBackground.bigNoPreview = copyOf(edited.keyBackground.bigNoPreview);
                themeResources.keyBackground.space = copyOf(edited.keyBackground.space);
                themeResources.keyBackground.bigSpace = copyOf(edited.keyBackground.bigSpace);
            }
        } else {
            // A new theme starts from nothing chosen.
            isForeground = false;
            isPaused = false;
            for (String key : TMP_KEYS) {
                editor.putString(key, "");
            }
            // commit writes synchronously, so the cleared keys are in place before any tab adapter
            // reads them.
            editor.putBoolean("sound_on_tmp", false).putBoolean("key_select", false).putBoolean("bg_select", false)
                    .putBoolean("gif_select", false).putInt("blur_progress", 0).putInt("blur_progress_per", 0).commit();
        }
        // No background picture is set yet in this session; loadImageFromUri sets the flag once
        // one is chosen.
        KeyboardBackground.isBackgroundSet = false;
        setContentView(R.layout.be_activity_diy);
        previewBackground = findViewById(R.id.iv_preview_bg);
        previewTopBar = findViewById(R.id.ll_preview_top);
        previewMenu = findViewById(R.id.txt_preview_menu);
        previewHint = findViewById(R.id.txt_preview_hint);
        keyboardView = findViewById(R.id.keyboard_view);
        bottomPanel = findViewById(R.id.ll_bottom_panel);
        tabStrip = findViewById(R.id.ll_diy_tabs);
        findViewById(R.id.txt_diy_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.txt_diy_save).setOnClickListener(v -> saveTheme());

        nonSwipePager = new NonSwipePager(this);
        nonSwipePager.setId(View.generateViewId());
        ((FrameLayout) findViewById(R.id.frame_setting_pages)).addView(nonSwipePager,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView titles = findViewById(R.id.recycler_setting_titles);
        titles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The subclass adds the selection highlight and sends a title tap to selectSettingPage
        // before the holder's own click handling runs.
        titleAdapter = new TabTitleAdapter(settingTitles) {
            @Override
            public void onBindViewHolder(final TabTitleViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (position == selectedSetting) holder.select();
                else holder.deselect();
                holder.itemView.findViewById(R.id.container).setOnClickListener(v -> {
                    // The position is read at click time rather than at bind time, so it stays
                    // right after the list is rebuilt; -1 is rejected by selectSettingPage's range
                    // check.
                    selectSettingPage(holder.getAdapterPosition());
                    holder.onClick(v);
                });
            }
        };
        titles.setAdapter(titleAdapter);

        // setupMainPager goes last because its tabs call setupSettingPages, which needs
        // titleAdapter, nonSwipePager and bottomPanel to be set already.
        loadPreviewKeyboard();
        applyBackground();
        refreshPreview();
        setupMainPager();
    }

    /**
     * Seven tab fragments, each given this activity, in TAB_TITLES order, so pager position i is
     * fragment i.
     */
    private void setupMainPager() {
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DiyTabsFragment(this));
        fragments.add(new KeysThemeFragment(this));
        fragments.add(new FontListFragment(this));
        fragments.add(new DiyTabsAdapter(this));
        fragments.add(new SoundFragment(this));
        fragments.add(new SparkleFragment(this));
        fragments.add(new DiyAnimationsPagerFragment(this));
        mainPager = findViewById(R.id.viewPager_diy_main);
        mainPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // A tab builds its settings pages from its own views, so it becomes primary only
                // once it has them.
                if (((Fragment) object).getView() != null) {
                    super.setPrimaryItem(container, position, object);
                }
            }
        });
        // Keeps one tab alive on each side of the visible one, so a neighbour's views survive when
        // it is swiped to.
        mainPager.setOffscreenPageLimit(1);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int page = i;
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 0, 30, 0);
            // page is a final copy of i, so each click listener opens its own tab.
            tab.setOnClickListener(v -> mainPager.setCurrentItem(page));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                highlightTab(position);
                // An offscreen tab's inner page may have set up its own settings meanwhile; the
                // visible tab sets them up again once the page has settled.
                mainPager.post(() -> {
                    Fragment tab = fragments.get(position);
                    // Skipped if the tab has no view or the user has moved to another tab before
                    // the posted code ran.
                    if (tab.getView() != null && mainPager.getCurrentItem() == position) tab.setMenuVisibility(true);
                });
            }
        });
        // Tab 0 is highlighted at start, matching the pager's first page.
        highlightTab(0);
    }

    private void highlightTab(int position) {
        // The strip's children are only the tab TextViews added above; the selected one is white
        // and the rest grey.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    /** The resources of the enabled theme, to start an edit from; null when there is none. */
    private BEKeyboardThemeResources enabledThemeResources() {
        try {
            // Any RuntimeException, including the NullPointerException when no theme is enabled,
            // gives null.
            return MyKeyboardApplication.getKeyboardThemeFactory(this).getEnabledAddOn().keyboardThemeResources;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A separate copy of a drawable, so that changing it leaves the original as it is. */
    private static Drawable copyOf(Drawable d) {
        if (d == null) return null;
        Drawable.ConstantState state = d.getConstantState();
        // A drawable without a constant state cannot be duplicated and is returned shared;
        // mutate() keeps a later setAlpha off other drawables built from the same state.
        return state == null ? d : state.newDrawable().mutate();
    }

    private static BEKeyboardThemeResources newThemeResources() {
        BEKeyboardThemeResources res = new BEKeyboardThemeResources();
        res.keyBackground = new BEKeyboardThemeResources.KeyBackgroundTheme();
        res.keyLabel = new BEKeyboardThemeResources.KeyLabelTheme();
        res.keyPreview = new BEKeyboardThemeResources.KeyPreviewTheme();
        res.topbar = new BEKeyboardThemeResources.TopbarTheme();
        res.moreKeys = new BEKeyboardThemeResources.MoreKeysTheme();
        res.actionSymbol = new BEKeyboardThemeResources.ActionSymbolTheme();
        res.shiftSymbol = new BEKeyboardThemeResources.ShiftSymbolTheme();
        ColorStateList white = ColorStateList.valueOf(Color.WHITE);
        res.keyLabel.normal = white;
        res.keyLabel.noPreview = white;
        res.keyLabel.space = white;
        res.keyLabel.bigNormal = white;
        res.keyLabel.bigNoPreview = white;
        res.moreKeys.keyLabelColor = white;
        res.keyPreview.labelColor = Color.WHITE;
        res.topbar.topbarTextColor = Color.WHITE;
        res.topbar.topbarFunctionsColor = Color.WHITE;
        // ARGB values: alpha 0x33 and 0x22 give faint white keys, with noPreview keys a little
        // fainter than normal and space keys.
        res.keyBackground.normal = new ColorDrawable(0x33FFFFFF);
        res.keyBackground.noPreview = new ColorDrawable(0x22FFFFFF);
        res.keyBackground.space = new ColorDrawable(0x33FFFFFF);
        res.bg_color = Color.BLACK;
        res.isBgColorApply = true;
        res.isMenuColorApply = false;
        res.is_text_shadow = false;
        res.prevEnable = false;
        res.is_effect_on = false;
        res.selectedSountID = "";
        res.font_file = "";
        res.effect_path = "";
        res.sparkle_path = "";
        res.falling_path = "";
        res.animation_path = "";
        // Alphas run from 0 to 255, and 255 is fully opaque.
        res.KeyTrans = 255;
        res.TopTrans = 255;
        res.SparkleTrans = 255;
        res.FallingTrans = 255;
        res.AnimationTrans = 255;
        return res;
    }

    /** Puts a letters keyboard in the preview view; without one the preview shows the background only. */
    private void loadPreviewKeyboard() {
        // Any RuntimeException while building the layout hides the preview keyboard instead of
        // failing the screen.
        try {
            EditorInfo editorInfo = new EditorInfo();
            editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
            KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(this, editorInfo);
            // The layout is sized like the real keyboard, and an en_US qwerty subtype makes it
            // build a letters layout; getKeyboard(0) takes its element 0.
            builder.setKeyboardSize(ResourceUtils.getDefaultKeyboardWidth(getResources()), ResourceUtils.getDefaultKeyboardHeight(getResources()));
            InputMethodSubtype subtype = AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype("en_US", "qwerty");
            builder.setSubtype(new RichInputMethodSubtype(subtype));
            keyboardView.setKeyboard(builder.build().getKeyboard(0));
        } catch (RuntimeException e) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    // ---- settings panel -------------------------------------------------------------------

    /** Rebuilds the settings panel for the visible tab: one page per title, each a one-row list. */
    public static void setupSettingPages(ArrayList<BECustomBgTitle> titles) {
        // A call that arrives with no live editor is dropped.
        if (instance != null) {
            instance.buildSettingPages(titles);
        }
    }

    private void buildSettingPages(ArrayList<BECustomBgTitle> titles) {
        // The list is refilled in place because titleAdapter holds this same list.
        settingTitles.clear();
        settingTitles.addAll(titles);
        selectedSetting = 0;
        ViewPagerAdapter pages = new ViewPagerAdapter();
        for (int i = 0; i < titles.size(); i++) {
            // The adapters show items.get(items.get(0).getPosition()): element 0 points at page i,
            // element i carries page i's key.
            ArrayList<BECustomBgClass> items = new ArrayList<>();
            for (int j = 0; j < titles.size(); j++) {
                // E.g. with titles A, B, C, page 1 gets [A's key→1, B's key→1, C's key→2], so its
                // adapter shows element 1, which is B's key; page 0 gets element 0, A's key.
                items.add(new BECustomBgClass(R.drawable.arrow_right, settingKey(titles.get(j)), j == 0 ? i : j));
            }
            ListView list = new ListView(this);
            // The adapter class follows the title's "from" value, so all pages of one tab use the
            // same adapter class.
            list.setAdapter(settingAdapter(titles.get(i).getFrom(), items));
            pages.addView(list);
        }
        nonSwipePager.setAdapter(pages);
        nonSwipePager.setCurrentItem(0);
        titleAdapter.notifyDataSetChanged();
        // An empty title list hides the panel entirely.
        bottomPanel.setVisibility(titles.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static String settingKey(BECustomBgTitle title) {
        // Titles the switch does not list fall back to their source: from "from_sparkle" the key
        // is "sparkle_trans".
        String from = title.getFrom();
        switch (title.getTitle()) {
            case "TEXT COLOR":
                // "TEXT COLOR" gives two keys depending on the tab: "font_color" on the font tab
                // and "text_color" elsewhere.
                return from.equals("from_font") ? "font_color" : "text_color";
            case "MENU COLOR":
                return "menu_color";
            case "BG COLOR":
                return "bg_color";
            case "HINT COLOR":
                return "suggest_text_color";
            case "POPUP COLOR":
                return "popup_text_color";
            case "BLUR":
                return "blur";
            case "KEY TRANS":
                return "key_trans";
            case "TOP TRANS":
                return "top_trans";
            case "TEXT SHADOW":
                return "font_shaddow";
            case "VOLUME":
                return "key_volume";
            case "KEY PRESS POPUP":
                return "key_popup";
        }
        // "SPARKLE TRANSPARANCY", "FALLING TRANSPARANCY", "ANIMATION TRANSPARANCY"
        return from.replace("from_", "") + "_trans";
    }

    private BaseAdapter settingAdapter(String from, ArrayList<BECustomBgClass> items) {
        // Any source not listed here gets an EffectAdapter, which is also told whether the editor
        // is in edit mode.
        switch (from) {
            case "from_bg":
                return new DiyColorAdapter(this, items, false);
            case "from_key":
                return new ColorPaletteAdapter(this, items);
            case "from_font":
                return new ColorSettingsAdapter(this, items);
            case "from_sparkle":
                return new SparkleTransAdapter(this, items);
            case "from_falling":
                return new FallingAdapter(this, items);
            case "from_animation":
                return new SparkleAdapter(this, items);
            case "from_sound":
                return new SoundVolumeAdapter(this, items);
            default:
                return new EffectAdapter(this, items, editMode);
        }
    }

    private void selectSettingPage(int position) {
        // Positions outside the current titles, such as -1 from a holder no longer in the list,
        // are ignored.
        if (position < 0 || position >= settingTitles.size()) return;
        selectedSetting = position;
        // Only this call moves the settings pager, since it ignores swipes.
        nonSwipePager.setCurrentItem(position);
        titleAdapter.notifyDataSetChanged();
    }

    public static void showBottomPanel() {
        // The panel stays hidden when the current tab has no settings pages.
        if (instance != null && !instance.settingTitles.isEmpty()) {
            instance.bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    public static void showGridLayout() {
        if (instance != null) {
            // The static mainPager is touched only while an editor is live.
            mainPager.setVisibility(View.VISIBLE);
        }
    }

    /** Drops the last settings page (the BLUR page of the background tab). */
    public static void removeLastBgTitle() {
        if (instance == null || instance.settingTitles.isEmpty()) return;
        // Works on a copy because buildSettingPages clears settingTitles before refilling it,
        // which would empty a list passed in as itself.
        ArrayList<BECustomBgTitle> titles = new ArrayList<>(instance.settingTitles);
        titles.remove(titles.size() - 1);
        instance.buildSettingPages(titles);
    }

    public static void saveBoolean(String key, boolean value) {
        // commit is synchronous, so the value is stored before the next read of prefs.
        if (instance != null) instance.editor.putBoolean(key, value).commit();
    }

    public static void saveInt(String key, int value) {
        if (instance != null) instance.editor.putInt(key, value).commit();
    }

    public void savePref(String key, String value) {
        editor.putString(key, value).commit();
    }

    // ---- background -----------------------------------------------------------------------

    public static void setBackgroundColor(int color) {
        // Picking a colour clears every picture and GIF draft key and the bg and gif selection
        // flags, so a later save writes the colour and not an earlier picture.
        if (instance == null) return;
        instance.backgroundColor = color;
        instance.isBgColorApply = true;
        instance.backgroundBitmap = null;
        instance.editor.putString("bg_bitmap_tmp", "").putString("bg_name_tmp", "").putString("gif_name_tmp", "")
                .putString("keyboard_gif_bigPreview", "").putString("keyboard_gif_smallPreview", "")
                .putBoolean("bg_select", false).putBoolean("gif_select", false).commit();
        instance.applyBackground();
    }

    public void applyBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        // A bitmap always wins over the colour; blur is applied later in applyBackground and is
        // never baked into this field.
        isBgColorApply = false;
        applyBackground();
    }

    /** Shows a chosen GIF or picture in the preview at its own size. */
    public void showPreviewImage(String path) {
        // Only the preview ImageView gets the GIF or picture; backgroundBitmap and
        // themeResources.keyboardBackground stay as they were.
        isBgColorApply = false;
        themeResources.isBgColorApply = false;
        Glide.with(this).load(new File(path)).into(previewBackground);
    }

    /** A cropped gallery picture becomes the background (CropActivity). */
    public void loadImageFromUri(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return;
            // The file name never changes, so each gallery pick overwrites the previous copy.
            File file = new File(KeyboardStorage.getMainPath() + "DIYBackground", "gallery_bg.jpg");
            // Creates the folder if it is missing; any failure below ends in the "Error" toast.
            file.getParentFile().mkdirs();
            writeJpeg(bitmap, file);
            // The draft records the path of the copied file rather than the content URI.
            editor.putString("bg_bitmap_tmp", file.getAbsolutePath()).putString("from_bg", "sdcard").commit();
            KeyboardBackground.isBackgroundSet = true;
            applyBackgroundBitmap(bitmap);
        } catch (Exception e) {
            // An unreadable URI or a failed write leaves the background unchanged, because
            // applyBackgroundBitmap runs only after the file is written.
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /** Forgets the chosen background before a new one is set. */
    public void resetBackground() {
        // bg_name_tmp and gif_name_tmp are left as they are; only the picture and GIF preview keys
        // are cleared.
        backgroundBitmap = null;
        isBgColorApply = true;
        editor.putString("bg_bitmap_tmp", "").putString("gif_bg_image", "").putString("keyboard_gif_bigPreview", "")
                .putString("keyboard_gif_smallPreview", "").commit();
        applyBackground();
    }

    public void updateBlurProgress(int progress) {
        // Stored before redrawing because applyBackground reads the blur level back from prefs.
        editor.putInt("blur_progress", progress).commit();
        applyBackground();
    }

    private void applyBackground() {
        themeResources.isBgColorApply = isBgColorApply;
        themeResources.bg_color = backgroundColor;
        // The blur is recomputed from the unblurred bitmap on every call, so lowering the level
        // brings detail back.
        Bitmap bitmap = blurred(backgroundBitmap, prefs.getInt("blur_progress", 0));
        if (bitmap != null) {
            previewBackground.setImageBitmap(bitmap);
            // The preview and the draft get the same blurred bitmap; without a picture both get a
            // plain colour.
            themeResources.keyboardBackground = new BitmapDrawable(getResources(), bitmap);
        } else {
            previewBackground.setImageDrawable(new ColorDrawable(backgroundColor));
            themeResources.keyboardBackground = new ColorDrawable(backgroundColor);
        }
    }

    /** A cheap blur: the picture scaled down by 1 + progress / 10 and back up. */
    private static Bitmap blurred(Bitmap bitmap, int progress) {
        if (bitmap == null || progress <= 0) return bitmap;
        // E.g. progress 25 gives factor 3, so 1080×720 goes down to 360×240 and back up to
        // 1080×720; progress 1 to 9 gives factor 1 and no visible blur, and Math.max keeps each
        // side at least 1 pixel.
        int factor = 1 + progress / 10;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    // ---- keys -----------------------------------------------------------------------------

    public void applyKeyTheme(Context context, String dir, String keyUp, String keyPress, String sideUp, String sidePress,
                              String spaceUp, String spacePress, String popupBg, String topBg) {
        // A missing up skin leaves that key kind with no skin (null); the big variants share the
        // same drawable, so the alpha set in refreshPreview reaches them as well.
        themeResources.keyBackground.normal = keyStates(keyUp, keyPress);
        themeResources.keyBackground.bigNormal = themeResources.keyBackground.normal;
        themeResources.keyBackground.noPreview = keyStates(sideUp, sidePress);
        themeResources.keyBackground.bigNoPreview = themeResources.keyBackground.noPreview;
        themeResources.keyBackground.space = keyStates(spaceUp, spacePress);
        themeResources.keyBackground.bigSpace = themeResources.keyBackground.space;
        themeResources.keyPreview.background = skin(popupBg);
        themeResources.topbar.background = skin(topBg);
        // Only the skin folder's name is stored here; saveTheme reads the skin file paths from
        // their own draft keys.
        editor.putString("key_name_tmp", new File(dir).getName()).commit();
        refreshPreview();
    }

    public void applyKeyIcons(Bitmap menu, Bitmap emoji, Bitmap voice, Bitmap trans, Bitmap hide, Bitmap delete,
                              Bitmap enter, Bitmap space, Bitmap shift) {
        themeResources.icon_menu = icon(menu);
        themeResources.icon_emoji = icon(emoji);
        themeResources.icon_voice = icon(voice);
        themeResources.icon_trans = icon(trans);
        themeResources.icon_menu_right = icon(hide);
        themeResources.deleteSymbol = icon(delete);
        themeResources.actionSymbol.enter = icon(enter);
        themeResources.spaceSymbol = icon(space);
        themeResources.shiftSymbol.def = icon(shift);
        refreshPreview();
    }

    private Drawable icon(Bitmap bitmap) {
        // A null bitmap clears that icon in the draft.
        return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }

    private Drawable keyStates(String up, String pressed) {
        Drawable upSkin = skin(up), pressedSkin = skin(pressed);
        // Without an up skin there is no drawable at all, even if a pressed skin exists.
        if (upSkin == null) return null;
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes in first because StateListDrawable uses the first matching state
        // set, and the empty set matches every state.
        if (pressedSkin != null) states.addState(new int[]{android.R.attr.state_pressed}, pressedSkin);
        states.addState(new int[]{}, upSkin);
        return states;
    }

    /** A key skin file: "*.9.png" as a nine-patch, anything else as a plain picture. */
    private Drawable skin(String path) {
        // A missing path, a missing file or an undecodable file all give null instead of an error.
        if (path == null || path.isEmpty() || !new File(path).exists()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        return path.endsWith(".9.png") ? NinePatchUtils.createNinePatchDrawable(getResources(), bitmap, path)
                : new BitmapDrawable(getResources(), bitmap);
    }

    // ---- font, sound, sparkle, animation, falling, effects --------------------------------

    public void applyFontPath(String path) {
        // "Default" means the system font and is stored as "".
        themeResources.font_file = path.equals("Default") ? "" : path;
        Typeface typeface = Typeface.DEFAULT;
        if (!themeResources.font_file.isEmpty()) {
            try {
                // A file that cannot be loaded as a font leaves the default typeface; only the
                // preview's hint text gets the typeface directly.
                typeface = Typeface.createFromFile(path);
            } catch (RuntimeException ignored) {
            }
        }
        previewHint.setTypeface(typeface);
        refreshPreview();
    }

    /** The key sound: "" none, "Default", or a file (absolute, or a name in the sound folder). */
    public static void loadSelectedSound(Context context, String path) {
        if (instance == null) return;
        String sound = path;
        // A relative name is resolved in the sound folder with a "/" in between ("click.mp3"
        // becomes the sound path plus "/click.mp3"); an absolute path that does not exist is
        // appended to the sound path as it is; "", "Default" and existing absolute paths are kept
        // unchanged.
        if (!path.isEmpty() && !path.equals("Default") && !new File(path).isAbsolute()) {
            sound = KeyboardStorage.getSoundPath() + "/" + path;
        } else if (!path.isEmpty() && !path.equals("Default") && !new File(path).exists()) {
            sound = KeyboardStorage.getSoundPath() + path;
        }
        // Only the draft changes; the preview is not refreshed for a sound.
        instance.themeResources.selectedSountID = sound;
    }

    /** The falling picture (the falling tab's list calls it). */
    public void applySound(String path) {
        themeResources.falling_path = path;
        refreshPreview();
    }

    public void setAnimation(String path) {
        themeResources.animation_path = path;
        refreshPreview();
    }

    public void setBottomBubble(String path) {
        themeResources.sparkle_path = path;
        refreshPreview();
    }

    /** The key-press effects of the chosen file, one per entry; null clears them. */
    @SuppressWarnings("unchecked")
    public void applyEffect(EffectItem item) {
        if (item == null) {
            // null empties the collected list; otherwise effects build up, so two picks keep both.
            newEffects.clear();
        } else {
            newEffects.add(item);
        }
        // getEffects gives the preview keyboard's own list, a raw type, hence the unchecked
        // warning; it is refilled in place, and nothing happens when it is null.
        List effects = BEMainKeyboardView2.getEffects(keyboardView);
        if (effects != null) {
            effects.clear();
            effects.addAll(newEffects);
        }
    }

    /** The tap effect chosen in the first effect tab. */
    public void changeEffect() {
        String path = prefs.getString("effect_path_tmp", "");
        themeResources.effect_path = path;
        // The tap effect counts as on exactly when a path is set.
        themeResources.is_effect_on = !path.isEmpty();
        BEMainKeyboardView2.setEffectPath(keyboardView, path);
        try {
            // A failed reload is ignored; the path stays set in the draft and in the view.
            BEMainKeyboardView2.reloadEffects(keyboardView);
        } catch (RuntimeException ignored) {
        }
    }

    public void showMenuAndEffect() {
        showBottomPanel();
        refreshPreview();
    }

    /** The key-press popup was switched off. */
    public void dismissPopup() {
        // Only switching the popup off is handled here.
        themeResources.prevEnable = false;
        refreshPreview();
    }

    // ---- colours and transparencies -------------------------------------------------------

    public void setKeyTextColor(int color) {
        // One colour for every key label state, the more-keys labels and the top bar text.
        ColorStateList colors = ColorStateList.valueOf(color);
        themeResources.keyLabel.normal = colors;
        themeResources.keyLabel.noPreview = colors;
        themeResources.keyLabel.space = colors;
        themeResources.keyLabel.bigNormal = colors;
        themeResources.keyLabel.bigNoPreview = colors;
        themeResources.moreKeys.keyLabelColor = colors;
        themeResources.topbar.topbarTextColor = color;
        refreshPreview();
    }

    public void centerBubble(int color) {
        // Only delegates to setKeyTextColor, as applyTextColor does, so both callers set exactly
        // the same colours.
        setKeyTextColor(color);
    }

    public void applyTextColor(int color) {
        setKeyTextColor(color);
    }

    /** The hint (suggestion) text colour. */
    public void setPreviewColor(int color) {
        // Kept in a field, not in themeResources: refreshPreview puts it on the hint text, and
        // saveTheme writes it into the model.
        hintColor = color;
        refreshPreview();
    }

    public void applyHintColor(int color) {
        setPreviewColor(color);
    }

    public void setPopTextColor(int color) {
        themeResources.keyPreview.labelColor = color;
        refreshPreview();
    }

    public void applyPopupTextColor(int color) {
        setPopTextColor(color);
    }

    public void setMenuColor(int color) {
        menuColor = color;
        themeResources.isMenuColorApply = true;
        themeResources.topbar.topbarFunctionsColor = color;
        // Unlike the other colours, this one is also written to prefs at once, together with the
        // menu_color_check flag.
        editor.putInt("menu_color", color).putBoolean("menu_color_check", true).commit();
        refreshPreview();
    }

    public void applyMenuColor(int color) {
        setMenuColor(color);
    }

    public void applyTextShadow(float value) {
        themeResources.text_shadow_value = value;
        // Any value above 0 switches the shadow on, and 0 switches it off; refreshPreview uses the
        // value as the shadow radius with a 1,1 offset.
        themeResources.is_text_shadow = value > 0;
        editor.putFloat("shadow_progress", value).commit();
        refreshPreview();
    }

    public void setKeyTransparency(int alpha) {
        keyAlpha = alpha;
        themeResources.KeyTrans = alpha;
        refreshPreview();
    }

    public void setKeysAlpha(int alpha) {
        setKeyTransparency(alpha);
    }

    public void setTopTransparency(int alpha) {
        topAlpha = alpha;
        themeResources.TopTrans = alpha;
        refreshPreview();
    }

    public void setOverlayAlpha(int alpha) {
        setTopTransparency(alpha);
    }

    public void setSparkleAlpha(int alpha) {
        // Sparkle, falling and animation alphas only go into the draft; the preview is not
        // refreshed for them.
        themeResources.SparkleTrans = alpha;
    }

    public void showFallingAlpha(int alpha) {
        themeResources.FallingTrans = alpha;
    }

    public void showMenuWithAlpha(int alpha) {
        themeResources.AnimationTrans = alpha;
    }

    /** Shows the current choices in the preview. */
    public void refreshPreview() {
        // The alpha is set on the drawable itself, so topAlpha also changes the draft's top bar
        // background object.
        previewTopBar.setBackground(themeResources.topbar.background);
        if (previewTopBar.getBackground() != null) previewTopBar.getBackground().setAlpha(topAlpha);
        previewMenu.setTextColor(menuColor);
        previewHint.setTextColor(hintColor);
        // Boolean.TRUE.equals treats a null flag as off.
        if (Boolean.TRUE.equals(themeResources.is_text_shadow)) {
            previewHint.setShadowLayer(themeResources.text_shadow_value, 1, 1, Color.BLACK);
        } else {
            previewHint.setShadowLayer(0, 0, 0, 0);
        }
        // Only the normal, noPreview and space skins get the alpha; the big variants are the same
        // objects after applyKeyTheme, and copyOf keeps the change away from the enabled theme's
        // skins.
        for (Drawable d : new Drawable[]{themeResources.keyBackground.normal, themeResources.keyBackground.noPreview, themeResources.keyBackground.space}) {
            if (d != null) d.setAlpha(keyAlpha);
        }
        // Pushes the whole draft into the preview keyboard and forces a redraw.
        keyboardView.setKeyboardTheme(themeResources);
        keyboardView.invalidate();
    }

    // ---- saving ---------------------------------------------------------------------------

    /**
     * Writes the theme folder (resources.json, DiyBg.jpg, the GIF previews and key skins),
     * registers it with the theme factory and enables it.
     */
    public void saveTheme() {
        try {
            // The folder name comes from the current time in milliseconds and is also the new
            // theme's id.
            String name = "Diy" + System.currentTimeMillis();
            File folder = new File(KeyboardStorage.getDefaultThemePath(), name);
            folder.mkdirs();
            // A save becomes a GIF theme only when a GIF name is set and its big preview file
            // still exists; otherwise the still picture is used.
            boolean gif = !prefs.getString("gif_name_tmp", "").isEmpty() && new File(prefs.getString("keyboard_gif_bigPreview", "")).exists();
            String background = "DiyBg.jpg";
            if (gif) {
                copy(prefs.getString("keyboard_gif_bigPreview", ""), new File(folder, "DiyPreview.gif"));
                copy(prefs.getString("keyboard_gif_smallPreview", ""), new File(folder, "DiySmallPreview.gif"));
                background = "DiyPreview.gif";
                Bitmap still = BitmapFactory.decodeFile(prefs.getString("gif_bg_image", ""));
                // DiyBg.jpg is written in both cases: for a GIF it is the still frame from
                // gif_bg_image, or the background picture if that frame cannot be decoded.
                writeJpeg(still != null ? still : backgroundPicture(), new File(folder, "DiyBg.jpg"));
            } else {
                writeJpeg(backgroundPicture(), new File(folder, "DiyBg.jpg"));
            }
            boolean keysChosen = prefs.getBoolean("key_select", false);
            // Skins are copied only when key_select is true; each file that is missing is skipped.
            if (keysChosen) {
                File skins = new File(folder, "drawable-xhdpi");
                skins.mkdirs();
                String[][] keySkins = {{"key_unpresed_bitmap_tmp", "normal_key_up"}, {"key_presed_bitmap_tmp", "normal_key_press"},
                        {"side_unpresed_bitmap_tmp", "side_key_up"}, {"sidekey_presed_bitmap_tmp", "side_key_press"},
                        {"spacekey_unpresed_tmp", "space_key_up"}, {"spacekey_presed_tmp", "space_key_press"},
                        {"popup_bg_tmp", "key_popup"}, {"top_bg_tmp", "suggestion_strip_bg"}};
                for (String[] skin : keySkins) {
                    String path = prefs.getString(skin[0], "");
                    if (new File(path).exists()) {
                        // The copy keeps ".9.png" when the source has it, so a nine-patch stays a
                        // nine-patch; anything else becomes ".png".
                        copy(path, new File(skins, skin[1] + (path.endsWith(".9.png") ? ".9.png" : ".png")));
                    }
                }
            }
            // With sound switched off the saved path is "".
            String sound = prefs.getBoolean("sound_on_tmp", false) ? prefs.getString("sound_path_tmp", "") : "";
            String font = prefs.getString("font_path_tmp", "");
            if (font.equals("Default")) font = "";
            // Taken from the draft's normal key label colour, which setKeyTextColor sets.
            int textColor = themeResources.keyLabel.normal.getDefaultColor();

            // effect_new_path_tmp gets ".json" appended only when it is set; otherwise "" is
            // stored.
            BEThemeSaveModel model = new BEThemeSaveModel(null, name, new File(folder, "DiyBg.jpg").getAbsolutePath(), keysChosen, "diy",
                    getPackageName(), textColor, hintColor, font, isPaused, Boolean.TRUE.equals(themeResources.isMenuColorApply),
                    Boolean.TRUE.equals(themeResources.is_text_shadow), Boolean.TRUE.equals(themeResources.is_effect_on),
                    hintColor, menuColor, keyAlpha, sound, prefs.getInt("effect_pos_tmp", 0), 0,
                    themeResources.text_shadow_value, gif ? new File(folder, "DiyPreview.gif").getAbsolutePath() : "",
                    gif ? new File(folder, "DiySmallPreview.gif").getAbsolutePath() : "", prefs.getString("gif_bg_image", ""),
                    prefs.getString("effect_path_tmp", ""), prefs.getString("sparkle_path_tmp", ""), prefs.getString("animation_path_tmp", ""),
                    prefs.getString("falling_path_tmp", ""), prefs.getInt("sparkle_trans_tmp", 255), prefs.getInt("animation_trans_tmp", 255),
                    prefs.getInt("falling_trans_tmp", 255), topAlpha, themeResources.keyPreview.labelColor,
                    prefs.getString("effect_new_path_tmp", "").isEmpty() ? "" : prefs.getString("effect_new_path_tmp", "") + ".json");
            // Gson serialises the model first, then put adds keys or overwrites ones of the same
            // name.
            JSONObject json = new JSONObject(new Gson().toJson(model));
            // The keys the keyboard reads from a theme folder's resources.json.
            json.put("background", background);
            // A GIF theme never claims a colour background, even if a colour was picked last.
            json.put("isBgColorApply", isBgColorApply && !gif);
            // Stored as the decimal string of the ARGB int: black gives "-16777216".
            json.put("bgColor", String.valueOf(backgroundColor));
            json.put("animation_path", model.animation);
            json.put("falling_path", model.falling);
            json.put("sparkle_path", model.sparkle);
            json.put("fontStyle", font);
            json.put("soundPath", sound);
            json.put("SoundVolume", (double) SoundVolumeAdapter.getSoundVolume());
            // The mask drops the alpha: white (0xFFFFFFFF) gives "#FFFFFF".
            String menuHex = String.format("#%06X", 0xFFFFFF & menuColor);
            json.put("paletteContentColor", menuHex);
            json.put("spaceTextColor", String.format("#%06X", 0xFFFFFF & textColor));
            try (OutputStream out = new FileOutputStream(new File(folder, "resources.json"))) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                out.write(json.toString().getBytes());
            }
            model.context = this;
            // Hands the model to KeyboardBackground and marks the background as not set, as
            // onCreate does.
            KeyboardBackground.themeSaveModel = model;
            KeyboardBackground.isBackgroundSet = false;

            BEKeyboardThemeFactory factory = MyKeyboardApplication.getKeyboardThemeFactory(this);
            // Reloads the full list first so the new folder is an add-on before it is enabled
            // under its folder name, which is its id.
            factory.loadAllAddOn();
            factory.setAddOnEnabled(name, true);
            // Clearing the cache makes getEnabledAddOn read the new theme's resources.json on its
            // next call.
            KeyboardStorage.sdCardTheme = null;
            if (KeyboardThemeManager.instance != null) {
                KeyboardThemeManager.instance.installedThemes = factory.getAllAddOns();
                KeyboardThemeManager.instance.enabledIds.clear();
                // The new theme becomes the only enabled id in the manager.
                KeyboardThemeManager.instance.enabledIds.add(name);
            }
            Toast.makeText(this, "Theme saved", Toast.LENGTH_SHORT).show();
            leave();
        } catch (Exception e) {
            // Any failure shows "Error" and keeps the editor open; files already written stay on
            // disk.
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /** The background as a picture: the chosen image, or the colour filled in. */
    private Bitmap backgroundPicture() {
        Bitmap bitmap = blurred(backgroundBitmap, prefs.getInt("blur_progress", 0));
        if (bitmap != null) return bitmap;
        // Without a picture the colour is painted on a fixed 360×240 bitmap.
        bitmap = Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(backgroundColor);
        return bitmap;
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws java.io.IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void copy(String from, File to) throws java.io.IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            KeyboardBackground.copyStream(in, out);
        }
    }

    private void leave() {
        if (fromKeyboard) {
            Intent intent = new Intent(this, KeyboardMainActivity.class);
            // CLEAR_TOP brings an existing main screen forward and closes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving; the draft keys stay until the next new theme clears them.
        leave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only when no newer editor has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    /** The settings pages change only through the title strip, never by a swipe. */
    private static class NonSwipePager extends ViewPager {
        NonSwipePager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Returning false from both touch handlers means the pager never scrolls by touch,
            // while touches still reach the list pages inside it.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }
}
