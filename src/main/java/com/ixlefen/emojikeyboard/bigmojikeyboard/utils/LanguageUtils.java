/*
 * Maps keyboard language names to layout keys, layout file names and dictionary codes, and checks
 * for or starts dictionary downloads. Layout names come from a JSON asset that is read once into
 * the static layoutJsonCache and reused until clearLayoutCache resets it. Dictionary checks first
 * pass the language through normalizeDictionaryLanguage, then compare it with a lazily filled
 * static list of supported codes or look for the dictionary file under DictionaryPaths.
 * startDictionaryDownload hands the language to BEDownloadService.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageUtils {
    /**
     * Concatenated text of the layout-name JSON asset; null or empty means it is read again on the
     * next lookup.
     */
    public static String layoutJsonCache;
    /**
     * Filled once, by the first isEffectiveDictionary call that finds it empty, with 26 codes.
     */
    public static List<String> effectiveDictionaries = new ArrayList<String>();
    /**
     * Shared empty result returned for every missing, empty or failed layout lookup, so callers
     * receive the same instance each time.
     */
    public static List<String> emptyLayouts = new ArrayList<String>(0);

    /**
     * Lines are joined with no separator between them; on an IOException the text read so far,
     * possibly empty, is returned.
     */
    private static String readAssetText(Context context, String assetPath) {
        StringBuilder json = new StringBuilder();
        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)));
            String line = null;
            while ((line = in.readLine()) != null) {
                json.append(line);
            }
        } catch (IOException ex) {
            // ignore
        }
        return json.toString();
    }

    /**
     * 传入语言名称，转换为可以获取layout名称的层级关系
     */
    public static String toLayoutKey(String language) {
        // The lowercased name is mapped to a shared layout key for several variants, e.g.
        // "Russian_Compact" becomes "russian_compact" and then "east_slavic"; any name not listed
        // is returned lowercased. language must be non-null.
        String layout = language.toLowerCase();
        if (layout.equals("russian_compact") || layout.equals("ukrainian")  ) {
            layout = "east_slavic";
        } else if (layout.equals("macedonian") || layout.equals("serbian_cyrillic")) {
            layout = "south_slavic";
        } else if (layout.equals("nepali")) {
            layout = "nepali_romanized";
        } else if (layout.equals("qwerty(ñ)") || layout.equals("qwerty(ç)")) {
            layout = "spanish";
        } else if (layout.equals("qwerty(æ)") || layout.equals("qwerty(å)")) {
            layout = "nordic";
        } else if (layout.equals("qwerty(ä)") || layout.equals("qwertz(à)")) {
            layout = "swiss";
        } else if (layout.equals("qüerty")) {
            layout = "az_qu";
        } else if (layout.equals("farsi")) {
            layout = "persian";
        } else if (layout.equals("tr")) {
            layout = "turkish";
        }
        return layout;
    }

    /**
     * 获取 keyboard文件名称
     */
    public static List<String> getKeyboardLayoutNames(Context context, String language) {
        //加载文件里面的内容
        if (layoutJsonCache == null || layoutJsonCache.length() == 0) {
            // Only the first call, or the first after clearLayoutCache, reads the asset.
            layoutJsonCache = readAssetText(context, "languages_to_keyboard_layout_names_map.json");
        }
        try {
            // getJSONArray throws when the language key is missing or not an array; that,
            // unparsable JSON and a non-string element all land in the catch and yield
            // emptyLayouts.
            JSONArray jsonArray = new JSONObject(layoutJsonCache).getJSONArray(language);
            if (jsonArray == null || jsonArray.length() == 0) {
                return emptyLayouts;
            }

            // A new list is built per call, so callers may change it without touching the cached
            // text.
            List<String> layouts = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                layouts.add((String) jsonArray.get(i));
            }
            return layouts;
        } catch (Exception e) {
        }
        return emptyLayouts;
    }

    /**
     * 判断词典是否已经下载好
     */
    public static boolean isDictionaryDownloaded(Context context, String language) {
        if (TextUtils.isEmpty(language) || context == null) {
            return false;
        }
        // Normalizing first means e.g. "hi_IN" looks for the same file as "hi"; the path is the
        // dictionary directory, a slash, and DictionaryPaths.dictFilePath of that code.
        language = normalizeDictionaryLanguage(context, language);
        String dictFile = DictionaryPaths.dictDirPath(context.getApplicationContext())
                + '/' + DictionaryPaths.dictFilePath(language);
        File dict = new File(dictFile);
        // Only the file's existence is checked, not its size or contents.
        return dict.exists();
    }

    /**
     * 判断是否是目前所支持语言的字典列表含有当前需要下载的语言
     */
    public static boolean isEffectiveDictionary(Context context, String language) {
        if (TextUtils.isEmpty(language) || context == null) {
            return false;
        }
        // The application context is used for the resource lookups here and in normalization.
        context = context.getApplicationContext();
        language = normalizeDictionaryLanguage(context, language);
        // The list is filled once, by the first call that finds it empty: 20 fixed codes plus six
        // read from string resources.
        if (effectiveDictionaries.size() == 0) {
            effectiveDictionaries.add("ar");
            effectiveDictionaries.add("bg");
            effectiveDictionaries.add("bn");
            effectiveDictionaries.add("da");
            effectiveDictionaries.add("el");
            effectiveDictionaries.add("eo");
            effectiveDictionaries.add("gu");
            effectiveDictionaries.add("hi");
            effectiveDictionaries.add("hu");
            effectiveDictionaries.add("kn");
            effectiveDictionaries.add("ml");
            effectiveDictionaries.add("mr");
            effectiveDictionaries.add("nl");
            effectiveDictionaries.add("pl");
            effectiveDictionaries.add("ro");
            effectiveDictionaries.add("sv");
            effectiveDictionaries.add("ta");
            effectiveDictionaries.add("te");
            effectiveDictionaries.add("tr");
            effectiveDictionaries.add("ur");

            effectiveDictionaries.add(context.getResources().getString(R.string.effective_dictionary_de));
            effectiveDictionaries.add(context.getResources().getString(R.string.effective_dictionary_fr));
            effectiveDictionaries.add(context.getResources().getString(R.string.effective_dictionary_it));
            effectiveDictionaries.add(context.getResources().getString(R.string.effective_dictionary_ru));
            effectiveDictionaries.add(context.getResources().getString(R.string.effective_dictionary_es));
            effectiveDictionaries.add(context.getResources().getString(R.string.effective_dictionary_pt));
        }
        // Example: "ta_IN" normalizes to "ta", which is in the list, so the result is true.
        return effectiveDictionaries.contains(language);
    }

    /**
     * 清除缓存的layout
     */
    public static void clearLayoutCache() {
        // The next getKeyboardLayoutNames call rereads the asset.
        layoutJsonCache = null;
    }

    public static void startDictionaryDownload(Context context, String language) {
        // The service is started from the application context, with the raw, unnormalized language
        // in the "local" extra.
        context = context.getApplicationContext();
        Intent intent = new Intent(context, BEDownloadService.class);
        intent.putExtra("local", language);
        context.startService(intent);
    }

    /**
     * Checks run in order and use substring matching, so the first match wins: "hi_IN" gives "hi",
     * a string containing the effective_dictionary_en value gives the effective_dictionary_en_us
     * value, and one containing the effective_dictionary_pt value gives the
     * effective_dictionary_pt_br value. Empty input gives null; an unmatched name is returned
     * unchanged. The fixed Indian codes are tested before any resource lookup.
     */
    public static String normalizeDictionaryLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        } else if (language.contains("ta_IN")) {
            return "ta";
        } else if (language.contains("te_IN")) {
            return "te";
        } else if (language.contains("mr_IN")) {
            return "mr";
        } else if (language.contains("ml_IN")) {
            return "ml";
        } else if (language.contains("kn_IN")) {
            return "kn";
        } else if (language.contains("bn_IN")) {
            return "bn";
        } else if (language.contains("hi_IN")) {
            return "hi";
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_de))) {
            return context.getResources().getString(R.string.effective_dictionary_de);
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_en))) {
            return context.getResources().getString(R.string.effective_dictionary_en_us);
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_es))) {
            return context.getResources().getString(R.string.effective_dictionary_es);
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_fr))) {
            return context.getResources().getString(R.string.effective_dictionary_fr);
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_it))) {
            return context.getResources().getString(R.string.effective_dictionary_it);
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_pt))) {
            return context.getResources().getString(R.string.effective_dictionary_pt_br);
        } else if (language.contains(context.getResources().getString(R.string.effective_dictionary_ru))) {
            return context.getResources().getString(R.string.effective_dictionary_ru);
        } else {
            return language;
        }
    }
}
