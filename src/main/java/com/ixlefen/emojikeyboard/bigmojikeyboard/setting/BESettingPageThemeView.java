/*
 * Builds a settings page that lists keyboard theme add-ons in three vertically scrolling lists and
 * switches the keyboard to a theme when its tile is tapped. initView wires three buttons that open
 * other screens, then on a background executor copies every add-on and the enabled ids from the
 * add-on factory into allThemes and the shared KeyboardThemeManager's enabledIds. It sorts the
 * add-ons by themeType into simpleDiyThemes, diyThemes and otherThemes, and posts back to the
 * view's thread to attach one adapter per list. Each adapter's view holder picks a thumbnail
 * source from the add-on's origin. On a tap of a theme not yet enabled, it writes effect,
 * animation, font and sound preferences, makes that theme the one enabled id, runs applyEffect and
 * applyThemeSound, and asks the running keyboard to reload. The enabledIds collection is the state
 * every bind and every click reads to decide which tile shows the enabled marker.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.SharedPreferencesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BEDiySimpleThemeListActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThemeBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Settings page on BaseSettingPage; palette and inputMethod are used here but not declared in this
 * class, and the adapters exist only after initView's background load has posted back.
 */
public class BESettingPageThemeView extends BaseSettingPage {
    /**
     * Opens the DIY editor screen when tapped.
     */
    public ImageView diyButton;
    /**
     * Opens the keyboard's main activity when tapped.
     */
    public ImageView themesButton;
    /**
     * Opens the simple DIY theme list screen when tapped.
     */
    public ImageView simpleDiyButton;
    /**
     * Shows otherThemes through ThemeAdapter.
     */
    public RecyclerView themesList;
    public ThemeAdapter themeAdapter;
    public LinearLayoutManager themesLayoutManager;
    /**
     * Shows diyThemes through DiyThemeAdapter.
     */
    public RecyclerView advDiyList;
    public LinearLayoutManager advDiyLayoutManager;
    /**
     * Shows simpleDiyThemes through SimpleDiyThemeAdapter.
     */
    public RecyclerView simpleDiyList;
    public LinearLayoutManager simpleDiyLayoutManager;
    /**
     * Context given to the constructor, used for intents, inflaters, Glide and preferences;
     * getContext() is used beside it in the click handlers.
     */
    public Context context;
    /**
     * Every add-on the factory returns, cleared and refilled on each background load; the three
     * lists below are filled from it by themeType.
     */
    public final List<BEKeyboardThemeAddOn> allThemes = new ArrayList<>();
    /**
     * Add-ons whose themeType is simple_diy, added only when the custom theme manager reports at
     * least one installed description and at least one slot.
     */
    public final List<BEKeyboardThemeAddOn> simpleDiyThemes = new ArrayList<>();
    /**
     * Add-ons whose themeType is diy.
     */
    public final List<BEKeyboardThemeAddOn> diyThemes = new ArrayList<>();
    /**
     * Add-ons with any other themeType, including unrecognised values.
     */
    public final List<BEKeyboardThemeAddOn> otherThemes = new ArrayList<>();
    public SimpleDiyThemeAdapter simpleDiyAdapter;
    public DiyThemeAdapter diyAdapter;
    /**
     * Shared theme manager whose enabledIds and addOnsFactory all three adapters read and change.
     */
    public KeyboardThemeManager themeController;

    /**
     * Each constructor only stores the context; child views are looked up later in initView, not
     * here.
     */
    public BESettingPageThemeView(Context context) {
        super(context);
        this.context = context;
    }

    public BESettingPageThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BESettingPageThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Looks up the lists and buttons, sets the click handlers, starts the background add-on load
     * and sets a vertical LinearLayoutManager on each list. The layout managers are set
     * synchronously, right after the load has been started. The adapters are set only later from
     * the posted runnable, so for a short time each list has a layout manager and no adapter.
     */
    @Override
    public void initView(Context context) {
        // KeyboardThemeManager has to be initialised before getInstance is called.
        KeyboardThemeManager.init(getContext());
        // Safe to call only after the init call above, per the existing comment.
        this.themeController = KeyboardThemeManager.getInstance();
        // Page background colour comes from the base page's palette.
        findViewById(R.id.ll_themes).setBackgroundColor(palette.backgroundColor);
        this.themesList = findViewById(R.id.rvThemes);
        this.advDiyList = findViewById(R.id.rvAdvDiyThemes);
        this.simpleDiyList = findViewById(R.id.rvSimpleDiyThemes);
        // The factory is stored on a static field of KeyboardThemeManager; the background task
        // reads it back as themeController.addOnsFactory, so it is assigned before the executor is
        // started.
        KeyboardThemeManager.addOnsFactory = MyKeyboardApplication.getKeyboardThemeFactory(this.context);
        this.diyButton = findViewById(R.id.iv_diy);
        this.themesButton = findViewById(R.id.iv_themes);
        this.simpleDiyButton = findViewById(R.id.iv_diy_simple);
        // Marks each list as able to change size when its content changes, so RecyclerView
        // measures it again after the adapters arrive.
        this.themesList.setHasFixedSize(false);
        this.advDiyList.setHasFixedSize(false);
        this.simpleDiyList.setHasFixedSize(false);
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity, such as an input method service. FLAG_ACTIVITY_CLEAR_TOP finishes any
        // activities stacked above an existing KeyboardMainActivity instead of adding a new one.
        this.themesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Starts BEDiyActivity with the extras isFromKb true and thmeEdit false, in a new task for
        // the same reason as the themes button.
        this.diyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BEDiyActivity.class);
                intent.putExtra("isFromKb", true);
                intent.putExtra("thmeEdit", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Starts BEDiySimpleThemeListActivity in a new task with isFromKb set to true.
        this.simpleDiyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BEDiySimpleThemeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isFromKb", true);
                context.startActivity(intent);
            }
        });
        // Runs off the UI thread. allThemes and enabledIds are cleared before refilling, while the
        // three type lists are only appended to here.
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BESettingPageThemeView.this.allThemes.clear();
                // The instance field reference reads the static factory assigned earlier in
                // initView.
                BESettingPageThemeView.this.allThemes.addAll(BESettingPageThemeView.this.themeController.addOnsFactory.getAllAddOns());
                // enabledIds is replaced with the factory's stored enabled ids, so bind shows the
                // marker on whichever theme the factory reports as enabled.
                BESettingPageThemeView.this.themeController.enabledIds.clear();
                BESettingPageThemeView.this.themeController.enabledIds.addAll(BESettingPageThemeView.this.themeController.addOnsFactory.getEnabledIds());
                CustomThemeManager2 customThemeManager = CustomThemeManager2.getInstance();
                // Counted once before the loop, so every simple_diy add-on is judged by the same
                // description count.
                int descriptionsCount = customThemeManager.getInstalledDescriptions().size();
                // Sort the add-ons into simple DIY, DIY and all other themes
                for (BEKeyboardThemeAddOn theme : BESettingPageThemeView.this.allThemes) {
                    // A simple_diy add-on is dropped entirely unless both counts are positive. For
                    // example, with 3 installed descriptions and 0 slots, no simple_diy theme is
                    // listed.
                    if (theme.themeType.equals("simple_diy")) {
                        if (descriptionsCount > 0 && customThemeManager.slots.size() > 0) {
                            BESettingPageThemeView.this.simpleDiyThemes.add(theme);
                        }
                    } else if (theme.themeType.equals("diy")) {
                        // Both themeType checks call equals on the add-on's field, so each add-on
                        // must have a non-null themeType.
                        BESettingPageThemeView.this.diyThemes.add(theme);
                    } else {
                        // Any themeType other than simple_diy or diy lands here and is shown by
                        // ThemeAdapter.
                        BESettingPageThemeView.this.otherThemes.add(theme);
                    }
                }
                // Adapters are built and attached on the view's thread only after all three lists
                // are filled, so each adapter's first getItemCount sees the finished lists.
                BESettingPageThemeView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each adapter creates its own inflater and Glide request manager from the
                        // page context when it is constructed here.
                        BESettingPageThemeView.this.themeAdapter = new ThemeAdapter();
                        BESettingPageThemeView.this.simpleDiyAdapter = new SimpleDiyThemeAdapter();
                        BESettingPageThemeView.this.diyAdapter = new DiyThemeAdapter();
                        BESettingPageThemeView.this.themesList.setAdapter(BESettingPageThemeView.this.themeAdapter);
                        BESettingPageThemeView.this.advDiyList.setAdapter(BESettingPageThemeView.this.diyAdapter);
                        BESettingPageThemeView.this.simpleDiyList.setAdapter(BESettingPageThemeView.this.simpleDiyAdapter);
                    }
                });
            }
        });
        this.themesLayoutManager = new LinearLayoutManager(this.context);
        // 1 is LinearLayoutManager.VERTICAL, so each list scrolls top to bottom; the same value is
        // used for the other two managers.
        this.themesLayoutManager.setOrientation(1);
        this.advDiyLayoutManager = new LinearLayoutManager(this.context);
        this.advDiyLayoutManager.setOrientation(1);
        this.simpleDiyLayoutManager = new LinearLayoutManager(this.context);
        this.simpleDiyLayoutManager.setOrientation(1);
        this.themesList.setLayoutManager(this.themesLayoutManager);
        this.advDiyList.setLayoutManager(this.advDiyLayoutManager);
        this.simpleDiyList.setLayoutManager(this.simpleDiyLayoutManager);
    }

    /**
     * Acts only when the effect_path preference is non-empty. It builds an EffectView for the
     * screen's density qualifier, replaces everything in KeyboardSwitcher's static effect
     * container with it, and hands it to the current keyboard view. An empty effect_path leaves
     * the container as it was. Any exception is swallowed, so the click handlers that call this go
     * on to the sound and reload steps.
     */
    public void applyEffect() {
        if (!SharedPrefs.getStringWithDefault(this.context, "effect_path", "").equals("")) {
            try {
                EffectView effectView = new EffectView(this.context, false, AppUtils.dpiQualifier(getResources().getDisplayMetrics().densityDpi));
                KeyboardSwitcher.effectContainer.removeAllViews();
                KeyboardSwitcher.effectContainer.addView(effectView);
                KeyboardSwitcher.instance.getKeyboardView().setEffect(effectView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * packageContext must be non-null, because its resources are read at once. If the theme
     * package has a non-empty string resource keyboard_theme_sound_name, sound is switched on and
     * the theme's package name is kept. Otherwise the keyboard's own package name replaces it. In
     * both cases the chosen name is saved as the current sound package.
     */
    public void applyThemeSound(Context packageContext, String packageName) {
        int id = packageContext.getResources().getIdentifier("keyboard_theme_sound_name", "string", packageName);
        Context currentSoundPackageContext = this.context;
        if (id != 0 && !TextUtils.isEmpty(packageContext.getString(id))) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            editor.putBoolean(this.context.getString(R.string.settings_key_sound_on), true);
            // Written with apply, which saves in the background, unlike the commit calls in the
            // click handlers.
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            // Without a named theme sound the keyboard's own package provides the sound
            packageName = currentSoundPackageContext.getPackageName();
        }
        // currentSoundPackageContext is this view's context, so the setting is stored through the
        // keyboard's own context even when packageName belongs to a theme package.
        PrefsHelper.setCurrentSoundPackage(currentSoundPackageContext, packageName);
    }

    /**
     * Adapter for otherThemes. Unlike the two DIY adapters, its holder tries an animated preview
     * from a theme package, resolves bare effect file names inside an sdcard theme's folder, and
     * lets a theme package with a keyboard_theme_sound resource set the sound style.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater = LayoutInflater.from(BESettingPageThemeView.this.context);
        /**
         * Handed to every bind call.
         */
        private RequestManager requestManager = Glide.with(BESettingPageThemeView.this.context);

        /**
         * One theme tile. demoImage shows the thumbnail and takes the tap, gifThumbBg is an
         * optional animated layer, and enabledImage marks the enabled theme. boundAddOn is
         * replaced on each bind and is the add-on that onClick acts on.
         */
        public class DiyViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private BEKeyboardThemeAddOn boundAddOn;
            private final ImageView demoImage;
            private final ImageView gifThumbBg;
            private final RelativeLayout enabledImage;

            public DiyViewHolder(View itemView) {
                super(itemView);
                this.enabledImage = (RelativeLayout) itemView.findViewById(R.id.enabled_image);
                this.demoImage = (ImageView) itemView.findViewById(R.id.demo_keyboard_view_image);
                this.gifThumbBg = (ImageView) itemView.findViewById(R.id.iv_gif_thumb_bg);
                // Only the thumbnail image listens for taps, not the whole item view.
                this.demoImage.setOnClickListener(this);
            }

            /**
             * Chooses the thumbnail source from addOn.from. sdcard themes load previewThumb, plus
             * DiySmallPreview.gif from themePath into gifThumbBg when isGifBg is set. simple_diy
             * themes load the thumbnail URI of itd. Themes whose package is this app's get a
             * bundled drawable by sort index, and any other package supplies its own preview. When
             * context or addOn is null nothing is loaded, so the recycled tile keeps its previous
             * image.
             */
            private void loadThumbnail(Context context, final ImageView demoImage, BEKeyboardThemeAddOn addOn, int position, ImageView gifThumbBg) {
                if (!(context == null || addOn == null)) {
                    if (addOn.from.equals("sdcard")) {
                        // 8 is View.GONE and 0 is View.VISIBLE. The GIF layer's visibility is set
                        // on every sdcard bind, so a recycled tile that showed a GIF is hidden
                        // again for a non-GIF theme. Both sdcard loads below skip Glide's disk
                        // cache, so the files are decoded again on each bind.
                        int visibility = 8;
                        if (addOn.isGifBg) {
                            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.themePath + "/DiySmallPreview.gif").placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(gifThumbBg);
                            visibility = 0;
                        }
                        gifThumbBg.setVisibility(visibility);
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.previewThumb).placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(demoImage);
                    } else if (addOn.from.equals("simple_diy")) {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.itd.getThumbnailUri()).placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(demoImage);
                    } else if (context.getPackageName().equals(BESettingPageThemeView.this.context.getPackageName())) {
                        // The add-on's package context belongs to this app, so one of the bundled
                        // t1 to t6 thumbnails is used.
                        loadSortThumb(context, demoImage, addOn);
                    } else {
                        // The theme lives in another package, so its own preview resources are
                        // looked up there.
                        loadPreview(context, demoImage, position);
                    }
                }
            }

            /**
             * Maps the add-on's sort index to one of six bundled thumbnails. Indexes 2 to 6 pick
             * t2_thumb to t6_thumb, and every other value, including 1, 0, negatives and numbers
             * above 6, picks t1_thumb. For example, index 7 shows t1_thumb.
             */
            private void loadSortThumb(Context context, ImageView demoImage, BEKeyboardThemeAddOn addOn) {
                Drawable drawable;
                switch (addOn.getSortIndex()) {
                    case 2:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t2_thumb);
                        break;
                    case 3:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t3_thumb);
                        break;
                    case 4:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t4_thumb);
                        break;
                    case 5:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t5_thumb);
                        break;
                    case 6:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t6_thumb);
                        break;
                    default:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t1_thumb);
                        break;
                }
                setDrawable(demoImage, drawable);
            }

            /**
             * Looks up the drawables keyboard_theme_preview and keyboard_theme_preview_anim by
             * name in the theme package, where 0 means not found. If both exist, the animated one
             * is decoded as a GifDrawable and loaded through Glide, with the static one as
             * placeholder. If the static preview is absent, the animation is not tried and a
             * generated background for the list position is shown instead.
             */
            private void loadPreview(Context context, ImageView demoImage, int position) {
                int id = context.getResources().getIdentifier("keyboard_theme_preview", "drawable", context.getPackageName());
                int id_anim = context.getResources().getIdentifier("keyboard_theme_preview_anim", "drawable", context.getPackageName());
                Drawable drawable;
                if (id != 0) {
                    if (id_anim != 0) {
                        try {
                            // The GifDrawable constructor decodes the resource now and throws on
                            // unreadable data, which falls through to the static preview below.
                            GifDrawable gifDrawable = new GifDrawable(context.getResources(), id_anim);
                            ((RequestBuilder) Glide.with(BESettingPageThemeView.this.context).load(gifDrawable).placeholder(ContextCompat.getDrawable(context, id))).into(demoImage);
                            // Returning here keeps setDrawable from replacing the image Glide is
                            // loading into demoImage.
                            return;
                        } catch (Exception e) {
                        }
                    }
                    // Static preview when there is no animation or it cannot be loaded
                    drawable = ContextCompat.getDrawable(context, id);
                } else {
                    // Built with this page's context; the background differs with the tile's
                    // position in the list.
                    drawable = ThemeBackground.getInstance().createBackground(BESettingPageThemeView.this.context, position);
                }
                setDrawable(demoImage, drawable);
            }

            private void setDrawable(ImageView imageView, Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            /**
             * WrongConstant is suppressed because visibility is passed as raw ints. 0 is
             * View.VISIBLE when the add-on's id is in enabledIds, and 4 is View.INVISIBLE
             * otherwise, which keeps the marker's layout space. position is used only for the
             * generated fallback background.
             */
            @SuppressLint({"WrongConstant"})
            public void bind(BEKeyboardThemeAddOn addOn, RequestManager requestManager, int position) {
                this.boundAddOn = addOn;
                this.enabledImage.setVisibility(BESettingPageThemeView.this.themeController.enabledIds.contains(addOn.getId()) ? 0 : 4);
                loadThumbnail(this.boundAddOn.getPackageContext(), this.demoImage, this.boundAddOn, position, this.gifThumbBg);
            }

            /**
             * Scrolls the list to the tapped tile, then stops if the theme is already enabled.
             * Otherwise it writes the theme's extras to preferences, makes it the only enabled id,
             * applies effect and sound, notifies the input method, redraws the old and new tiles,
             * and updates and reloads the keyboard. applyEffect reads the effect_path written
             * earlier in this method, and the two redrawn tiles read enabledIds after it has been
             * replaced.
             */
            @Override
            public void onClick(View v) {
                boolean isEnabled = BESettingPageThemeView.this.themeController.enabledIds.contains(this.boundAddOn.getId());
                BESettingPageThemeView.this.themesList.scrollToPosition(getAdapterPosition());
                if (!isEnabled) {
                    String key;
                    // An sdcard theme's settings come from a JSON file whose path is themePath
                    // followed by KeyboardStorage.resourcesFileName. The whole file is read
                    // through a read-only memory map and decoded with the platform default
                    // charset.
                    if (this.boundAddOn.from.equals("sdcard")) {
                        key = this.boundAddOn.themePath;
                        try {
                            File file = new File(key + KeyboardStorage.resourcesFileName);
                            FileInputStream stream = new FileInputStream(file);
                            FileChannel channel = stream.getChannel();
                            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                            String json = Charset.defaultCharset().decode(buffer).toString();
                            stream.close();
                            // Parsing with JSONObject first turns malformed text into a
                            // JSONException, caught below, before Gson maps the text.
                            JSONObject themeJson = new JSONObject(json);
                            // The parsed theme is kept in the static KeyboardStorage.sdCardTheme,
                            // so it stays available after this click returns.
                            KeyboardStorage.sdCardTheme = new Gson().fromJson(themeJson.toString(), AThemeSdCard.class);
                            // A bare file name is resolved inside the theme folder
                            if (!KeyboardStorage.sdCardTheme.effect_path.equals("") && !KeyboardStorage.sdCardTheme.effect_path.contains("/")) {
                                // For example, a themePath of /a/theme1 and an effect_path of
                                // spark.zip give /a/theme1/spark.zip. If that file does not exist,
                                // both the theme's old effect id and the global effect_path are
                                // set to empty.
                                String effectFile = key + "/" + KeyboardStorage.sdCardTheme.effect_path;
                                if (new File(effectFile).exists()) {
                                    PrefsHelper.setKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), effectFile, this.boundAddOn.mId.toString());
                                    SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", effectFile);
                                } else {
                                    PrefsHelper.setKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), "", this.boundAddOn.mId.toString());
                                    SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", "");
                                }
                            } else {
                                // An empty effect_path, or one containing a slash, is stored
                                // unchanged as both the theme's old effect id and the global
                                // effect_path.
                                PrefsHelper.setKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.effect_path, this.boundAddOn.mId.toString());
                                SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", KeyboardStorage.sdCardTheme.effect_path);
                            }
                            // key is reused for each field below. Each value is stored once
                            // globally and once under the theme's mId, so it can be read back per
                            // theme later.
                            key = KeyboardStorage.sdCardTheme.effect_new_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_new_path", key);
                            PrefsHelper.setKeyboardThemeClickNewEffectId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.animation_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "animation_path", key);
                            PrefsHelper.setKeyboardThemeAnimId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.falling_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "falling_path", key);
                            PrefsHelper.setKeyboardThemeFallingId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.sparkle_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "sparkle_path", key);
                            PrefsHelper.setKeyboardThemeSparkleId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            PrefsHelper.setKeyboardThemeClickFontId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.fontStyle, this.boundAddOn.mId.toString());
                            PrefsHelper.setKeyboardThemeClickSoundId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.soundPath, this.boundAddOn.mId.toString());
                            // commit writes synchronously, so the volume is saved before the
                            // keyboard reloads at the end of onClick.
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putFloat("pref_keypress_sound_volume", KeyboardStorage.sdCardTheme.SoundVolume).commit();
                            key = KeyboardStorage.sdCardTheme.soundPath;
                            // A null soundPath leaves sound_on and the sound style as they were.
                            // An empty one turns sound off and clears the style, and any other
                            // value turns sound on with the default_system_sound style.
                            if (key != null) {
                                if (key.equals("")) {
                                    PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putBoolean("sound_on", false).commit();
                                    PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "");
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", true).commit();
                                    PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "default_system_sound");
                                }
                            }
                        } catch (Exception exception) {
                            Log.v("asd", exception.getMessage());
                        }
                    } else {
                        // Themes not loaded from sdcard get a fixed keypress volume of 0.3 instead
                        // of a value from a theme file.
                        PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putFloat("pref_keypress_sound_volume", 0.3f).commit();
                        // Sound is switched on or off depending on whether a click sound id was
                        // stored earlier under this theme's id, with an empty id meaning off.
                        if (PrefsHelper.getKeyboardThemeClickSoundId(BESettingPageThemeView.this.getContext(), this.boundAddOn.getId().toString()).equals("")) {
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", false).commit();
                            PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "");
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", true).commit();
                            PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "default_system_sound");
                        }
                        // Only for a theme in another package: a raw resource named effect records
                        // apk effect as the theme's new effect id. A raw keyboard_theme_sound sets
                        // the sound style, passing the theme's package context rather than this
                        // view's context.
                        if (!BESettingPageThemeView.this.getContext().getPackageName().equals(this.boundAddOn.getPackageName())) {
                            Context packageContext = this.boundAddOn.getPackageContext();
                            if (!(packageContext == null || packageContext.getResources().getIdentifier("effect", "raw", packageContext.getPackageName()) == 0)) {
                                PrefsHelper.setKeyboardThemeClickNewEffectId(BESettingPageThemeView.this.getContext(), "apk effect", this.boundAddOn.mId.toString());
                            }
                            if (packageContext != null && packageContext.getResources().getIdentifier("keyboard_theme_sound", "raw", packageContext.getPackageName()) != 0) {
                                PrefsHelper.setCurrentSoundStyle(packageContext, "default_system_sound");
                            }
                        }
                        // The global effect_path is restored from the old effect id stored earlier
                        // for this theme.
                        key = PrefsHelper.getKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), this.boundAddOn.mId.toString());
                        SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", key);
                    }
                    // Cleared on every theme switch, whatever the theme's origin.
                    SharedPrefs.putBoolean2(BESettingPageThemeView.this.context, "isSwipeColorExternal", false);
                    // Read before setAddOnEnabled changes the factory's enabled add-on. indexOf
                    // gives -1 when the previously enabled theme is not in otherThemes.
                    int previous = BESettingPageThemeView.this.otherThemes.indexOf((BEKeyboardThemeAddOn) BESettingPageThemeView.this.themeController.addOnsFactory.getEnabledAddOn());
                    // After this, enabledIds holds only the tapped theme's id, and the factory
                    // stores the same choice.
                    BESettingPageThemeView.this.themeController.enabledIds.clear();
                    BESettingPageThemeView.this.themeController.enabledIds.add(this.boundAddOn.getId());
                    BESettingPageThemeView.this.themeController.addOnsFactory.setAddOnEnabled(this.boundAddOn.getId(), true);
                    // Runs after effect_path has been written above, so the new theme's effect is
                    // the one built.
                    BESettingPageThemeView.this.applyEffect();
                    if (BESettingPageThemeView.this.context != null) {
                        // Passes the theme's package context and name; a theme package without
                        // keyboard_theme_sound_name falls back to the keyboard's own package.
                        BESettingPageThemeView.this.applyThemeSound(this.boundAddOn.getPackageContext(), this.boundAddOn.getPackageName());
                    }
                    // Sends code -14 to the base page's input method after the new theme has been
                    // enabled in the factory.
                    BESettingPageThemeView.this.inputMethod.onCodeInput(-14, -1, -1, false);
                    // Both tiles are rebound, so the marker moves from the old tile to the tapped
                    // one.
                    BESettingPageThemeView.this.themesList.getAdapter().notifyItemChanged(previous);
                    BESettingPageThemeView.this.themesList.getAdapter().notifyItemChanged(getAdapterPosition());
                    // KeyboardSwitcher.instance and LatinIME.lIme are static instances that must
                    // be set when this runs; the theme is updated first, then the keyboard is
                    // reloaded.
                    KeyboardSwitcher.instance.updateKeyboardTheme();
                    LatinIME.lIme.mKeyboardSwitcher.reloadKeyboard();
                }
            }

            /**
             * Sets fallback on imageView before listing the video asset folder; if that listing
             * throws IOException, fallback is set again.
             */
            public void setImageWithFallback(Context ctx, ImageView imageView, Drawable fallback) {
                imageView.setImageDrawable(fallback);
                try {
                    int videoCount = ctx.getAssets().list("video").length;
                } catch (IOException e) {
                    imageView.setImageDrawable(fallback);
                }
            }
        }

        /**
         * Sizes each tile from the stored screenWidth, defaulting to 720: width is screenWidth /
         * 3.25 and height is width / 1.52, both truncated. For example, 720 gives 221 by 145.
         * Inflating with a null root gives the view no layout params from its XML root, so they
         * are set here.
         */
        private View createItemView(int layoutId) {
            View view = this.inflater.inflate(layoutId, null, true);
            int width = (int) (((double) SharedPrefs.getIntWithDefault(BESettingPageThemeView.this.context, "screenWidth", 720)) / 3.25d);
            view.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (((double) width) / 1.52d)));
            return view;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item uses the same layout, and viewType is not consulted.
            return new DiyViewHolder(createItemView(R.layout.be_setting_page_select_theme_view_item));
        }

        /**
         * Binds otherThemes at the given position; the list's order is the factory's order,
         * filtered by themeType.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((DiyViewHolder) viewHolder).bind(BESettingPageThemeView.this.otherThemes.get(position), this.requestManager, position);
        }

        /**
         * Item count follows otherThemes, which the background load fills before this adapter is
         * created.
         */
        @Override
        public int getItemCount() {
            return BESettingPageThemeView.this.otherThemes == null ? 0 : BESettingPageThemeView.this.otherThemes.size();
        }
    }

    /**
     * Adapter for diyThemes with the same tile layout and thumbnail choice as ThemeAdapter. Its
     * preview uses only a static drawable, and its click stores the theme file's effect_path
     * exactly as written. On a tap of a theme from another package it checks only for a raw effect
     * resource, not a sound resource.
     */
    public class DiyThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater = LayoutInflater.from(BESettingPageThemeView.this.context);
        private RequestManager requestManager = Glide.with(BESettingPageThemeView.this.context);

        /**
         * Same tile fields as ThemeAdapter's holder; boundAddOn is replaced on each bind and read
         * by onClick.
         */
        public class DiyViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private BEKeyboardThemeAddOn boundAddOn;
            private final ImageView demoImage;
            private final ImageView gifThumbBg;
            private final RelativeLayout enabledImage;

            public DiyViewHolder(View itemView) {
                super(itemView);
                this.enabledImage = (RelativeLayout) itemView.findViewById(R.id.enabled_image);
                this.demoImage = (ImageView) itemView.findViewById(R.id.demo_keyboard_view_image);
                this.gifThumbBg = (ImageView) itemView.findViewById(R.id.iv_gif_thumb_bg);
                this.demoImage.setOnClickListener(this);
            }

            /**
             * Picks the thumbnail source from addOn.from in the same order as ThemeAdapter: sdcard
             * files, then the simple_diy URI, then bundled thumbnails for this app's package, then
             * the theme package's preview. Null context or addOn loads nothing.
             */
            private void loadThumbnail(Context context, ImageView demoImage, BEKeyboardThemeAddOn addOn, int position, ImageView gifThumbBg) {
                if (!(context == null || addOn == null)) {
                    if (addOn.from.equals("sdcard")) {
                        // 8 is View.GONE and becomes 0, View.VISIBLE, only for an sdcard theme
                        // with a GIF background.
                        int visibility = 8;
                        if (addOn.isGifBg) {
                            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.themePath + "/DiySmallPreview.gif").placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(gifThumbBg);
                            visibility = 0;
                        }
                        gifThumbBg.setVisibility(visibility);
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.previewThumb).placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(demoImage);
                    } else if (addOn.from.equals("simple_diy")) {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.itd.getThumbnailUri()).placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(demoImage);
                    } else if (context.getPackageName().equals(BESettingPageThemeView.this.context.getPackageName())) {
                        // Bundled thumbnail chosen by sort index for themes packaged with this
                        // app.
                        loadSortThumb(context, demoImage, addOn);
                    } else {
                        loadPreview(context, demoImage, position);
                    }
                }
            }

            /**
             * Same sort index mapping as in ThemeAdapter: 2 to 6 pick t2_thumb to t6_thumb, and
             * any other value picks t1_thumb. For example, 3 gives t3_thumb and 0 gives t1_thumb.
             */
            private void loadSortThumb(Context context, ImageView demoImage, BEKeyboardThemeAddOn addOn) {
                Drawable drawable;
                switch (addOn.getSortIndex()) {
                    case 2:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t2_thumb);
                        break;
                    case 3:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t3_thumb);
                        break;
                    case 4:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t4_thumb);
                        break;
                    case 5:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t5_thumb);
                        break;
                    case 6:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t6_thumb);
                        break;
                    default:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t1_thumb);
                        break;
                }
                setDrawable(demoImage, drawable);
            }

            /**
             * Uses the theme package's static keyboard_theme_preview drawable when it exists. If
             * it does not, a background is generated for the position using the theme's package
             * context, not this page's context as ThemeAdapter does. No animated preview is tried.
             */
            private void loadPreview(Context context, ImageView demoImage, int position) {
                int id = context.getResources().getIdentifier("keyboard_theme_preview", "drawable", context.getPackageName());
                setImageWithFallback(context, demoImage, id == 0 ? ThemeBackground.getInstance().createBackground(context, position) : ContextCompat.getDrawable(context, id));
            }

            private void setDrawable(ImageView imageView, Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            /**
             * Shows the marker as VISIBLE (0) for the enabled id and INVISIBLE (4) otherwise, then
             * loads the thumbnail from the add-on's package context.
             */
            @SuppressLint({"WrongConstant"})
            public void bind(BEKeyboardThemeAddOn addOn, RequestManager requestManager, int position) {
                this.boundAddOn = addOn;
                this.enabledImage.setVisibility(BESettingPageThemeView.this.themeController.enabledIds.contains(addOn.getId()) ? 0 : 4);
                loadThumbnail(this.boundAddOn.getPackageContext(), this.demoImage, this.boundAddOn, position, this.gifThumbBg);
            }

            /**
             * Same switching sequence as ThemeAdapter's click, but it scrolls advDiyList and looks
             * up the previous tile in diyThemes. It returns without changes when the tapped theme
             * is already enabled.
             */
            @Override
            public void onClick(View v) {
                boolean isEnabled = BESettingPageThemeView.this.themeController.enabledIds.contains(this.boundAddOn.getId());
                BESettingPageThemeView.this.advDiyList.scrollToPosition(getAdapterPosition());
                if (!isEnabled) {
                    String key;
                    // Reads the sdcard theme's JSON file through a read-only memory map; a failure
                    // at any step is logged and the rest of onClick still runs.
                    if (this.boundAddOn.from.equals("sdcard")) {
                        key = this.boundAddOn.themePath;
                        try {
                            File file = new File(key + KeyboardStorage.resourcesFileName);
                            FileInputStream stream = new FileInputStream(file);
                            FileChannel channel = stream.getChannel();
                            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                            String json = Charset.defaultCharset().decode(buffer).toString();
                            stream.close();
                            JSONObject themeJson = new JSONObject(json);
                            KeyboardStorage.sdCardTheme = new Gson().fromJson(themeJson.toString(), AThemeSdCard.class);
                            // effect_path is stored verbatim, so a bare file name here is not
                            // joined to themePath.
                            PrefsHelper.setKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.effect_path, this.boundAddOn.mId.toString());
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", KeyboardStorage.sdCardTheme.effect_path);
                            // Each remaining field is saved globally and under the theme's mId, in
                            // the same order as ThemeAdapter's click.
                            key = KeyboardStorage.sdCardTheme.effect_new_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_new_path", key);
                            PrefsHelper.setKeyboardThemeClickNewEffectId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.animation_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "animation_path", key);
                            PrefsHelper.setKeyboardThemeAnimId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.falling_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "falling_path", key);
                            PrefsHelper.setKeyboardThemeFallingId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.sparkle_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "sparkle_path", key);
                            PrefsHelper.setKeyboardThemeSparkleId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            PrefsHelper.setKeyboardThemeClickFontId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.fontStyle, this.boundAddOn.mId.toString());
                            PrefsHelper.setKeyboardThemeClickSoundId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.soundPath, this.boundAddOn.mId.toString());
                            // Volume comes from the theme file and is committed before the
                            // keyboard reloads.
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putFloat("pref_keypress_sound_volume", KeyboardStorage.sdCardTheme.SoundVolume).commit();
                            key = KeyboardStorage.sdCardTheme.soundPath;
                            // A null soundPath leaves sound settings unchanged, an empty one turns
                            // sound off, and any other value turns it on with
                            // default_system_sound.
                            if (key != null) {
                                if (key.equals("")) {
                                    PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putBoolean("sound_on", false).commit();
                                    PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "");
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", true).commit();
                                    PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "default_system_sound");
                                }
                            }
                        } catch (Exception exception) {
                            Log.v("asd", exception.getMessage());
                        }
                    } else {
                        // Other origins get a fixed 0.3 volume, and sound follows the click sound
                        // id stored earlier for this theme.
                        PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putFloat("pref_keypress_sound_volume", 0.3f).commit();
                        if (PrefsHelper.getKeyboardThemeClickSoundId(BESettingPageThemeView.this.getContext(), this.boundAddOn.getId().toString()).equals("")) {
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", false).commit();
                            PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "");
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", true).commit();
                            PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "default_system_sound");
                        }
                        // For a theme in another package, only a raw effect resource is checked;
                        // it records apk effect as the new effect id.
                        if (!BESettingPageThemeView.this.getContext().getPackageName().equals(this.boundAddOn.getPackageName())) {
                            Context packageContext = this.boundAddOn.getPackageContext();
                            if (!(packageContext == null || packageContext.getResources().getIdentifier("effect", "raw", packageContext.getPackageName()) == 0)) {
                                PrefsHelper.setKeyboardThemeClickNewEffectId(BESettingPageThemeView.this.getContext(), "apk effect", this.boundAddOn.mId.toString());
                            }
                        }
                        // The global effect_path is restored from this theme's stored old effect
                        // id.
                        key = PrefsHelper.getKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), this.boundAddOn.mId.toString());
                        SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", key);
                    }
                    SharedPrefs.putBoolean2(BESettingPageThemeView.this.context, "isSwipeColorExternal", false);
                    // Read before setAddOnEnabled; gives -1 when the previously enabled theme is
                    // not in diyThemes.
                    int previous = BESettingPageThemeView.this.diyThemes.indexOf((BEKeyboardThemeAddOn) BESettingPageThemeView.this.themeController.addOnsFactory.getEnabledAddOn());
                    // enabledIds is reduced to the tapped theme, and the factory is told the same.
                    BESettingPageThemeView.this.themeController.enabledIds.clear();
                    BESettingPageThemeView.this.themeController.enabledIds.add(this.boundAddOn.getId());
                    BESettingPageThemeView.this.themeController.addOnsFactory.setAddOnEnabled(this.boundAddOn.getId(), true);
                    // Effect and sound are applied after their preferences are written.
                    BESettingPageThemeView.this.applyEffect();
                    if (BESettingPageThemeView.this.context != null) {
                        BESettingPageThemeView.this.applyThemeSound(this.boundAddOn.getPackageContext(), this.boundAddOn.getPackageName());
                    }
                    // Same input method code as the other adapters, sent after the factory update.
                    BESettingPageThemeView.this.inputMethod.onCodeInput(-14, -1, -1, false);
                    // Rebinds the old and new tiles in advDiyList so the marker moves.
                    BESettingPageThemeView.this.advDiyList.getAdapter().notifyItemChanged(previous);
                    BESettingPageThemeView.this.advDiyList.getAdapter().notifyItemChanged(getAdapterPosition());
                    // Requires the keyboard switcher and input method instances to be set; the
                    // theme is updated first, then the keyboard is reloaded.
                    KeyboardSwitcher.instance.updateKeyboardTheme();
                    LatinIME.lIme.mKeyboardSwitcher.reloadKeyboard();
                }
            }

            /**
             * Sets fallback on imageView; loadPreview passes either the static preview or the
             * generated background. If listing the video asset folder throws, fallback is set
             * again.
             */
            public void setImageWithFallback(Context ctx, ImageView imageView, Drawable fallback) {
                imageView.setImageDrawable(fallback);
                try {
                    int videoCount = ctx.getAssets().list("video").length;
                } catch (IOException e) {
                    imageView.setImageDrawable(fallback);
                }
            }
        }

        /**
         * Tile size from the stored screenWidth: with the 720 default, 720 / 3.25 truncates to 221
         * wide and 221 / 1.52 to 145 high.
         */
        private View createItemView(int layoutId) {
            View view = this.inflater.inflate(layoutId, null, true);
            int width = (int) (((double) SharedPrefs.getIntWithDefault(BESettingPageThemeView.this.context, "screenWidth", 720)) / 3.25d);
            view.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (((double) width) / 1.52d)));
            return view;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Single view type; every tile uses the same layout as the other two lists.
            return new DiyViewHolder(createItemView(R.layout.be_setting_page_select_theme_view_item));
        }

        /**
         * Binds diyThemes at the given position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((DiyViewHolder) viewHolder).bind(BESettingPageThemeView.this.diyThemes.get(position), this.requestManager, position);
        }

        /**
         * Item count follows diyThemes as filled by the background load.
         */
        @Override
        public int getItemCount() {
            return BESettingPageThemeView.this.diyThemes == null ? 0 : BESettingPageThemeView.this.diyThemes.size();
        }
    }

    /**
     * Adapter for simpleDiyThemes. Its holder repeats DiyThemeAdapter's logic but scrolls
     * simpleDiyList and looks up the previous tile in simpleDiyThemes. It shows only add-ons that
     * passed the description and slot check in initView.
     */
    public class SimpleDiyThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater = LayoutInflater.from(BESettingPageThemeView.this.context);
        private RequestManager requestManager = Glide.with(BESettingPageThemeView.this.context);

        /**
         * Same tile fields as the other holders; boundAddOn is what onClick acts on.
         */
        public class DiyViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private BEKeyboardThemeAddOn boundAddOn;
            private final ImageView demoImage;
            private final ImageView gifThumbBg;
            private final RelativeLayout enabledImage;

            public DiyViewHolder(View itemView) {
                super(itemView);
                this.enabledImage = (RelativeLayout) itemView.findViewById(R.id.enabled_image);
                this.demoImage = (ImageView) itemView.findViewById(R.id.demo_keyboard_view_image);
                this.gifThumbBg = (ImageView) itemView.findViewById(R.id.iv_gif_thumb_bg);
                this.demoImage.setOnClickListener(this);
            }

            /**
             * Thumbnail source follows addOn.from, not themeType. A simple_diy origin loads the
             * URI from itd, while sdcard, bundled and external origins use the same branches as
             * the other adapters.
             */
            private void loadThumbnail(Context context, final ImageView demoImage, BEKeyboardThemeAddOn addOn, int position, ImageView gifThumbBg) {
                if (!(context == null || addOn == null)) {
                    if (addOn.from.equals("sdcard")) {
                        // The GIF layer becomes visible, 0, only for an sdcard theme with isGifBg;
                        // otherwise it stays GONE, 8.
                        int visibility = 8;
                        if (addOn.isGifBg) {
                            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.themePath + "/DiySmallPreview.gif").placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(gifThumbBg);
                            visibility = 0;
                        }
                        gifThumbBg.setVisibility(visibility);
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.previewThumb).placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(demoImage);
                    } else if (addOn.from.equals("simple_diy")) {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(addOn.itd.getThumbnailUri()).placeholder(R.drawable.theme_placeholder)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(demoImage);
                    } else if (context.getPackageName().equals(BESettingPageThemeView.this.context.getPackageName())) {
                        loadSortThumb(context, demoImage, addOn);
                    } else {
                        loadPreview(context, demoImage, position);
                    }
                }
            }

            /**
             * Sort index 2 to 6 selects t2_thumb to t6_thumb, and every other index selects
             * t1_thumb. For example, index 6 gives t6_thumb and index 9 gives t1_thumb.
             */
            private void loadSortThumb(Context context, ImageView demoImage, BEKeyboardThemeAddOn addOn) {
                Drawable drawable;
                switch (addOn.getSortIndex()) {
                    case 2:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t2_thumb);
                        break;
                    case 3:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t3_thumb);
                        break;
                    case 4:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t4_thumb);
                        break;
                    case 5:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t5_thumb);
                        break;
                    case 6:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t6_thumb);
                        break;
                    default:
                        drawable = ContextCompat.getDrawable(context, R.drawable.t1_thumb);
                        break;
                }
                setDrawable(demoImage, drawable);
            }

            /**
             * Static preview from the theme package if present; otherwise a background generated
             * for the position with the theme's package context.
             */
            private void loadPreview(Context context, ImageView demoImage, int position) {
                int id = context.getResources().getIdentifier("keyboard_theme_preview", "drawable", context.getPackageName());
                setImageWithFallback(context, demoImage, id == 0 ? ThemeBackground.getInstance().createBackground(context, position) : ContextCompat.getDrawable(context, id));
            }

            private void setDrawable(ImageView imageView, Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            /**
             * Marker is VISIBLE (0) when this add-on's id is in enabledIds and INVISIBLE (4)
             * otherwise, keeping tiles the same height.
             */
            @SuppressLint({"WrongConstant"})
            public void bind(BEKeyboardThemeAddOn addOn, RequestManager requestManager, int position) {
                this.boundAddOn = addOn;
                this.enabledImage.setVisibility(BESettingPageThemeView.this.themeController.enabledIds.contains(addOn.getId()) ? 0 : 4);
                loadThumbnail(this.boundAddOn.getPackageContext(), this.demoImage, this.boundAddOn, position, this.gifThumbBg);
            }

            /**
             * Scrolls to the tapped tile; for a theme not yet enabled it runs the same write,
             * enable, apply and reload sequence as DiyThemeAdapter's click.
             */
            @Override
            public void onClick(View v) {
                boolean isEnabled = BESettingPageThemeView.this.themeController.enabledIds.contains(this.boundAddOn.getId());
                BESettingPageThemeView.this.simpleDiyList.scrollToPosition(getAdapterPosition());
                if (!isEnabled) {
                    String key;
                    // sdcard themes take every setting from their JSON file. effect_path is stored
                    // as written, and any failure is logged before the later steps run.
                    if (this.boundAddOn.from.equals("sdcard")) {
                        key = this.boundAddOn.themePath;
                        try {
                            File file = new File(key + KeyboardStorage.resourcesFileName);
                            FileInputStream stream = new FileInputStream(file);
                            FileChannel channel = stream.getChannel();
                            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                            String json = Charset.defaultCharset().decode(buffer).toString();
                            stream.close();
                            JSONObject themeJson = new JSONObject(json);
                            KeyboardStorage.sdCardTheme = new Gson().fromJson(themeJson.toString(), AThemeSdCard.class);
                            PrefsHelper.setKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.effect_path, this.boundAddOn.mId.toString());
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", KeyboardStorage.sdCardTheme.effect_path);
                            key = KeyboardStorage.sdCardTheme.effect_new_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_new_path", key);
                            PrefsHelper.setKeyboardThemeClickNewEffectId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.animation_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "animation_path", key);
                            PrefsHelper.setKeyboardThemeAnimId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.falling_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "falling_path", key);
                            PrefsHelper.setKeyboardThemeFallingId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            key = KeyboardStorage.sdCardTheme.sparkle_path;
                            SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "sparkle_path", key);
                            PrefsHelper.setKeyboardThemeSparkleId(BESettingPageThemeView.this.getContext(), key, this.boundAddOn.mId.toString());
                            PrefsHelper.setKeyboardThemeClickFontId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.fontStyle, this.boundAddOn.mId.toString());
                            PrefsHelper.setKeyboardThemeClickSoundId(BESettingPageThemeView.this.getContext(), KeyboardStorage.sdCardTheme.soundPath, this.boundAddOn.mId.toString());
                            // Volume from the theme file, committed synchronously.
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putFloat("pref_keypress_sound_volume", KeyboardStorage.sdCardTheme.SoundVolume).commit();
                            key = KeyboardStorage.sdCardTheme.soundPath;
                            // null keeps the current sound setting, empty turns it off, and
                            // anything else turns it on with default_system_sound.
                            if (key != null) {
                                if (key.equals("")) {
                                    PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putBoolean("sound_on", false).commit();
                                    PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "");
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", true).commit();
                                    PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "default_system_sound");
                                }
                            }
                        } catch (Exception exception) {
                            Log.v("asd", exception.getMessage());
                        }
                    } else {
                        // Non-sdcard themes use a fixed 0.3 volume and the click sound id stored
                        // for this theme to switch sound on or off.
                        PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.context).edit().putFloat("pref_keypress_sound_volume", 0.3f).commit();
                        if (PrefsHelper.getKeyboardThemeClickSoundId(BESettingPageThemeView.this.getContext(), this.boundAddOn.getId().toString()).equals("")) {
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", false).commit();
                            PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "");
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(BESettingPageThemeView.this.getContext()).edit().putBoolean("sound_on", true).commit();
                            PrefsHelper.setCurrentSoundStyle(BESettingPageThemeView.this.getContext(), "default_system_sound");
                        }
                        // Only themes from another package are checked for a raw effect resource,
                        // which sets apk effect as the new effect id.
                        if (!BESettingPageThemeView.this.getContext().getPackageName().equals(this.boundAddOn.getPackageName())) {
                            Context packageContext = this.boundAddOn.getPackageContext();
                            if (!(packageContext == null || packageContext.getResources().getIdentifier("effect", "raw", packageContext.getPackageName()) == 0)) {
                                PrefsHelper.setKeyboardThemeClickNewEffectId(BESettingPageThemeView.this.getContext(), "apk effect", this.boundAddOn.mId.toString());
                            }
                        }
                        // The global effect_path is taken from the old effect id saved for this
                        // theme.
                        key = PrefsHelper.getKeyboardThemeClickOldEffectId(BESettingPageThemeView.this.getContext(), this.boundAddOn.mId.toString());
                        SharedPrefs.putString2(BESettingPageThemeView.this.getContext(), "effect_path", key);
                    }
                    SharedPrefs.putBoolean2(BESettingPageThemeView.this.context, "isSwipeColorExternal", false);
                    // Read before the factory changes; -1 when the previous theme is not in
                    // simpleDiyThemes.
                    int previous = BESettingPageThemeView.this.simpleDiyThemes.indexOf((BEKeyboardThemeAddOn) BESettingPageThemeView.this.themeController.addOnsFactory.getEnabledAddOn());
                    // Exactly one id remains enabled, and the factory is told the same.
                    BESettingPageThemeView.this.themeController.enabledIds.clear();
                    BESettingPageThemeView.this.themeController.enabledIds.add(this.boundAddOn.getId());
                    BESettingPageThemeView.this.themeController.addOnsFactory.setAddOnEnabled(this.boundAddOn.getId(), true);
                    BESettingPageThemeView.this.applyEffect();
                    if (BESettingPageThemeView.this.context != null) {
                        BESettingPageThemeView.this.applyThemeSound(this.boundAddOn.getPackageContext(), this.boundAddOn.getPackageName());
                    }
                    // Same input method code as the other lists, sent once the new theme is
                    // enabled.
                    BESettingPageThemeView.this.inputMethod.onCodeInput(-14, -1, -1, false);
                    // Rebinds the previous and tapped tiles in simpleDiyList so the marker moves.
                    BESettingPageThemeView.this.simpleDiyList.getAdapter().notifyItemChanged(previous);
                    BESettingPageThemeView.this.simpleDiyList.getAdapter().notifyItemChanged(getAdapterPosition());
                    // Uses the static keyboard switcher and input method instances, which must be
                    // set; the theme is updated, then the keyboard is reloaded.
                    KeyboardSwitcher.instance.updateKeyboardTheme();
                    LatinIME.lIme.mKeyboardSwitcher.reloadKeyboard();
                }
            }

            /**
             * Displays fallback; a failed listing of the video asset folder sets the same drawable
             * again.
             */
            public void setImageWithFallback(Context ctx, ImageView imageView, Drawable fallback) {
                imageView.setImageDrawable(fallback);
                try {
                    int videoCount = ctx.getAssets().list("video").length;
                } catch (IOException e) {
                    imageView.setImageDrawable(fallback);
                }
            }
        }

        /**
         * Tile width is the stored screenWidth divided by 3.25 and height is the width divided by
         * 1.52; for a 1080 screen that gives 332 by 218.
         */
        private View createItemView(int layoutId) {
            View view = this.inflater.inflate(layoutId, null, true);
            int width = (int) (((double) SharedPrefs.getIntWithDefault(BESettingPageThemeView.this.context, "screenWidth", 720)) / 3.25d);
            view.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (((double) width) / 1.52d)));
            return view;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout for every tile, shared with the other two adapters.
            return new DiyViewHolder(createItemView(R.layout.be_setting_page_select_theme_view_item));
        }

        /**
         * Binds simpleDiyThemes at the given position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((DiyViewHolder) viewHolder).bind(BESettingPageThemeView.this.simpleDiyThemes.get(position), this.requestManager, position);
        }

        /**
         * Item count follows simpleDiyThemes, which is empty when no descriptions or no slots were
         * found.
         */
        @Override
        public int getItemCount() {
            return BESettingPageThemeView.this.simpleDiyThemes == null ? 0 : BESettingPageThemeView.this.simpleDiyThemes.size();
        }
    }
}
