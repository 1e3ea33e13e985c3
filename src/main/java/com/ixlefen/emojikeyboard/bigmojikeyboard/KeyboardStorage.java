/*
 * Lays out the app's working folder tree on external storage and remembers where each folder is.
 * The constructor picks a root with getStorageRoot and creates each subfolder under
 * StickerEmojiData if it is missing. It writes each path into default SharedPreferences under a
 * key starting with "T" and fills the matching static field. The static getters read those stored
 * keys first and fall back to the fields, so paths saved in an earlier launch are available before
 * the constructor runs again. The class also builds pressed/normal key drawables and a fixed
 * package list.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.NinePatchUtils;

import java.io.File;
import java.util.ArrayList;

public class KeyboardStorage {
    public static String defaultThemeFolder;
    public static String rootFolderName = "StickerEmojiData";
    /**
     * Shared by every getter. The static initializer fills it from the application instance, and
     * the constructor replaces it with the preferences for its own context.
     */
    public static SharedPreferences prefs;

    static {
        // Runs on class load so the static getters work before any instance exists. prefs has no
        // initializer, so it is still null here and ensurePrefs fills it.
        ensurePrefs();
    }

    /**
     * One editor collects every put in the constructor; nothing is saved until the commit near its
     * end.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static String mainPath, cachePath, defaultBgPath, effectPath, effectNewPath, soundPath, themesPath, sparklesPath, fallingsPath, animationPath, fontPath;
    public static String stkCachePath, stickersPath, customStickersPath;

    /**
     * Both names start with "/", so they join cleanly onto folder paths without a trailing
     * separator. Appended to getMainPath(), which ends in "/", they would give a doubled slash.
     */
    public static String resourcesFileName = "/resources.json";
    public static String descriptionFileName = "/description.json";
    public static String defaultThemePath, themeDownloadPath, defaultThemeFilePath;
    public static String customFontPath = "";
    public static String customStkFontPath = "";
    /**
     * Holds the TextStickerFonts directory path itself, stored under "Ttext_stk_font_path" and
     * used as the fallback in getTextStickerFontPath.
     */
    public static String textStickerFontPathKey = "";
    public static String emojiStickerPath = "";
    /**
     * Holds the EmojiArt directory path and serves as the fallback in getEmojiArtPath.
     */
    public static String customStickerPathKey = "";
    public static String patternPath = "";
    public static String keysPath;
    public static boolean sdCardFlag;
    /**
     * Stays null until initBlockedPackages runs, which the constructor does as its last step.
     */
    public static ArrayList<String> blockedPackages;
    public static boolean showAdFlag = true;
    public static boolean showThemeFlag = true;
    public static boolean premiumFlag = false;
    public static String simpleWallPath;

    public static AThemeSdCard sdCardTheme;

    public static boolean migratedFlag = false;

    public KeyboardStorage(Context aContext) {
        // Replaces the statically obtained preferences with the ones for aContext; every put below
        // goes through this editor.
        prefs = PreferenceManager.getDefaultSharedPreferences(aContext);
        prefsEditor = prefs.edit();
        // The root comes from MyKeyboardApplication.mContext, not aContext. Example: on API 29
        // with external storage at /storage/emulated/0, mainPath is
        // /storage/emulated/0/Android/data/StickerEmojiData/. If getStorageRoot fails it returns
        // "", and mainPath becomes /StickerEmojiData/.
        String root = getStorageRoot(MyKeyboardApplication.mContext);
        mainPath = root + "/" + rootFolderName + "/";
        // mkdir creates only the last path segment, and its result is not checked. The path is
        // stored whether or not the folder now exists.
        if (!new File(mainPath).exists()) {
            new File(mainPath).mkdir();
        }
        // Each key written here must match the key its getter reads; otherwise that getter falls
        // back to the static field.
        prefsEditor.putString("Tmain_path", mainPath);
        // Only a file path is recorded; no file is created. It lies inside defaultThemeFolder,
        // which is created below.
        defaultBgPath = mainPath + "DiyDefaultThemeFile/Default/bg.jpg";
        prefsEditor.putString("TDiy_Default_Bg_Path", defaultBgPath);
        themesPath = mainPath + "themes";
        if (!new File(themesPath).exists()) {
            // mkdirs also creates mainPath if the mkdir above did not.
            new File(themesPath).mkdirs();
        }
        prefsEditor.putString("Ttheme_path", themesPath);
        defaultThemePath = mainPath + "DiyDefaultTheme/";
        prefsEditor.putString("TDiyDefaultTheme", defaultThemePath);

        if (!new File(defaultThemePath).exists()) {
            new File(defaultThemePath).mkdir();
        }
        // This parent must exist before its Default child is made below, because mkdir does not
        // create parents.
        defaultThemeFilePath = mainPath + "DiyDefaultThemeFile/";
        prefsEditor.putString("TDiyDefaultThemeFile", defaultThemeFilePath);

        if (!new File(defaultThemeFilePath).exists()) {
            new File(defaultThemeFilePath).mkdir();
        }
        defaultThemeFolder = defaultThemeFilePath + "Default/";
        prefsEditor.putString("TDiy_Default_folder", defaultThemeFolder);

        if (!new File(defaultThemeFolder).exists()) {
            new File(defaultThemeFolder).mkdir();
        }
        fontPath = mainPath + "font";
        prefsEditor.putString("Tfont_file_path", fontPath);

        if (!new File(fontPath).exists()) {
            new File(fontPath).mkdir();
        }
        animationPath = mainPath + "Animations";
        prefsEditor.putString("Tanimation_file_path", animationPath);

        if (!new File(animationPath).exists()) {
            new File(animationPath).mkdir();
        }
        effectPath = mainPath + "effectPack";
        prefsEditor.putString("Teffect_file_path", effectPath);

        if (!new File(effectPath).exists()) {
            new File(effectPath).mkdir();
        }
        effectNewPath = mainPath + "effectNewPack";
        prefsEditor.putString("Teffect_new_file_path", effectNewPath);

        if (!new File(effectNewPath).exists()) {
            new File(effectNewPath).mkdir();
        }
        soundPath = mainPath + "sound";
        prefsEditor.putString("Tsound_file_path", soundPath);

        if (!new File(soundPath).exists()) {
            new File(soundPath).mkdir();
        }
        sparklesPath = mainPath + "Sparkles";
        prefsEditor.putString("Tsparkle_file_path", sparklesPath);
        if (!new File(sparklesPath).exists()) {
            new File(sparklesPath).mkdir();
        }

        fallingsPath = mainPath + "Fallings";
        prefsEditor.putString("Tfalling_file_path", fallingsPath);
        if (!new File(fallingsPath).exists()) {
            new File(fallingsPath).mkdir();
        }

        // Same folder as themesPath plus a trailing "/", so the exists check normally already
        // passes.
        themeDownloadPath = themesPath + "/";
        prefsEditor.putString("TTheme_Download_Path", themeDownloadPath);
        if (!new File(themeDownloadPath).exists()) {
            new File(themeDownloadPath).mkdir();
        }

        keysPath = mainPath + "Keys/";
        prefsEditor.putString("Tkey_path", keysPath);
        if (!new File(keysPath).exists()) {
            new File(keysPath).mkdir();
        }


        // The folder is named stickers1, and getStickerPath reads it back under "TstickerPath1".
        stickersPath = mainPath + "stickers1";
        prefsEditor.putString("TstickerPath1", stickersPath);
        if (!new File(stickersPath).exists()) {
            new File(stickersPath).mkdir();
        }

        stkCachePath = mainPath + "stkCache";
        prefsEditor.putString("TstkCachePath", stkCachePath);
        if (!new File(stkCachePath).exists()) {
            new File(stkCachePath).mkdir();
        }

        customStickersPath = mainPath + "CustomStickers";
        prefsEditor.putString("TstkCustomPath", customStickersPath);
        if (!new File(customStickersPath).exists()) {
            new File(customStickersPath).mkdir();
        }

        // The leading dot hides the folder in ordinary directory listings on Unix-like systems.
        cachePath = mainPath + ".cacheImg";
        prefsEditor.putString("Tcache_path", cachePath);
        if (!new File(cachePath).exists()) {
            new File(cachePath).mkdir();
        }

        // Nested two levels below customStickersPath, e.g. .../CustomStickers/Editor_Assets/Fonts,
        // so mkdirs is needed to create Editor_Assets as well.
        customFontPath = customStickersPath + "/Editor_Assets/Fonts";
        prefsEditor.putString("Tcustom_font_path", customFontPath);
        if (!new File(customFontPath).exists()) {
            new File(customFontPath).mkdirs();
        }

        customStkFontPath = customStickersPath + "/Editor_Assets/FontsSticker";
        prefsEditor.putString("Tcustom_stk_font_path", customStkFontPath);
        if (!new File(customStkFontPath).exists()) {
            new File(customStkFontPath).mkdirs();
        }

        textStickerFontPathKey = mainPath + "TextStickerFonts";
        prefsEditor.putString("Ttext_stk_font_path", textStickerFontPathKey);
        if (!new File(textStickerFontPathKey).exists()) {
            new File(textStickerFontPathKey).mkdir();
        }

        emojiStickerPath = mainPath + "EmojiSticker";
        prefsEditor.putString("Temoji_sticker_path", emojiStickerPath);
        if (!new File(emojiStickerPath).exists()) {
            new File(emojiStickerPath).mkdir();
        }

        customStickerPathKey = mainPath + "EmojiArt";
        prefsEditor.putString("Temoji_art_path", customStickerPathKey);
        if (!new File(customStickerPathKey).exists()) {
            new File(customStickerPathKey).mkdir();
        }


        // Shares the Editor_Assets level with the font folders above; mkdirs creates any missing
        // level.
        patternPath = customStickersPath + "/Editor_Assets/Background_Patterns";
        prefsEditor.putString("Tpattern_path", patternPath);
        if (!new File(patternPath).exists()) {
            new File(patternPath).mkdirs();
        }
        // Two new levels, Wallpapers and Simple, so mkdirs rather than mkdir.
        simpleWallPath = mainPath + "Wallpapers/Simple";
        prefsEditor.putString("Tsimple_wall_path", simpleWallPath);
        if (!new File(simpleWallPath).exists()) {
            new File(simpleWallPath).mkdirs();
        }

        // commit writes all the path entries synchronously, so the getters see them as soon as the
        // constructor returns.
        prefsEditor.commit();
        prefsEditor.apply();
        // Each construction replaces the package list with a fresh one.
        initBlockedPackages();
    }

    /**
     * Like every getter below, this returns the saved value, or the static field if nothing is
     * saved. The field is null or "" when the constructor has not run in this process and no value
     * was saved earlier.
     */
    public static String getCustomStickerPath() {
        ensurePrefs();
        return prefs.getString("TstkCustomPath", customStickersPath);
    }

    public static String getTextStickerFontPath() {
        ensurePrefs();
        return prefs.getString("Ttext_stk_font_path", textStickerFontPathKey);
    }

    public static String getThemePath() {
        ensurePrefs();
        return prefs.getString("Ttheme_path", themesPath);
    }


    /**
     * Builds a new list of 16 fixed package names in this order; any earlier list is discarded.
     */
    public static void initBlockedPackages() {
        blockedPackages = new ArrayList<>();
        blockedPackages.add("com.facebook.katana");
        blockedPackages.add("com.google.android.talk");
        blockedPackages.add("com.tencent.mm");
        blockedPackages.add("com.viber.voip");
        blockedPackages.add("jp.naver.line.android");
        blockedPackages.add("com.bsb.hike");
        blockedPackages.add("com.bbm");
        blockedPackages.add("com.hike.chat.stickers");
        blockedPackages.add("com.google.android.gm");
        blockedPackages.add("org.telegram.messenger");
        blockedPackages.add("com.facebook.orca");
        blockedPackages.add("com.instagram.android");
        blockedPackages.add("com.whatsapp");
        blockedPackages.add("com.whatsapp.w4b"); // Whatsapp business
        blockedPackages.add("com.gbwhatsapp");
        blockedPackages.add("com.blueWAplus"); // BlueWhatsapp
    }

    /**
     * Fetches default preferences from the application instance only while prefs is null, so
     * preferences set by the constructor are kept. Any exception is caught, and prefs stays as it
     * was.
     */
    private static void ensurePrefs() {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getIntance());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns true when the key has never been written; nothing in this class writes it.
     */
    public static boolean isShowAdThumb() {
        ensurePrefs();
        return prefs.getBoolean("isShowAdThumb", true);
    }

    /**
     * Both drawables must be BitmapDrawable, or the casts throw ClassCastException. Each bitmap is
     * turned into a nine-patch by NinePatchUtils under the asset name given.
     */
    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable pressed) {
        BitmapDrawable normalBtnDrawable = (BitmapDrawable) normal;
        Bitmap normalBtnBitmap = normalBtnDrawable.getBitmap();
        NinePatchDrawable normalNpDrawable = NinePatchUtils.createNinePatchDrawable(context.getResources(), normalBtnBitmap,
                "key_unpresed.9.png");

        BitmapDrawable pressedBtnDrawable = (BitmapDrawable) pressed;
        Bitmap pressedBtnBitmap = pressedBtnDrawable.getBitmap();
        NinePatchDrawable pressedNpDrawable = NinePatchUtils.createNinePatchDrawable(context.getResources(), pressedBtnBitmap,
                "key_presed.9.png");

        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come first: StateListDrawable uses the first matching entry, and
        // the empty state array below matches every state, so in the reverse order the pressed
        // look would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedNpDrawable);
        states.addState(new int[]{}, normalNpDrawable);

        return states;
    }

    /**
     * The environment variable wins when set. For example, if EXTERNAL_STORAGE is unset, this
     * returns new File(path) unchanged.
     */
    public static File resolveEnvFile(String environment, String path) {
        String envPath = System.getenv(environment);
        if (envPath == null) {
            return new File(path);
        }
        return new File(envPath);
    }

    /**
     * Up to API 29 the root is the shared external storage plus /Android/data. From API 30 it is
     * the app's own external Download folder. Any exception yields "".
     */
    public static String getStorageRoot(Context context) {
        try {
            if (Build.VERSION.SDK_INT <= 29) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (path != null && path.length() >= 1) {
                    return path + "/" + "Android/data";
                } else {
                    // Used only when the shared path is empty. getExternalFilesDir returns null
                    // when storage is unavailable; the getAbsolutePath call then throws, and the
                    // catch turns that into "".
                    File fallback = context.getExternalFilesDir(null);
                    return fallback.getAbsolutePath();
                }
            } else {
                // On API 30 and above, the whole tree lives inside the app-specific external files
                // area.
                File fallback = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                return fallback.getAbsolutePath();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike getStorageRoot, this has no catch, so a null directory from getExternalFilesDir
     * throws to the caller.
     */
    public static String getDcimPath(Context context) {
        if (Build.VERSION.SDK_INT <= 29) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            if (path != null && path.length() >= 1) {
                return path;
            } else {
                File fallback = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                return fallback.getAbsolutePath();
            }
        } else {
            File file;
            String rawExternalStorage = KeyboardStorage.resolveEnvFile("EXTERNAL_STORAGE",
                    "/storage/emulated/0/" + Environment.DIRECTORY_DCIM).getAbsolutePath();
            if (rawExternalStorage.contains("sdcard")) {
                new File("/storage/emulated/0/" + Environment.DIRECTORY_DCIM);
            }
            // On API 30 and above, the returned path is always the public DCIM directory from
            // Environment.
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

            return file.getAbsolutePath();
        }
    }

    public static String getDefaultThemePath() {
        ensurePrefs();
        return prefs.getString("TDiyDefaultTheme", defaultThemePath);
    }

    public static String getDefaultThemeFilePath() {
        ensurePrefs();
        return prefs.getString("TDiyDefaultThemeFile", defaultThemeFilePath);
    }

    public static String getDefaultBgPath() {
        ensurePrefs();
        return prefs.getString("TDiy_Default_Bg_Path", defaultBgPath);
    }

    public static String getDefaultThemeFolder() {
        ensurePrefs();
        return prefs.getString("TDiy_Default_folder", defaultThemeFolder);
    }

    /**
     * This value ends in "/", while getThemePath returns the same folder without it.
     */
    public static String getThemeDownloadPath() {
        ensurePrefs();
        return prefs.getString("TTheme_Download_Path", themeDownloadPath);
    }

    public static String getAnimationPath() {
        ensurePrefs();
        return prefs.getString("Tanimation_file_path", animationPath);
    }

    public static String getCachePath() {
        ensurePrefs();
        return prefs.getString("Tcache_path", cachePath);
    }

    public static String getCustomFontPath() {
        ensurePrefs();
        return prefs.getString("Tcustom_font_path", customFontPath);
    }

    public static String getCustomStkFontPath() {
        ensurePrefs();
        return prefs.getString("Tcustom_stk_font_path", customStkFontPath);
    }

    public static String getEffectPath() {
        ensurePrefs();
        return prefs.getString("Teffect_file_path", effectPath);
    }

    public static String getEffectNewPath() {
        ensurePrefs();
        return prefs.getString("Teffect_new_file_path", effectNewPath);
    }

    /**
     * Its fallback field is customStickerPathKey, which holds the EmojiArt folder path.
     */
    public static String getEmojiArtPath() {
        ensurePrefs();
        return prefs.getString("Temoji_art_path", customStickerPathKey);
    }

    public static String getEmojiStickerPath() {
        ensurePrefs();
        return prefs.getString("Temoji_sticker_path", emojiStickerPath);
    }

    public static String getFallingPath() {
        ensurePrefs();
        return prefs.getString("Tfalling_file_path", fallingsPath);
    }

    public static String getFontPath() {
        ensurePrefs();
        return prefs.getString("Tfont_file_path", fontPath);
    }

    /**
     * Ends in "/", like getMainPath and the default-theme paths; most other paths here do not.
     */
    public static String getKeysPath() {
        ensurePrefs();
        return prefs.getString("Tkey_path", keysPath);
    }

    public static String getMainPath() {
        ensurePrefs();
        return prefs.getString("Tmain_path", mainPath);
    }

    public static String getPatternPath() {
        ensurePrefs();
        return prefs.getString("Tpattern_path", patternPath);
    }

    public static String getSimpleWallPath() {
        ensurePrefs();
        return prefs.getString("Tsimple_wall_path", simpleWallPath);
    }

    public static String getSoundPath() {
        ensurePrefs();
        return prefs.getString("Tsound_file_path", soundPath);

    }

    public static String getSparklePath() {
        ensurePrefs();
        return prefs.getString("Tsparkle_file_path", sparklesPath);
    }

    public static String getStickerPath() {
        ensurePrefs();
        return prefs.getString("TstickerPath1", stickersPath);
    }

    public static String getStkCachePath() {
        ensurePrefs();
        return prefs.getString("TstkCachePath", stkCachePath);
    }
}
