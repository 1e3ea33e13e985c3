/*
 * Builds the list of keyboard themes and tracks the enabled one. loadAddOns first lets the
 * superclass read the XML and package themes and picks the first theme of this app's own package
 * as fallback. It then adds a theme for each qualifying folder under the downloaded and DIY paths
 * and for each installed simple DIY description, all reusing the fallback's style resource.
 * getEnabledAddOn also caches the resources.json of a file theme in KeyboardStorage.sdCardTheme
 * and reads it again only when a different folder is enabled.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.google.gson.Gson;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOnsFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.KeyboardViewBuilder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The keyboard themes: the built-in ones of res/xml/keyboard_themes.xml, theme packages, themes
 * downloaded and unzipped under KeyboardStorage.getThemePath(), DIY themes under
 * KeyboardStorage.getDefaultThemePath() and the simple DIY slots. One theme is enabled.
 */
public class BEKeyboardThemeFactory extends AddOnsFactory.SingleAddOnsFactory<BEKeyboardThemeAddOn> {

    private BEKeyboardThemeAddOn mFallbackTheme;
    private String mSdCardThemePath;

    public BEKeyboardThemeFactory(Context context) {
        super(context, "ASK_KT", "com.sticker.keyboard.plugin.new.KEYBOARD_THEME",
                "com.sticker.melons.keyboard.theme.KEYBOARD_THEME", "KeyboardThemes", "KeyboardTheme",
                "theme_", R.xml.keyboard_themes, 0, true);
    }

    @Override
    public BEKeyboardThemeAddOn createConcreteAddOn(Context askContext, Context packageContext, CharSequence prefId,
                                                    CharSequence name, CharSequence packageName, boolean externalPack,
                                                    int sortIndex, AttributeSet attrs) {
        // themeRes is mandatory: an entry without it aborts with a RuntimeException naming the
        // theme id, while sound and dynamic background default to 0 and the font to "".
        int themeRes = attrs.getAttributeResourceValue(null, "themeRes", 0);
        if (themeRes == 0) {
            throw new RuntimeException("Missing themeRes for keyboard theme " + prefId);
        }
        String font = attrs.getAttributeValue(null, "themeFont");
        return new BEKeyboardThemeAddOn(askContext, packageContext, prefId, name, themeRes,
                attrs.getAttributeResourceValue(null, "themeSound", 0),
                attrs.getAttributeResourceValue(null, "dynamicBackground", 0),
                font == null ? "" : font, false, attrs.getAttributeValue(null, "description"), sortIndex);
    }

    @Override
    public void loadAddOns() {
        super.loadAddOns();
        // Reset before the search so a reload never keeps a fallback from an earlier list.
        mFallbackTheme = null;
        for (BEKeyboardThemeAddOn addOn : mAddOns) {
            // The first add-on of this app's own package becomes the fallback, in the order the
            // superclass left mAddOns.
            if (addOn.getPackageName().equals(mContext.getPackageName())) {
                mFallbackTheme = addOn;
                break;
            }
        }
        // Every folder and simple DIY theme borrows the fallback's theme resource, so without one
        // the list keeps only the XML and package themes.
        if (mFallbackTheme == null) {
            return;
        }
        addFolderThemes(KeyboardStorage.getThemePath(), false);
        addFolderThemes(KeyboardStorage.getDefaultThemePath(), true);
        try {
            for (BEInstalledThemeDescription description : CustomThemeManager2.getInstance().getInstalledDescriptions()) {
                if (description != null) {
                    addSimpleDiyInList(description.simple_id);
                }
            }
        } catch (IllegalStateException notReady) {
            // the simple DIY slots are not loaded yet; CustomThemeManager adds each saved one
        }
    }

    public void loadAllAddOn() {
        loadAddOns();
    }

    /** The built-in default theme; every other theme falls back to its styles. */
    public BEKeyboardThemeAddOn getFallbackTheme() {
        // Loads the whole list lazily on first use; the result stays null after loading if this
        // app provides no theme of its own.
        if (mFallbackTheme == null) {
            loadAddOns();
        }
        return mFallbackTheme;
    }

    /** A theme from files also gets its resources.json read into KeyboardStorage.sdCardTheme, which the keyboard reads. */
    @Override
    public BEKeyboardThemeAddOn getEnabledAddOn() {
        BEKeyboardThemeAddOn addOn = super.getEnabledAddOn();
        // Reads again only for file themes ("sdcard"), and only when nothing is cached or another
        // folder is enabled: enabling folder A and then B reads B once, and a second call with B
        // reads nothing.
        if (addOn != null && addOn.from.equals("sdcard")
                && (KeyboardStorage.sdCardTheme == null || !addOn.themePath.equals(mSdCardThemePath))) {
            KeyboardStorage.sdCardTheme = readSdCardTheme(addOn.themePath);
            mSdCardThemePath = addOn.themePath;
        }
        return addOn;
    }

    /** Registers a theme just unzipped into KeyboardStorage.getThemePath()/themeKey. */
    public void AddDownloadedTheme(String themeKey) {
        // Called only for its side effect of loading the list and the fallback before the folder
        // theme is built.
        getFallbackTheme();
        // The folder must already hold resources.json; otherwise createFolderTheme gives null.
        addAddOn(createFolderTheme(new File(KeyboardStorage.getThemePath(), themeKey), false));
    }

    @Override
    public void addSimpleDiyInList(String simpleId) {
        // A duplicate id is ignored, and nothing is added before a fallback theme exists.
        if (mAddOnsById.containsKey(simpleId) || getFallbackTheme() == null) {
            return;
        }
        CustomThemeManager2 manager = CustomThemeManager2.getInstance();
        for (BEInstalledThemeDescription description : manager.getInstalledDescriptions()) {
            if (description != null && simpleId.equals(description.simple_id)) {
                // The sort index is one past the current count, so each new theme sorts after
                // those already listed.
                BEKeyboardThemeAddOn addOn = new BEKeyboardThemeAddOn(mContext, mContext, simpleId, description.name,
                        getFallbackTheme().getThemeResId(), 0, 0, "", false, "", mAddOns.size() + 1);
                addOn.from = "simple_diy";
                addOn.themeType = "simple_diy";
                addOn.itd = description;
                // Key skins and colours are built once from the description here, not read from
                // files.
                addOn.keyboardThemeResources = new KeyboardViewBuilder(mContext).buildResources(description);
                addAddOn(addOn);
                return;
            }
        }
    }

    private void addFolderThemes(String path, boolean diy) {
        // A null path, or a path that is missing, not a directory or unreadable, gives no folders
        // and adds nothing.
        File[] folders = path == null ? null : new File(path).listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Only sub-folders holding a resources.json count as themes; loose files are skipped.
            if (folder.isDirectory() && new File(folder, "resources.json").exists()) {
                addAddOn(createFolderTheme(folder, diy));
            }
        }
    }

    /** A theme whose pictures and resources.json sit in a folder; it takes its styles from the fallback theme. */
    private BEKeyboardThemeAddOn createFolderTheme(File folder, boolean diy) {
        if (!new File(folder, "resources.json").exists() || mFallbackTheme == null) {
            return null;
        }
        String name = folder.getName();
        BEKeyboardThemeAddOn addOn = new BEKeyboardThemeAddOn(mContext, mContext, name, name,
                mFallbackTheme.getThemeResId(), 0, 0, "", false, "", mAddOns.size() + 1);
        addOn.from = "sdcard";
        addOn.themePath = folder.getAbsolutePath();
        addOn.isGifBg = new File(folder, "DiySmallPreview.gif").exists();
        String themeType = "";
        try {
            // A missing or malformed resources.json, or one without themeType, leaves the type
            // empty.
            themeType = new JSONObject(readFile(new File(folder, "resources.json"))).optString("themeType", "");
        } catch (Exception ignored) {
        }
        if (diy) {
            // DIY folders default their type to "diy" and always use DiyBg.jpg as preview, whether
            // or not that file exists.
            addOn.themeType = themeType.equals("") ? "diy" : themeType;
            addOn.previewThumb = new File(folder, "DiyBg.jpg").getAbsolutePath();
        } else {
            addOn.mPackageName = "";
            addOn.themeType = themeType;
            // The first file whose name starts with "preview." becomes the thumbnail, whatever its
            // extension; list() has no set order, so with several such files any one may be
            // picked.
            String[] previews = folder.list((dir, file) -> file.startsWith("preview."));
            addOn.previewThumb = previews != null && previews.length > 0 ? new File(folder, previews[0]).getAbsolutePath() : "";
        }
        return addOn;
    }

    private static AThemeSdCard readSdCardTheme(String themePath) {
        try {
            // Only an IOException gives null; a Gson parse error is not caught here and reaches
            // the caller.
            return new Gson().fromJson(readFile(new File(themePath + KeyboardStorage.resourcesFileName)), AThemeSdCard.class);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Reads the whole file into memory as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
