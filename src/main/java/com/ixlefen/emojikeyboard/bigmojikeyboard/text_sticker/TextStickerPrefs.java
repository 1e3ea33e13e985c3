/*
 * Holds the text-sticker limits, the preference keys and the default styling values. It stores
 * string lists, namely selected font file names and colors, as JSON strings in the default
 * SharedPreferences through Gson. initDefaults seeds each list when it is empty: the font list
 * with one file from the font directory, and the color list from the text_colors resource.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextStickerPrefs {

    /**
     * maxSelectedFonts caps the selection in TextStickerFontAdapter, both for manual taps and for
     * automatic selection after a download.
     */
    public static int maxSelectedFonts = 10, maxTextLength = 15, maxStickerLines = 6, maxCharacters = 25;
    public static int defaultStrokeColor, defaultShadowColor;
    /**
     * Keys under which the font and color lists are stored as JSON arrays.
     */
    public static String fontsPrefKey = "altextstk",
            colorsPrefKey = "altextcolor";

    /**
     * Checks only the last character against the listed symbols; an empty string matches none of
     * them and returns false.
     */
    public static boolean endsWithPunctuation(String text) {
        return text.endsWith("!") || text.endsWith("?") || text.endsWith(",") || text.endsWith(".") || text.endsWith(";") || text.endsWith(":") || text.endsWith("\"") || text.endsWith("*") || text.endsWith("(") || text.endsWith(")") || text.endsWith("+") || text.endsWith("&") || text.endsWith("|") || text.endsWith("{") || text.endsWith("}") || text.endsWith("=") || text.endsWith("_") || text.endsWith("<") || text.endsWith(">") || text.endsWith("[") || text.endsWith("]") || text.endsWith("/");
    }

    public static float defaultTextSize() {
        return 18f;
    }

    public static float defaultLetterSpacing() {
        return 0f;
    }

    public static float defaultStrokeOffset() {
        return 0f;
    }

    public static float defaultStrokeWidth() {
        return 0f;
    }

    public static int defaultBackgroundColor() {
        // Opaque black, the same value as defaultTextColor.
        return Color.parseColor("#ff000000");
    }

    public static float defaultShadowDx() {
        return 0f;
    }

    public static float defaultShadowDy() {
        return 0f;
    }

    public static float defaultShadowRadius() {
        return 0f;
    }

    public static float defaultPadding() {
        return 8f;
    }

    public static int defaultTextColor() {
        return Color.parseColor("#ff000000");
    }

    /**
     * Writes defaults only for a list that loads as empty, so choices the user has already saved
     * are kept.
     */
    public static void initDefaults(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> savedFonts = loadStringList(fontsPrefKey, prefs), savedColorsPrefKey = loadStringList(colorsPrefKey, prefs);
        if (savedFonts.size() == 0)
            saveDefaultFont(prefs.edit());
        if (savedColorsPrefKey.size() == 0)
            saveDefaultColors(context, prefs.edit());
    }

    /**
     * Saves a single-entry list holding the first name listFiles returns; File.listFiles gives no
     * ordering guarantee, so which font becomes the default depends on the file system.
     */
    public static void saveDefaultFont(SharedPreferences.Editor editor) {
        ArrayList<String> fontFiles = new ArrayList<>();
        File[] files = new File(KeyboardStorage.getTextStickerFontPath()).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                fontFiles.add(file.getName());
            }
        }
        ArrayList<String> finalList = new ArrayList<>();
        finalList.add(fontFiles.get(0));
        saveList(finalList, TextStickerPrefs.fontsPrefKey, editor);
    }

    /**
     * A missing key reads as an empty string and yields an empty list. Otherwise the JSON array is
     * parsed; for example, "[\"a.ttf\",\"b.ttf\"]" gives [a.ttf, b.ttf]. The result is a new
     * mutable list that callers can modify.
     */
    public static ArrayList<String> loadStringList(String key, SharedPreferences prefs) {
        ArrayList savedList = new ArrayList<>();
        Gson gson = new Gson();
        String str = prefs.getString(key, "");
        if (!str.isEmpty()) {
            List<String> storedStrings = gson.fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            for (String aString : storedStrings) {
                savedList.add(aString);
            }
        }
        return savedList;
    }

    /**
     * commit writes synchronously, and the full list replaces the previous value under the key.
     */
    public static void saveList(ArrayList<String> list, String PREF_KEY, SharedPreferences.Editor editor) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(list);
        editor.putString(PREF_KEY, jsonList);
        editor.commit();
    }

    public static void saveDefaultColors(Context context, SharedPreferences.Editor editor) {
        // Copied into an ArrayList because saveList takes that type.
        ArrayList<String> colorsList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.text_colors)));
        saveList(colorsList, TextStickerPrefs.colorsPrefKey, editor);
    }
}
