/*
 * Builds the quick-text panel of the keyboard: an outer pager with five sub-panels (emoji,
 * sticker, GIF, emoji art and kaomoji), each holding its own inner pager and tab strip. Every
 * constructor derives a colour palette from the active keyboard theme. setupPages must then run
 * before any panel is built, because it sets the preferences and hostContext fields that the panel
 * builders read. Most inner pagers save their last selected page in shared preferences and restore
 * it the next time they are built; the emoji panel does this through EmojiSelectionTracker.
 * releaseResources later clears the adapters and strips listeners and tabs from the outer pager.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji.BEQuickTextKey;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.bigmoji.BEBigmojiDownloadActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiHistoryStore;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiKeyParser;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiPagerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiSelectionTracker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.Emoji;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.RecentEmojiKey;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.BEAddCustomArtEmotiActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.BEEmojiArtOnlineActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.EmojiArtPagerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart.EmojiArtTextAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif.GifCategories;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif.GifHistory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif.GifPagerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji.KaomojiCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji.KaomojiHistory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji.KaomojiLoader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji.KaomojiPagerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerHistory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerPackLoader;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker.StickerPagerAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.TypedArrayUtils;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BEQuickTextPagerView extends LinearLayout {

    /**
     * Adapters of the inner pagers. They are kept as fields so releaseResources can release or
     * clear each one, and each stays null until setupPages has built its panel.
     */
    private EmojiPagerAdapter emojiAdapter;
    private GifPagerAdapter gifAdapter;
    private StickerPagerAdapter stickerAdapter;
    private KaomojiPagerAdapter kaomojiAdapter;
    /**
     * Created in createGifView from the "ApiKey" preference, with an empty string when the key is
     * absent, and handed to GifPagerAdapter.
     */
    private GPHApi giphyClient;
    /**
     * Filled once by initPalette from every constructor. Every panel reads its colours and alphas
     * from here, so a theme change after construction needs a new view.
     */
    public BESettingPalettesViewParam paletteParam;
    private CharSequence closeText;
    /**
     * Stays null until setupPages assigns it. createMenuIcon, createEmojiArtView and contextOf
     * dereference or return it, so they are only usable after setupPages.
     */
    private Context hostContext = null;
    /**
     * Default shared preferences of the application context, assigned in setupPages. The GIF,
     * kaomoji, sticker and emoji panels store their page positions and the bigmoji checkbox state
     * here.
     */
    public SharedPreferences preferences;
    /**
     * Inner pager and tab strip of the GIF panel only. setupPages and releaseResources use locals
     * of the same names for the outer pager.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView gifSearchIcon;

    /**
     * Static accessor used by the emoji-art click listeners to start activities. It returns null
     * until setupPages has run.
     */
    public static Context contextOf(BEQuickTextPagerView v) {
        return v.hostContext;
    }

    /**
     * Computes the palette straight away, so paletteParam is ready before setupPages builds any
     * panel.
     */
    public BEQuickTextPagerView(Context context) {
        super(context);
        initPalette(context);
    }

    public BEQuickTextPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPalette(context);
    }

    public BEQuickTextPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPalette(context);
    }

    /**
     * Maps an outer tab index to its menu icon in the order setupPages adds the panels: 0 emoji, 1
     * sticker, 2 GIF, 3 emoji art, 4 kaomoji. Index 0 is tinted with pc and the others with
     * pc_disabled. Any other index returns null. setupPages passes contentColor for both
     * arguments, so all five icons get the same tint and selection is shown through alpha instead.
     * The method reads hostContext, so it fails if called before setupPages.
     */
    private Drawable createMenuIcon(int i, int pc, int pc_disabled) {
        switch (i) {
            case 0: {
                Drawable iconDrawable = hostContext.getResources().getDrawable(R.drawable.kb_btm_menu_emoji);
                iconDrawable.setColorFilter(pc, PorterDuff.Mode.SRC_IN);
                return iconDrawable;
            }
            case 1: {
                Drawable iconDrawable = hostContext.getResources().getDrawable(R.drawable.kb_btm_menu_sticker);
                iconDrawable.setColorFilter(pc_disabled, PorterDuff.Mode.SRC_IN);
                return iconDrawable;
            }
            case 2: {
                Drawable iconDrawable = hostContext.getResources().getDrawable(R.drawable.kb_btm_menu_gif);
                iconDrawable.setColorFilter(pc_disabled, PorterDuff.Mode.SRC_IN);
                return iconDrawable;
            }
            case 3:{
                Drawable iconDrawable = hostContext.getResources().getDrawable(R.drawable.kb_btm_menu_eart);
                iconDrawable.setColorFilter(pc_disabled, PorterDuff.Mode.SRC_IN);
                return iconDrawable;
            }
            case 4: {
                Drawable iconDrawable = hostContext.getResources().getDrawable(R.drawable.kb_btm_menu_kaomoji);
                iconDrawable.setColorFilter(pc_disabled, PorterDuff.Mode.SRC_IN);
                return iconDrawable;
            }
        }
        return null;
    }

    /**
     * Fills paletteParam from the enabled theme, using the fallback theme as a second attribute
     * source. It then derives the disabled and pressed colours from the content colour.
     */
    @SuppressLint("ResourceType")
    private void initPalette(Context context) {
        // The enabled theme supplies the colours. The fallback theme's palette style supplies the
        // local attribute array passed alongside them.
        BEKeyboardThemeAddOn currentTheme = MyKeyboardApplication.getKeyboardThemeFactory(context).getEnabledAddOn();
        BEKeyboardThemeAddOn defaultTheme = MyKeyboardApplication.getKeyboardThemeFactory(getContext()).getFallbackTheme();
        // A theme counts as customised only when it declares a non-zero palette view style
        // resource. Otherwise the hard-coded light translucent background and black content colour
        // are used.
        boolean isCustomizeContextMenuView = currentTheme.getSettingPaletteViewResId() != 0;
        paletteParam = new BESettingPalettesViewParam();
        // The dark and light normal backgrounds always come from app resources, whatever the
        // theme.
        paletteParam.darkNormalBackgroundColor = context.getResources().getColor(R.color.default_dark_setting_background_color);
        paletteParam.lightNormalBackgroundColor = context.getResources().getColor(R.color.default_light_setting_background_color);
        if (isCustomizeContextMenuView) {
            Context packageContext = currentTheme.getPackageContext();
            int viewId = currentTheme.getSettingPaletteViewResId();
            AddOn.AddOnResourceMapping resourceMapping = currentTheme.getResourceMapping();
            int[] rstyleable = AttrsHolder.StyleableAttrs.styleableIds;
            // The remote array is read from the theme's own package, with the local styleable ids
            // translated by its resource mapping. The local array uses the same local ids on the
            // fallback theme, so index 0 and index 1 refer to the same attributes in both arrays.
            TypedArray remoteAttributes = packageContext.obtainStyledAttributes(viewId, resourceMapping.getRemoteStyleableArrayFromLocal(rstyleable));
            TypedArray localAttributes = defaultTheme.getPackageContext().obtainStyledAttributes(
                    defaultTheme.getSettingPaletteViewResId(), rstyleable);
            // Themes loaded from storage carry their colours as strings. An empty string yields 0,
            // which is fully transparent. Any other string goes through Color.parseColor, which
            // throws IllegalArgumentException on a malformed value, and nothing here catches it.
            if (currentTheme.from.equals("sdcard")) {
                AThemeSdCard sdCardTheme = KeyboardStorage.sdCardTheme;
                paletteParam.backgroundColor = sdCardTheme.paletteBgColor.equals("") ? 0 : Color.parseColor(sdCardTheme.paletteBgColor);
                paletteParam.contentColor = sdCardTheme.paletteContentColor.equals("") ? 0 : Color.parseColor(sdCardTheme.paletteContentColor);
            } else {
                // Attribute index 0 gives the background and index 1 the content colour. Both
                // arrays and a default of 0 go to TypedArrayUtils.getColorAttr.
                paletteParam.backgroundColor = TypedArrayUtils.getColorAttr(
                        remoteAttributes, localAttributes, 0, 0);
                paletteParam.contentColor = TypedArrayUtils.getColorAttr(
                        remoteAttributes, localAttributes, 1, 0);
            }
            // Both arrays are recycled after the colours are taken. On the storage-theme branch
            // they were obtained but never read.
            remoteAttributes.recycle();
            localAttributes.recycle();
        } else {
            paletteParam.backgroundColor = context.getResources().getColor(R.color.light_translucent_setting_background_color);
            paletteParam.contentColor = context.getResources().getColor(android.R.color.black);
        }

        // Content color with its alpha replaced by about half opacity
        int contentColor = paletteParam.contentColor;
        // Because & binds tighter than |, the low 24 RGB bits are kept and only the alpha byte is
        // replaced. For example, content 0xFF336699 gives disabled 0x7F336699 and pressed
        // 0x80336699, and black 0xFF000000 gives 0x7F000000 and 0x80000000.
        paletteParam.contentDisabledColor = contentColor & 0xffffff | 0x7f000000;
        paletteParam.contentPressedColor = contentColor & 0xffffff | 0x80000000;
    }

    /**
     * Builds the GIF panel. A GifPagerAdapter gets the Giphy client, two category lists, history
     * and palette, and the pager and tab strip are stored in the gifAdapter, viewPager and
     * tabLayout fields. The last selected page is restored from and saved to "last_gif_position".
     */
    private View createGifView(final Context context, final LatinIME latinIME) {
        View gifView = LayoutInflater.from(context).inflate(R.layout.be_quick_text_popup_gif_layout, null);
        viewPager = gifView.findViewById(R.id.quick_text_sub_keyboards_pager);
        tabLayout = gifView.findViewById(R.id.tl_sub_quick_text);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        giphyClient = new GPHApiClient(pref.getString("ApiKey", ""));
        // Both category lists are copied into new ArrayLists, so inserting the recent tab at index
        // 0 does not change the lists GifCategories returned.
        List localizedCategories = new ArrayList<>(GifCategories.localizedCategories(context));
        List<String> defaultCategories = new ArrayList<>(GifCategories.defaultCategories());

        GifHistory exifHistory = new GifHistory(preferences);
        // The recent-record title goes to the front of both lists only when GIF history is
        // non-empty. This keeps the two lists the same length and aligned by index.
        if (exifHistory.getHistory().size() != 0) {
            localizedCategories.add(0, context.getString(R.string.melons_recent_record));
            defaultCategories.add(0, context.getString(R.string.melons_recent_record));
        }
        gifAdapter = new GifPagerAdapter(context, giphyClient, localizedCategories, defaultCategories, latinIME, exifHistory, paletteParam);
        viewPager.setAdapter(gifAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Writes each newly selected page index with apply(), which is asynchronous. The listener
        // is registered only after setCurrentItem, so restoring the saved page does not trigger a
        // write.
        ViewPager.SimpleOnPageChangeListener gifLayoutChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                preferences.edit().putInt("last_gif_position", position).apply();
            }
        };
        int lastGifPosition = preferences.getInt("last_gif_position", 0);
        // The saved value is a page index, not a category. An index past the last category falls
        // back to 0: for example, saved 7 with five categories opens page 0, while saved 3 opens
        // page 3.
        int position = lastGifPosition > localizedCategories.size() - 1 ? 0 : lastGifPosition;
        viewPager.setCurrentItem(position);
        viewPager.removeOnPageChangeListener(gifLayoutChangeListener);
        viewPager.addOnPageChangeListener(gifLayoutChangeListener);
        // Keeps one page on each side of the current one alive, so GIF grids next to the visible
        // page are not torn down on every swipe.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setSelectedTabIndicatorColor(paletteParam.contentColor);
        // Unselected tab titles use the half-alpha disabled colour and the selected title the full
        // content colour.
        tabLayout.setTabTextColors(paletteParam.contentDisabledColor, paletteParam.contentColor);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!TextUtils.isEmpty(tab.getText())) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The search icon is tinted to the content colour. A click sends code -24 to the IME
        // through onCodeInput, with -1 for both coordinates.
        gifSearchIcon = gifView.findViewById(R.id.gif_search);
        gifSearchIcon.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);
        gifSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                latinIME.onCodeInput(-24, -1, -1, false);
            }
        });
        return gifView;
    }

    /**
     * Builds the kaomoji panel: categories from KaomojiLoader, an optional recent category in
     * front, and a KaomojiPagerAdapter in an inner pager. The page position is restored from and
     * saved to "last_kaomoji_position".
     */
    private View createKaomojiView(final Context context, final LatinIME ime) {
        View view = LayoutInflater.from(context).inflate(R.layout.be_quick_text_popup_sub_text_layout, null);
        List<KaomojiCategory> categories = KaomojiLoader.loadCategories(context);

        KaomojiHistory kaomojiHistory = new KaomojiHistory(preferences);
        List<String> history = kaomojiHistory.getHistory();
        int historySize = history.size();

        // The recent category holds the history strings themselves and is added at index 0 only
        // when there is at least one entry, which shifts every loaded category one page to the
        // right.
        if (historySize != 0) {
            KaomojiCategory recentItems = new KaomojiCategory();
            recentItems.setCategoryName(context.getString(R.string.melons_recent_record));
            recentItems.setValues(history);
            categories.add(0, recentItems);
        }
        ViewPager pager = view.findViewById(R.id.quick_text_sub_keyboards_pager);
        TabLayout tabLayout = view.findViewById(R.id.tl_sub_quick_text);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        kaomojiAdapter = new KaomojiPagerAdapter(context, kaomojiHistory, categories, paletteParam, ime);
        pager.setAdapter(kaomojiAdapter);
        tabLayout.setupWithViewPager(pager);
        // The listener persists the selected page. It is added after setCurrentItem, so the
        // restore below does not write back the same value.
        ViewPager.SimpleOnPageChangeListener kaomojiPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                preferences.edit().putInt("last_kaomoji_position", position).apply();
            }
        };
        int lastKaomojiIndex = preferences.getInt("last_kaomoji_position", 0);
        // An out-of-range saved index resets to 0. For example, with four categories a saved 5
        // opens page 0 and a saved 2 opens page 2.
        int index = lastKaomojiIndex > categories.size() - 1 ? 0 : lastKaomojiIndex;
        pager.setCurrentItem(index);
        pager.removeOnPageChangeListener(kaomojiPageChangeListener);
        pager.addOnPageChangeListener(kaomojiPageChangeListener);
        pager.setOffscreenPageLimit(1);

        tabLayout.setSelectedTabIndicatorColor(paletteParam.contentColor);
        tabLayout.setTabTextColors(paletteParam.contentDisabledColor, paletteParam.contentColor);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!TextUtils.isEmpty(tab.getText())) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    /**
     * Builds the emoji panel from two lists passed together to EmojiPagerAdapter. keys holds tab
     * descriptors (the recent key first, then the enabled quick-text add-ons), and itemList holds
     * page contents (recent emojis parsed from history first, then every emoji list from the
     * factory). keys also drives the tab icons and the remembered selection. The method also sets
     * up the bigmoji checkbox and the download banner.
     */
    private View createEmojiView(final Context context, final LatinIME ime) {
        View view = LayoutInflater.from(context).inflate(R.layout.be_quick_text_popup_sub_layout, null);
        List<List<Emoji>> itemList = new ArrayList<>();
        final List<BEQuickTextKey> keys = new ArrayList<>();
        EmojiHistoryStore historyStore = new EmojiHistoryStore(PreferenceManager.getDefaultSharedPreferences(getContext()));
        // The recent key and the recent emoji page both read the same EmojiHistoryStore, so tab 0
        // and page 0 describe the same history.
        keys.add(new RecentEmojiKey(context, historyStore));
        keys.addAll(MyKeyboardApplication.getQuickTextKeyFactory(context).getEnabledAddOns());
        Context pkg = MyKeyboardApplication.getQuickTextKeyFactory(context).getEnabledPkgContext();
        itemList.add(EmojiKeyParser.buildEmojis(pkg, historyStore, context.getPackageName()));
        itemList.addAll(MyKeyboardApplication.getQuickTextKeyFactory(context).getAllEmoji());

        // Stores the id of the selected key rather than its page index. getSelectedIndex later
        // maps that id back onto the current keys list.
        final EmojiSelectionTracker selectionTracker = new EmojiSelectionTracker(context);

        final ImageView downloadIcon = view.findViewById(R.id.iv_down_bigmoji);
        final ImageView cancelIcon = view.findViewById(R.id.iv_cancel_bigmoji);
        final RelativeLayout bigmojiLayout = view.findViewById(R.id.rl_bigmoji_view);
        final ImageView bigMojiCheckBox = view.findViewById(R.id.iv_cb_bigmoji);
        // Toggles "isBigmojiChecked" and swaps the checkbox image to match. commit() writes
        // synchronously, so the new value is stored before the click handler returns.
        bigMojiCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("isBigmojiChecked", false)) {
                    bigMojiCheckBox.setImageResource(R.drawable.cb_unchecked);
                    preferences.edit().putBoolean("isBigmojiChecked", false).commit();
                } else {
                    bigMojiCheckBox.setImageResource(R.drawable.cb_checked);
                    preferences.edit().putBoolean("isBigmojiChecked", true).commit();
                }
            }
        });
        // With the option off, the download banner appears only when the directory at
        // KeyboardStorage.getEmojiStickerPath() lists no entries. With the option on, or with
        // files present, the banner stays hidden and its buttons get no listeners.
        if (!preferences.getBoolean("isBigmojiChecked", false)) {
            bigMojiCheckBox.setImageResource(R.drawable.cb_unchecked);
            File bigmoji = new File(KeyboardStorage.getEmojiStickerPath());
            if (bigmoji.listFiles().length < 1) {
                bigmojiLayout.setVisibility(View.VISIBLE);
                downloadIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a network connection, the click opens BEBigmojiDownloadActivity
                        // with extra isFromKb=true and hides the banner. FLAG_ACTIVITY_NEW_TASK
                        // lets the activity start from this non-activity context. Without a
                        // connection, only a toast is shown.
                        if (AppUtils.isNetworkAvailable(context)) {
                            Intent intent = new Intent(context, BEBigmojiDownloadActivity.class);
                            intent.putExtra("isFromKb", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            bigmojiLayout.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, "No internet..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Cancelling only hides the banner in this view. Nothing is saved, so a rebuilt
                // panel with an empty directory shows it again.
                cancelIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bigmojiLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                bigmojiLayout.setVisibility(View.GONE);
            }
        } else {
            bigMojiCheckBox.setImageResource(R.drawable.cb_checked);
            bigmojiLayout.setVisibility(View.GONE);
        }

        ViewPager pager = view.findViewById(R.id.quick_text_sub_keyboards_pager);
        TabLayout tabLayout = view.findViewById(R.id.tl_sub_quick_text);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        emojiAdapter = new EmojiPagerAdapter(context, pkg, historyStore, itemList, ime, paletteParam, keys);
        pager.setAdapter(emojiAdapter);
        tabLayout.setupWithViewPager(pager);
        ViewPager.SimpleOnPageChangeListener emojiPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Saves the id of the key whose tab is now selected, which keeps the page index
                // and keys in step.
                selectionTracker.saveSelectedId(keys.get(position).getId());
            }
        };
        // The saved selection is restored before the listener is added, so restoring does not save
        // the id again.
        int index = selectionTracker.getSelectedIndex(keys);
        pager.setCurrentItem(index);
        pager.removeOnPageChangeListener(emojiPageChangeListener);
        pager.addOnPageChangeListener(emojiPageChangeListener);

        tabLayout.setSelectedTabIndicatorColor(paletteParam.contentColor);
        // Two shared filters: startColorFilter applies the half-alpha disabled colour to
        // unselected icons, and prevColorFilter applies the full content colour to the selected
        // one.
        PorterDuffColorFilter startColorFilter = new PorterDuffColorFilter(paletteParam.contentDisabledColor, PorterDuff.Mode.SRC_IN);
        PorterDuffColorFilter prevColorFilter = new PorterDuffColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);
        Drawable selectedIcon = null;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            try {
                BEQuickTextKey quicKTextKey = keys.get(i);
                int id = quicKTextKey.getKeyIconRes();
                Context keyPackageContext = quicKTextKey.getPackageContext();

                // Tab 0's icon is resolved against this app's context. Later keys resolve their
                // icon resource against their own package context, because the resource id belongs
                // to that package.
                if (i == 0) {
                    selectedIcon = ContextCompat.getDrawable(context, id);
                } else {
                    if (keyPackageContext != null) {
                        selectedIcon = ContextCompat.getDrawable(keyPackageContext, id);
                    }
                }
                // Only the tab at the restored index starts with the full-colour filter. Every
                // other icon starts dimmed.
                if (i == index) {
                    selectedIcon.setColorFilter(prevColorFilter);
                } else {
                    selectedIcon.setColorFilter(startColorFilter);
                }
                // Any exception while building one tab's icon is swallowed and the loop moves on,
                // so that tab simply has no icon.
                tabLayout.getTabAt(i).setIcon(selectedIcon);
            } catch (Exception e) {
            }
        }

        // On selection changes, the new tab's icon is recoloured with the full content colour and
        // the old tab's icon with the dimmed colour. Tabs without an icon are skipped.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(prevColorFilter);
                    tab.setIcon(drawable);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Drawable drawable = tab.getIcon();
                if (drawable != null) {
                    drawable.setColorFilter(startColorFilter);
                    tab.setIcon(drawable);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @SuppressLint("WrongConstant")
    private View createStickerView(final Context context, final LatinIME ime) {
        View view = LayoutInflater.from(context).inflate(R.layout.be_quick_text_sticker_sub_layout, null);
        List<StickerAddOn> packList = StickerPackLoader.loadStickerPacks(context);
        StickerFileUtils.sortStickerPacks(context, packList);
        ViewPager pager = view.findViewById(R.id.quick_text_sub_keyboards_pager);
        ImageView addStickerView = view.findViewById(R.id.view_add_sticker);
        ImageView keyboard = view.findViewById(R.id.keyboard);
        StickerHistory history = new StickerHistory(preferences);
        // The add button starts hidden and the pager visible. Both the add button and the keyboard
        // icon send code -20 to the IME.
        addStickerView.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        addStickerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ime.onCodeInput(-20, -1, -1, false);
            }
        });
        keyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ime.onCodeInput(-20, -1, -1, false);
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tl_sub_quick_text);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        View tab_divider = view.findViewById(R.id.tab_divider);
        // Both dividers use the content colour at 20% opacity, matching the tab dividers below.
        tab_divider.setBackgroundColor(paletteParam.contentColor);
        tab_divider.setAlpha(0.2f);
        View add_sticker_divider = view.findViewById(R.id.add_sticker_divider);
        add_sticker_divider.setBackgroundColor(paletteParam.contentColor);
        add_sticker_divider.setAlpha(0.2f);

        stickerAdapter = new StickerPagerAdapter(context, history, packList, ime, paletteParam.contentColor);
        pager.setAdapter(stickerAdapter);
        tabLayout.setupWithViewPager(pager);
        ViewPager.SimpleOnPageChangeListener stickerPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Persists each selected page with apply(). As in the other panels, the listener
                // is added after the restore below.
                preferences.edit().putInt("last_sticker_position", position).apply();
            }
        };
        int lastStickerIndex = preferences.getInt("last_sticker_position", 0);
        // The bound is packList.size() - 1. For example, with three packs a saved 2 is kept and a
        // saved 3 falls back to 0.
        int index = lastStickerIndex > packList.size() - 1 ? 0 : lastStickerIndex;
        pager.setCurrentItem(index);
        pager.removeOnPageChangeListener(stickerPageChangeListener);
        pager.addOnPageChangeListener(stickerPageChangeListener);
        pager.setOffscreenPageLimit(1);

        tabLayout.setSelectedTabIndicatorColor(paletteParam.contentColor);
        tabLayout.setTabTextColors(paletteParam.contentDisabledColor, paletteParam.contentColor);

        // The keyboard button shows the more-tab icon tinted with the content colour. The hidden
        // add button gets the untinted sticker-more image.
        Drawable ic_more = context.getResources().getDrawable(R.drawable.ic_sticker_more_tab);
        ic_more.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);
        addStickerView.setImageResource(R.drawable.ic_sticker_more);
        keyboard.setImageDrawable(ic_more);

        // Tab icons load through Glide, with the default sticker icon as both placeholder and
        // error image.
        RequestManager requestManager = Glide.with(context);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_sticker_tab_default)
                .error(R.drawable.ic_sticker_tab_default);

        // True when one more tab than exist, each quick_key_width wide, would reach the screen
        // width. For example, 8 tabs at 120 px give 9 × 120 = 1080 ≥ 1080 on a 1080 px screen, and
        // the last tab then loses its divider.
        boolean fixTabIcon = (tabLayout.getTabCount() + 1) * getResources().getDimensionPixelSize(R.dimen.quick_key_width) >= getResources().getDisplayMetrics().widthPixels;


        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View root = inflater.inflate(R.layout.be_item_sticker_tab, null);
            ImageView icon = root.findViewById(R.id.sticker_icon);
            ImageView lock_icon = root.findViewById(R.id.sticker_lock);
            View dividerTab = root.findViewById(R.id.sticker_tab_item_divider);
            dividerTab.setBackgroundColor(paletteParam.contentColor);
            dividerTab.setAlpha(0.2f);
            if (fixTabIcon && i == tabLayout.getTabCount() - 1) {
                dividerTab.setVisibility(View.GONE);
            }
            // The personal tab has no lock and uses a fixed icon tinted with the content colour.
            if (i == 0) {
                lock_icon.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.ic_sticker_personal);
                icon.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);

                tabLayout.getTabAt(i).setCustomView(root);
            } else {
                // A failure while building a tab also advances the tab index once more
                StickerAddOn stickerAddOn;
                String tabIcon;
                try {
                    // The pack label is used as the tab icon path. Failing to read the pack skips
                    // building this tab's view.
                    stickerAddOn = packList.get(i - 1);
                    tabIcon = stickerAddOn.getLabel();
                } catch (Exception e) {
                    i++;
                    continue;
                }
                boolean showLock;
                try {
                    // When no file exists at the label path, the pack's own tab icon is used
                    // instead, and StickerFileUtils.saveTabIcon is called with the pack.
                    if (!new File(tabIcon).exists()) {
                        try {
                            StickerPack pack = stickerAddOn.getStickerPack();
                            if (pack != null) {
                                tabIcon = pack.getTabIcon();
                                StickerFileUtils.saveTabIcon(context, pack);
                            }
                        } catch (Exception e) {
                            i++;
                        }
                    }
                    // The lock marker's visibility follows stickerAddOn.isEnabled(): visible when
                    // it returns true, hidden otherwise.
                    showLock = stickerAddOn.isEnabled();
                } catch (Exception e) {
                    i++;
                    continue;
                }
                try {
                    if (showLock) {
                        lock_icon.setVisibility(View.VISIBLE);
                    } else {
                        lock_icon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    i++;
                }
                try {
                    // Each load skips Glide's disk cache, so an icon file rewritten on disk is
                    // decoded again. The custom view is attached only after the load request is
                    // issued.
                    requestManager.load(tabIcon).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptions).into(icon);
                    tabLayout.getTabAt(i).setCustomView(root);
                } catch (Exception e) {
                    i++;
                }
            }
        }
        // Tab clicks already switch pages through setupWithViewPager. This listener adds no
        // recolouring.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!TextUtils.isEmpty(tab.getText())) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    /**
     * Tears down what setupPages built. Each adapter call is null-guarded, so it can run before a
     * panel exists. It also resumes Glide requests for hostContext, then clears the outer pager's
     * listeners and views and the outer tab strip's listeners and tabs. The outer pager and tab
     * strip are looked up again by id, so this view's layout must contain them.
     */
    public void releaseResources() {
        if (emojiAdapter != null) emojiAdapter.release();
        if (kaomojiAdapter != null) kaomojiAdapter.clear();
        if (gifAdapter != null) gifAdapter.clearPages();
        if (stickerAdapter != null) stickerAdapter.clear();
        if (hostContext != null) Glide.with(hostContext).resumeRequests();

        ViewPager viewPager = findViewById(R.id.quick_text_keyboards_pager);
        TabLayout tabLayout = findViewById(R.id.tl_quick_text_dark);

        viewPager.clearOnPageChangeListeners();
        viewPager.removeAllViews();
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
    }

    /**
     * Builds the emoji-art panel from the directory onSuccessPath. Page 0 lists custom art stored
     * under the "art_custom" preference. Each subfolder adds one page filled with the "artid"
     * values from its JSON files, and each PNG found adds a tab thumbnail path. Tab icon i takes
     * entry i of emojiCustomFolders, with entry 0 being the custom drawable.
     */
    public View createEmojiArtView(String onSuccessPath) {
        View view = LayoutInflater.from(hostContext).inflate(R.layout.be_quick_text_emoji_art_layout, null);
        ImageView addStickerView = view.findViewById(R.id.view_add_sticker);
        ViewPager viewPager = view.findViewById(R.id.quick_text_sub_keyboards_pager);
        TabLayout tabLayout = view.findViewById(R.id.tl_sub_quick_text);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(paletteParam.contentColor);

        View tab_divider = view.findViewById(R.id.tab_divider);
        tab_divider.setBackgroundColor(paletteParam.contentColor);
        tab_divider.setAlpha(0.2f);
        View add_sticker_divider = view.findViewById(R.id.add_sticker_divider);
        add_sticker_divider.setBackgroundColor(paletteParam.contentColor);
        add_sticker_divider.setAlpha(0.2f);

        Drawable ic_more = hostContext.getResources().getDrawable(R.drawable.ic_sticker_more_tab);
        ic_more.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);
        addStickerView.setImageDrawable(ic_more);
        // Opens BEEmojiArtOnlineActivity with extra isFromKb=true. The new-task and clear-task
        // flags allow the start from the host context.
        addStickerView.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(contextOf(BEQuickTextPagerView.this), BEEmojiArtOnlineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isFromKb", true);
                contextOf(BEQuickTextPagerView.this).startActivity(intent);
            }
        });

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostContext);
        EmojiArtPagerAdapter viewListPagerAdp = new EmojiArtPagerAdapter();
        File fancy = new File(onSuccessPath);

        // mkdir creates only the last path segment, so the parent of onSuccessPath must already
        // exist for this to succeed.
        if (!fancy.exists()) {
            fancy.mkdir();
        }
        File[] filelist = fancy.listFiles();
        int folderCount;

        // Tab icons: a drawable resource for the custom tab, thumbnail paths for the others
        List<Object> emojiCustomFolders = new ArrayList<>();

        // All page and tab building sits in one try block. Any exception, such as a JSONException
        // from a malformed file, stops building, and the view is returned with whatever pages and
        // tabs were finished.
        try {
            if (filelist.length != 0) {
                folderCount = filelist.length;
            } else {
                folderCount = 0;
            }

            // Starting at -1 adds the custom page before the folder pages, and folderCnt + 1
            // becomes the page index. For example, two subfolders run folderCnt as -1, 0 and 1 and
            // add pages 0, 1 and 2.
            for (int folderCnt = -1; folderCnt < folderCount; folderCnt++) {
                List<String> list = new ArrayList<>();
                if (folderCnt == -1) {
                    emojiCustomFolders.add(R.drawable.emoti_custom);
                    // The custom page reads its strings from the preference list "art_custom" and
                    // does not scan any folder.
                    list = AppUtils.readStringList(sharedPreferences, "art_custom");
                } else {
                    File[] fileFolder = filelist[folderCnt].listFiles();
                    if (fileFolder.length != 0) {
                        for (int filesCnt = 0; filesCnt < fileFolder.length; filesCnt++) {


                            // The extension is the text after the last dot: "cover.png" gives
                            // "png", and a name without a dot yields the whole name.
                            // matches("png") needs an exact, case-sensitive match, so "PNG" is
                            // ignored.
                            String file[] = fileFolder[filesCnt].getName().split("\\.");
                            if (file[file.length - 1].matches("png")) {
                                String pngthumbnialName = onSuccessPath + "/" + filelist[folderCnt].getName() + File.separator + fileFolder[filesCnt].getName();
                                emojiCustomFolders.add(pngthumbnialName);
                            } else if (file[file.length - 1].matches("json")) {
                                String emojijsonFileName = onSuccessPath + "/" + filelist[folderCnt].getName() + File.separator + fileFolder[filesCnt].getName();

                                // Each JSON file must hold an "artInfo" array of objects with a
                                // string "artid". getJSONArray and getString throw JSONException
                                // when a key is missing, which ends the build through the outer
                                // catch.
                                JSONObject emojiJsonObject = new JSONObject(AppUtils.readFileToString(emojijsonFileName));
                                JSONArray emojiJsonArray = emojiJsonObject.getJSONArray("artInfo");

                                for (int emojiCnt = 0; emojiCnt < emojiJsonArray.length(); emojiCnt++) {
                                    JSONObject obj = emojiJsonArray.getJSONObject(emojiCnt);
                                    String artid = obj.getString("artid");
                                    list.add(artid);
                                }
                            }
                        }
                    }
                }

                // Each page is a single-column grid whose EmojiArtTextAdapter receives the folder
                // index, -1 for the custom page, along with the art ids.
                RelativeLayout emojiArtLayoutPageView = (RelativeLayout) LayoutInflater.from(hostContext).inflate(R.layout.be_fragment_emoji_data, null);
                final RecyclerView mRecyclerView = emojiArtLayoutPageView.findViewById(R.id.data_list);
                ImageView customCreateImageView = emojiArtLayoutPageView.findViewById(R.id.iv_custom_create);
                Drawable ic_more1 = hostContext.getResources().getDrawable(R.drawable.ic_add_fancy_text);
                ic_more1.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);
                customCreateImageView.setImageDrawable(ic_more1);
                EmojiArtTextAdapter ad = new EmojiArtTextAdapter(hostContext, list, folderCnt, paletteParam.contentColor);
                GridLayoutManager layoutManager = new GridLayoutManager(hostContext, 1);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(ad);
                viewListPagerAdp.addPage(emojiArtLayoutPageView, folderCnt + 1);
                viewListPagerAdp.notifyDataSetChanged();
                // The create button is shown only on the custom page.
                if (folderCnt == -1) {
                    customCreateImageView.setVisibility(VISIBLE);

                } else {
                    customCreateImageView.setVisibility(GONE);
                }
                // Opens BEAddCustomArtEmotiActivity with extras from_custom="art" and
                // mode="click".
                customCreateImageView.setOnClickListener(new OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(contextOf(BEQuickTextPagerView.this), BEAddCustomArtEmotiActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from_custom", "art");
                        intent.putExtra("mode", "click");
                        contextOf(BEQuickTextPagerView.this).startActivity(intent);
                    }
                });
                // The adapter is set and the tabs rebuilt on every pass. Only after the loop do
                // the tabs match the final page count, which is why the custom tab views are
                // applied afterwards.
                viewPager.setAdapter(viewListPagerAdp);
                tabLayout.setupWithViewPager(viewPager);
            }

            RequestManager requestManager2 = Glide.with(hostContext);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_sticker_tab_default)
                    .error(R.drawable.ic_sticker_tab_default);
            LayoutInflater inflater = LayoutInflater.from(hostContext);
            // The last tab hides its divider. Tab 0 shows the custom drawable, and the rest load
            // thumbnails through Glide. All icons are filtered with SRC_IN, so each thumbnail's
            // opaque area is painted in the content colour.
            for (int i = 0; i < emojiCustomFolders.size(); i++) {
                View root = inflater.inflate(R.layout.be_item_sticker_tab, null);
                View dividerTab = root.findViewById(R.id.sticker_tab_item_divider);
                dividerTab.setBackgroundColor(paletteParam.contentColor);
                dividerTab.setAlpha(0.2f);

                if (i == emojiCustomFolders.size() - 1) {
                    dividerTab.setVisibility(View.GONE);
                }
                ImageView icon = root.findViewById(R.id.sticker_icon);

                if (i == 0) {
                    icon.setImageResource(R.drawable.emoti_custom);
                    icon.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);

                } else {
                    requestManager2.load(emojiCustomFolders.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptions).into(icon);
                    icon.setColorFilter(paletteParam.contentColor, PorterDuff.Mode.SRC_IN);
                }

                tabLayout.getTabAt(i).setCustomView(root);
            }
        } catch (Exception e) {
        }
        return view;
    }

    @SuppressLint("RestrictedApi")
    public void setupPages(LatinIME ime, int defaultPosition) {
        // Assigned before any panel is built, because every panel builder reads or writes
        // positions through this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        hostContext = getContext();
        AdManager adManager = new AdManager(hostContext, ime);
        adManager.attach(this);
        List<View> viewList = new ArrayList<>();
        viewList.add(createEmojiView(hostContext, ime));
        viewList.add(createStickerView(hostContext, ime));
        viewList.add(createGifView(hostContext, ime));
        viewList.add(createEmojiArtView(KeyboardStorage.getEmojiArtPath()));
        viewList.add(createKaomojiView(hostContext, ime));

        ViewPager viewPager = findViewById(R.id.quick_text_keyboards_pager);
        TabLayout tabLayout = findViewById(R.id.tl_quick_text_dark);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        final ViewListPagerAdapter viewListPagerAdapter = new ViewListPagerAdapter(viewList);
        viewPager.setAdapter(viewListPagerAdapter);
        // ViewPager treats a limit below 1 as its default of 1, so neighbouring panels still stay
        // alive.
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPager);
        // The page is selected before the custom tab views exist. The loop below therefore marks
        // the tab at defaultPosition as selected by hand, with normalAlpha and the selected
        // background.
        viewPager.setCurrentItem(defaultPosition);

        LayoutInflater inflater = LayoutInflater.from(hostContext);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View root = inflater.inflate(R.layout.be_item_quick_text_root_tab, null);
                View dividerTab = root.findViewById(R.id.tab_item_divider);
                dividerTab.setBackgroundColor(paletteParam.contentColor);
                dividerTab.setAlpha(0.2f);

                ImageView icon = root.findViewById(R.id.tab_item_icon);
                // Both tint arguments are contentColor, so the selected and unselected states
                // differ only by the icon alpha and the tab background set below.
                icon.setImageDrawable(createMenuIcon(i, paletteParam.contentColor, paletteParam.contentColor));
                tab.setCustomView(root);
                BESettingPalettesViewParam tab_param = paletteParam;
                if (i == defaultPosition) {
                    icon.setAlpha(tab_param.normalAlpha);
                    root.setBackgroundResource(R.color.setting_tab_selected_background);
                } else {
                    icon.setAlpha(tab_param.tabDisableAlpha);
                }
            }
        }

        // A plain listener that only swaps alpha and background. Page switching comes from
        // setupWithViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View root = tab.getCustomView();
                if (root != null) {
                    ImageView icon = root.findViewById(R.id.tab_item_icon);
                    icon.setAlpha(paletteParam.normalAlpha);
                    root.setBackgroundResource(R.color.setting_tab_selected_background);
                }
            }

            @Override
            @SuppressLint("ResourceType")
            public void onTabUnselected(TabLayout.Tab tab) {
                View root = tab.getCustomView();
                if (root != null) {
                    root.setBackgroundResource(android.R.color.transparent);
                    ImageView icon = root.findViewById(R.id.tab_item_icon);
                    icon.setAlpha(paletteParam.tabDisableAlpha);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final AppCompatImageView quick_keys_popup_close = findViewById(R.id.quick_keys_popup_close);
        final AppCompatImageView quick_keys_popup_backspace = findViewById(R.id.quick_keys_popup_backspace);
        // The same state colour list tints the close and backspace buttons: the content colour
        // normally and the half-alpha disabled colour where the list's state applies.
        final ColorStateList colorStateList = ListUtils.createStateColorList(paletteParam.contentColor, paletteParam.contentDisabledColor);
        quick_keys_popup_backspace.setImageResource(R.drawable.kb_btm_menu_delete);
        quick_keys_popup_backspace.setSupportImageTintList(colorStateList);

        quick_keys_popup_close.setImageResource(R.drawable.kb_btm_menu_keypad);
        quick_keys_popup_close.setSupportImageTintList(colorStateList);

        // The whole view takes the palette background. The three divider lines use the content
        // colour at 20% opacity, like the tab dividers.
        setBackgroundColor(paletteParam.backgroundColor);
        findViewById(R.id.view_divider_horizontal).setBackgroundColor(paletteParam.contentColor);
        findViewById(R.id.view_divider_horizontal).setAlpha(0.2f);
        findViewById(R.id.view_divider_vertical).setBackgroundColor(paletteParam.contentColor);
        findViewById(R.id.view_divider_vertical).setAlpha(0.2f);
        findViewById(R.id.view_divider_vertical_end).setBackgroundColor(paletteParam.contentColor);
        findViewById(R.id.view_divider_vertical_end).setAlpha(0.2f);

    }

    public void setCloseText(CharSequence closeText) {
        this.closeText = closeText;
    }

}
