/*
 * Lists the keyboard themes known to KeyboardThemeManager in a two-column grid of titled sections,
 * and applies a theme when the user confirms it in a preview dialog. onCreate sets up the shared
 * KeyboardThemeManager singleton. onViewCreated then builds the RecyclerView and adapter and takes
 * the host activity as a PlaybackControl. onStart runs rebuildSections, which needs both the
 * adapter and the manager to exist already. The fragment is the adapter's selection listener, so
 * bindThemeItem receives a group and a theme. It builds a ThemeApplyDialog and, on apply, makes
 * that theme the single entry in themeState.enabledIds, writes its effect, animation, font and
 * sound settings to preferences, and calls the host's play2.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOnsFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.BaseFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.expandable.ExpandableAdapter;
import com.google.gson.Gson;

import app.listeners.PlaybackControl;
import app.listeners.ScrollThresholdListener;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalThemeFragment extends BaseFragment implements ExpandableAdapter.ExpandableSelectionListener<ThemeAddOnGroup, BEKeyboardThemeAddOn> {

    private static final String TAG = "LocalThemeFragment";
    /**
     * Shared singleton assigned in onCreate. Its enabledIds set is the selection read and
     * rewritten by the grid, selectTheme and the apply dialog, and installedThemes is the source
     * list for every section.
     */
    public KeyboardThemeManager themeState;
    /**
     * Host activity cast in onViewCreated. play2 is called after a theme change, and pause and
     * release are called when the scroll listener fires.
     */
    public PlaybackControl themeHost;
    public ThemeListAdapter adapter;
    /**
     * Group list handed to the adapter. It is cleared and refilled on every rebuildSections call,
     * not appended to.
     */
    private List<ThemeAddOnGroup> sections = new ArrayList<>();
    /**
     * Per-section bucket lists, cleared and refilled by rebuildSections. selectTheme refills
     * diyThemes on its own.
     */
    private final List<BEKeyboardThemeAddOn> defaultThemes = new ArrayList<>();
    private final List<BEKeyboardThemeAddOn> installedThemes = new ArrayList<>();
    private final List<BEKeyboardThemeAddOn> downloadedThemes = new ArrayList<>();
    private final List<BEKeyboardThemeAddOn> diyThemes = new ArrayList<>();

    /**
     * Reloads the enabled ids from the factory and sorts every installed theme into one bucket.
     * Themes from this app's package with an empty themeType are defaults, "simple_diy" ones are
     * skipped, and any other type is DIY. Themes from other packages go to installed when from is
     * "" and to downloaded otherwise. Sections are added in a fixed order: installed, downloaded
     * and DIY (each only when non-empty), an "Ads" group, then defaults, which is added even when
     * empty. For example, one external theme with from "" plus two bundled defaults gives three
     * sections: installed, Ads, default.
     */
    private void rebuildSections() {
        // Copies the persisted selection from the factory into the shared set so the grid
        // highlights what is actually enabled.
        themeState.enabledIds.clear();
        themeState.enabledIds.addAll(KeyboardThemeManager.addOnsFactory.getEnabledIds());
        List<BEKeyboardThemeAddOn> addOns = themeState.installedThemes;
        sections.clear();
        defaultThemes.clear();
        installedThemes.clear();
        downloadedThemes.clear();
        diyThemes.clear();
        for (BEKeyboardThemeAddOn addOn : addOns) {
            final List<BEKeyboardThemeAddOn> target;
            // getActivity() must be attached here; the only shown caller is onStart.
            if (getActivity().getPackageName().equals(addOn.getPackageName())) {
                if (addOn.themeType.equals("")) {
                    target = defaultThemes;
                } else if (addOn.themeType.equals("simple_diy")) {
                    continue;
                } else {
                    target = diyThemes;
                }
            } else {
                target = addOn.from.equals("") ? installedThemes : downloadedThemes;
            }
            target.add(addOn);
        }
        if (installedThemes.size() > 0)
            sections.add(new ThemeAddOnGroup(getString(R.string.installed_themes), installedThemes));
        if (downloadedThemes.size() > 0)
            sections.add(new ThemeAddOnGroup(getString(R.string.downloaded_themes), downloadedThemes));
        if (diyThemes.size() > 0)
            sections.add(new ThemeAddOnGroup(getString(R.string.diy_themes), diyThemes));
        // Placeholder group with no items. It always sits between the DIY and default sections.
        sections.add(new ThemeAddOnGroup("Ads", new ArrayList<>()));
        sections.add(new ThemeAddOnGroup(getString(R.string.default_themes), defaultThemes));
        adapter.setEnabledIds(themeState.enabledIds);
        adapter.setItems(sections);
    }

    public AddOnsFactory<BEKeyboardThemeAddOn> getThemeFactory() {
        return MyKeyboardApplication.getKeyboardThemeFactory(getActivity());
    }

    /**
     * Refills diyThemes with every theme from the given activity's package whose themeType is
     * non-empty, then refreshes the adapter. Unlike rebuildSections, this also includes
     * "simple_diy" themes. If cs is not already enabled, it becomes the only enabled id, is
     * persisted through the factory, and the host's play2 is called; if it is already enabled,
     * only the refresh happens.
     */
    public void selectTheme(Activity context, CharSequence cs) {
        diyThemes.clear();
        for (BEKeyboardThemeAddOn addOn : themeState.installedThemes) {
            if (context.getPackageName().equals(addOn.getPackageName())) {
                if (!addOn.themeType.equals("")) {
                    diyThemes.add(addOn);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (!themeState.enabledIds.contains(cs)) {
            themeState.enabledIds.clear();
            themeState.enabledIds.add(cs);
            KeyboardThemeManager.addOnsFactory.setAddOnEnabled(cs, true);
            adapter.setEnabledIds(themeState.enabledIds);
            themeHost.play2();
        }
    }

    @Override
    public void bindThemeItem(ThemeAddOnGroup ag, BEKeyboardThemeAddOn bekTheme) {
        // Captured by the apply listener below, so it reflects the selection at the moment the
        // dialog was opened.
        boolean enabled = themeState.enabledIds.contains(bekTheme.getId());
        // A default-section item is recognised by comparing the group title with the same
        // default_themes string rebuildSections uses to name that group.
        boolean isDefault = ag.getGroupName().equals(getContext().getResources().getString(R.string.default_themes));

        // Returns before any dialog is built when ListUtils.isAvailable reports false for the
        // activity.
        if (!ListUtils.isAvailable(getActivity())) {
            return;
        }
        boolean animOrGif = false;
        String imgPath = "";
        String gifPath = "";
        String themeName = "";
        Drawable previewDrawable = null;
        String from = bekTheme.from;
        // There are three preview cases: sdcard themes, themes in other installed packages, and
        // themes bundled in this app.
        if (from != null && from.equals("sdcard")) {
            String bekPluginPackageName = bekTheme.mPackageName;
            // For this app's own sdcard themes the folder comes from previewThumb. For example,
            // "/t/a/thumb.png" gives "/t/a/", so imgPath is "/t/a/DiyBg.jpg", and gifPath is
            // "/t/a/DiyPreview.gif" when isGifBg is set. If previewThumb has no "/", lastIndexOf
            // gives -1, the folder becomes "", and imgPath is just "DiyBg.jpg".
            if (bekPluginPackageName != null && bekPluginPackageName.equals(getContext().getPackageName())) {
                String path = bekTheme.previewThumb;
                animOrGif = bekTheme.isGifBg;
                path = path.substring(0, path.lastIndexOf("/") + 1);
                imgPath = path + "DiyBg.jpg";
                if (animOrGif)
                    gifPath = path + "DiyPreview.gif";

                themeName = bekTheme.mName.toString();
            } else {
                // sdcard themes from other packages use previewThumb directly as the image path.
                themeName = bekTheme.mName.toString();
                imgPath = bekTheme.previewThumb;
            }
        } else {
            String bekPluginPackageName = bekTheme.mPackageName;
            // Also reached when from is null, since only the "sdcard" value selects the branch
            // above.
            if (bekPluginPackageName == null || !bekPluginPackageName.equals(getContext().getPackageName())) {
                // theme from another package
                Context packageContext = bekTheme.getPackageContext();
                // imgPath is set to the literal "apk" and no GIF path is given; the preview is
                // supplied as previewDrawable instead.
                imgPath = "apk";
                gifPath = "";
                themeName = bekTheme.mName.toString();
                // getIdentifier returns 0 when the theme package has no such drawable.
                int previewResourceId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
                int animPreviewResourceId = packageContext.getResources().getIdentifier("keyboard_theme_preview_anim", "drawable", packageContext.getPackageName());
                // The animated preview is only tried when a static one exists. A GifDrawable
                // failure is swallowed and leaves previewDrawable null, so the static drawable is
                // used instead.
                if (previewResourceId != 0) {
                    if (animPreviewResourceId != 0) {
                        try {
                            previewDrawable = new GifDrawable(packageContext.getResources(), animPreviewResourceId);
                        } catch (Exception ignored) {
                        }
                    }
                    if (previewDrawable == null) {
                        previewDrawable = ContextCompat.getDrawable(packageContext, previewResourceId);
                    }
                }
            } else {
                // theme bundled in this app
                imgPath = "";
                gifPath = "";
                // Bundled themes show the app_name1 string as their name rather than mName.
                themeName = getActivity().getResources().getString(R.string.app_name1);
                previewDrawable = AppUtils.getThemeThumbnail(bekTheme, getContext());

            }
        }

        ThemeApplyDialog applyDialog = new ThemeApplyDialog(getActivity(), imgPath, gifPath,
                isDefault, animOrGif, R.drawable.theme_placeholder, previewDrawable);
        applyDialog.setThemeName(themeName);
        applyDialog.setDialogShown(enabled);
        applyDialog.setApplyListener(new ThemeApplyDialog.ApplyListener() {
            @Override
            public void onAction(ThemeApplyDialog dialog) {
                // When the static ThemeApplyDialog.sDialogShown flag is set, the listener only
                // shows a toast and changes nothing.
                if (ThemeApplyDialog.sDialogShown) {
                    Toast.makeText(getContext(), "Already Applied...!", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is written when the theme was already enabled as the dialog opened.
                    if (!enabled) {
                        // Install current theme
                        SharedPrefs.putBoolean2(getContext(), "isSwipeColorExternal", false);

                        // Clearing first keeps exactly one enabled theme id. The id is persisted
                        // through the factory before any preference writes, so it stays changed
                        // even if the sdcard block below fails.
                        themeState.enabledIds.clear();
                        themeState.enabledIds.add(bekTheme.getId());
                        KeyboardThemeManager.addOnsFactory.setAddOnEnabled(bekTheme.getId(), true);
                        adapter.setEnabledIds(themeState.enabledIds);

                        // The sdcard branch memory-maps the resources file in themePath, decodes
                        // it with the platform default charset, and parses it into an AThemeSdCard
                        // kept in KeyboardStorage.sdCardTheme. Any exception in this block
                        // (missing file, bad JSON, null field) is logged and skips the remaining
                        // preference writes.
                        if (bekTheme.from.equals("sdcard")) {
                            try {

                                String path = bekTheme.themePath;

                                File file = new File(path + KeyboardStorage.resourcesFileName);
                                FileInputStream fileInputStream = new FileInputStream(file);
                                FileChannel channel = fileInputStream.getChannel();
                                MappedByteBuffer buf = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                                String data = Charset.defaultCharset().decode(buf).toString();
                                fileInputStream.close();

                                // The JSONObject round-trip rejects malformed text before Gson
                                // maps the fields.
                                JSONObject object = new JSONObject(data);

                                Gson gson = new Gson();
                                AThemeSdCard sTheme = gson.fromJson(object.toString(), AThemeSdCard.class);
                                KeyboardStorage.sdCardTheme = sTheme;

                                // A bare file name (non-empty, no "/") is resolved inside the
                                // theme folder. For example, "tap.json" with themePath "/t" gives
                                // "/t/tap.json", which is stored only if the file exists;
                                // otherwise "" is stored. An empty value or one containing "/" is
                                // stored unchanged. A null effect_path throws here and ends the
                                // block.
                                String effect_path = sTheme.effect_path;
                                String specialEffect = null;
                                if (!effect_path.equals("") && !effect_path.contains("/")) {
                                    String s = effect_path;
                                    s = path + "/" + s;
                                    File f = new File(s);
                                    if (f.exists()) {
                                        specialEffect = s;
                                        PrefsHelper.setKeyboardThemeClickOldEffectId(getContext(), specialEffect, bekTheme.mId.toString());
                                        SharedPrefs.putString2(getContext(), "effect_path", specialEffect);
                                    } else {
                                        PrefsHelper.setKeyboardThemeClickOldEffectId(getContext(), "", bekTheme.mId.toString());
                                        SharedPrefs.putString2(getContext(), "effect_path", "");
                                    }
                                } else {
                                    specialEffect = effect_path;
                                    PrefsHelper.setKeyboardThemeClickOldEffectId(getContext(), specialEffect, bekTheme.mId.toString());
                                    SharedPrefs.putString2(getContext(), "effect_path", effect_path);
                                }

                                // The new-effect, animation, falling, sparkle, font and sound
                                // values are stored exactly as read, both globally and per theme
                                // keyed by mId.
                                String effect_new_path = sTheme.effect_new_path;
                                specialEffect = effect_new_path;
                                SharedPrefs.putString2(getContext(), "effect_new_path", effect_new_path);
                                PrefsHelper.setKeyboardThemeClickNewEffectId(getContext(), specialEffect, bekTheme.mId.toString());

                                String animation_path = sTheme.animation_path;
                                SharedPrefs.putString2(getContext(), "animation_path", animation_path);
                                PrefsHelper.setKeyboardThemeAnimId(getContext(), animation_path, bekTheme.mId.toString());

                                String falling_path = sTheme.falling_path;
                                SharedPrefs.putString2(getContext(), "falling_path", falling_path);
                                PrefsHelper.setKeyboardThemeFallingId(getContext(), falling_path, bekTheme.mId.toString());

                                String sparkle_path = sTheme.sparkle_path;
                                SharedPrefs.putString2(getContext(), "sparkle_path", sparkle_path);
                                PrefsHelper.setKeyboardThemeSparkleId(getContext(), sparkle_path, bekTheme.mId.toString());
                                PrefsHelper.setKeyboardThemeClickFontId(getContext(), sTheme.fontStyle, bekTheme.mId.toString());

                                PrefsHelper.setKeyboardThemeClickSoundId(getContext(), sTheme.soundPath, bekTheme.mId.toString());
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                                // The key-press volume comes from the theme file; commit writes it
                                // synchronously.
                                sp.edit().putFloat("pref_keypress_sound_volume", sTheme.SoundVolume).commit();

                                // A null soundPath leaves sound_on and the sound style as they
                                // were. "" turns sound off with an empty style, and any other
                                // value turns it on with "default_system_sound".
                                if (sTheme.soundPath != null) {
                                    if (sTheme.soundPath.equals("")) {
                                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                                .edit()
                                                .putBoolean("sound_on",
                                                        false)
                                                .commit();
                                        PrefsHelper.setCurrentSoundStyle(getContext(), "");
                                    } else {
                                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                                .edit()
                                                .putBoolean("sound_on",
                                                        true)
                                                .commit();
                                        PrefsHelper.setCurrentSoundStyle(getContext(), "default_system_sound");

                                    }
                                }
                            } catch (Exception s) {
                                Log.v("asd", s.getMessage());
                            }
                        } else {
                            // theme not loaded from sdcard
                            // SET NORMAL SOUND VALUE
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                            // Non-sdcard themes always get a fixed volume of 0.3. sound_on follows
                            // whether a click sound id was saved earlier for this theme id.
                            sp.edit().putFloat("pref_keypress_sound_volume", 0.3f).commit();

                            if (PrefsHelper.getKeyboardThemeClickSoundId(getContext(), bekTheme.getId().toString()).equals("")) {
                                PreferenceManager.getDefaultSharedPreferences(getContext())
                                        .edit()
                                        .putBoolean("sound_on",
                                                false)
                                        .commit();
                                PrefsHelper.setCurrentSoundStyle(getContext(), "");
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(getContext())
                                        .edit()
                                        .putBoolean("sound_on",
                                                true)
                                        .commit();
                                PrefsHelper.setCurrentSoundStyle(getContext(), "default_system_sound");

                            }

                            // For a theme in another package, a raw "effect" resource marks the
                            // new effect as "apk effect". A raw keyboard_theme_sound resource sets
                            // the sound style through the theme package's context.
                            if (!getContext().getPackageName().equals(bekTheme.getPackageName())) {
                                Context mContext = bekTheme.getPackageContext();
                                if (mContext != null) {
                                    int previewResourceId = mContext.getResources().getIdentifier("effect", "raw", mContext.getPackageName());
                                    if (previewResourceId != 0)
                                        PrefsHelper.setKeyboardThemeClickNewEffectId(getContext(), "apk effect", bekTheme.mId.toString());
                                }
                                int soundResourceId = mContext.getResources().getIdentifier("keyboard_theme_sound", "raw", mContext.getPackageName());
                                if (soundResourceId != 0) {
                                    PrefsHelper.setCurrentSoundStyle(mContext, "default_system_sound");
                                }
                            }

                            // Restores the old effect saved earlier for this theme id as the
                            // active effect_path.
                            String effect_path = PrefsHelper.getKeyboardThemeClickOldEffectId(getContext(), bekTheme.mId.toString());
                            SharedPrefs.putString2(getContext(), "effect_path", effect_path);
                        }

                        if (getActivity() != null) {
                            // Runs for both branches and can switch sound back on and change the
                            // sound package after the writes above.
                            applyThemeSound(bekTheme.getPackageContext(), bekTheme.getPackageName());
                        }
                        themeHost.play2();
                        if (getActivity() != null) {
                            bekTheme.getPackageName().equals(getActivity().getPackageName());
                        }
                    }
                }
            }
        });

        // Cancelling closes without any change.
        applyDialog.setCancelListener(new ThemeApplyDialog.CancelListener() {
            @Override
            public void onAction(ThemeApplyDialog dialog) {
            }
        });
        applyDialog.showDialog(enabled, false);
    }

    @Override
    public void onGroupClick(ThemeAddOnGroup group) {

    }

    @Override
    public boolean onGroupLongClick(ThemeAddOnGroup group) {
        return false;
    }

    @Override
    public boolean onGroupToggle(ThemeAddOnGroup group, boolean collapsed) {
        return false;
    }

    /**
     * Looks up a keyboard_theme_sound_name string in packageName through ctx's resources, so ctx
     * should belong to that package; the caller passes the theme's package context. If the string
     * is missing or empty, the sound package falls back to this app. Otherwise the theme's package
     * is used and the sound setting is turned on with apply, which writes asynchronously.
     * getActivity() must be attached, which the caller checks first.
     */
    public void applyThemeSound(Context ctx, String packageName) {
        int soundResourceId = ctx.getResources().getIdentifier("keyboard_theme_sound_name", "string", packageName);
        String soundPackage = null;
        if (soundResourceId == 0 || TextUtils.isEmpty(ctx.getString(soundResourceId))) {
            soundPackage = getActivity().getPackageName();
        } else {
            soundPackage = packageName;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(getString(R.string.settings_key_sound_on), true);
            editor.apply();
        }
        PrefsHelper.setCurrentSoundPackage(getActivity(), soundPackage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before getInstance, and both before onStart, because rebuildSections
        // reads themeState.
        KeyboardThemeManager.init(getContext());
        themeState = KeyboardThemeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.be_melons_fragment_local_theme, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters the adapter's package-removed receiver. Any exception, such as the
            // receiver not being registered or the activity already being gone, is swallowed.
            if (adapter != null && adapter.packageRemovedReceiver != null)
                getActivity().unregisterReceiver(adapter.packageRemovedReceiver);
        } catch (
                Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start so that themes installed or removed while the fragment was hidden
        // show up.
        rebuildSections();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must implement PlaybackControl, or this cast throws
        // ClassCastException.
        themeHost = (PlaybackControl) getActivity();
        Context ctx = getActivity().getApplicationContext();
        RecyclerView rv = view.findViewById(R.id.rv_themes);
        rv.setHasFixedSize(false);
        // The span lookup reads the adapter field when layout happens, after it is assigned below.
        // Items with view type 134217728 take one of the two columns, and type 268435456 fills the
        // whole row.
        GridLayoutManager glm = new GridLayoutManager(ctx, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // span count per view type
                int type = adapter.getItemViewType(position);
                if (type == 134217728) {
                    return 1;
                }
                return type == 268435456 ? 2 : 0;
            }
        });
        rv.setLayoutManager(glm);
        adapter = new ThemeListAdapter(getActivity());
        adapter.setSelectionListener(this);
        rv.setAdapter(adapter);
        // Once the listener's scroll threshold is reached, the host's playback is paused and
        // released.
        rv.addOnScrollListener(new ScrollThresholdListener() {
            @Override
            public void onScrollThresholdReached() {

                themeHost.pause();
                themeHost.release();
            }
        });
    }

}
