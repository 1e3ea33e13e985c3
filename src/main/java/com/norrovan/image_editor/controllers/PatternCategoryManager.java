/*
 * Holds the background pattern categories read from the bundled configuration.json under
 * custom_sticker/editor/patterns. The single instance is created by getInstance, whose constructor
 * calls loadPatterns. loadPatterns re-reads the asset each time, copies the raw text into a
 * preference and parses it into the public categories list. getCategories returns that list
 * directly and getCategoryById searches it.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;

import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEPatternCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PatternCategoryManager implements Logger {

    public static PatternCategoryManager instance;
    /**
     * Initialised here so it exists before the constructor runs loadPatterns; every caller of
     * getCategories shares and can change this same list.
     */
    public ArrayList<BEPatternCategory> categories = new ArrayList<>();
    public static final String patternsExtractedPrefKey = "IS_BACKGROUND_PATTERNS_EXTRACTED_FOR_PATTERNS_MANAGER";

    public Context context;

    public static class PatternPrefKeys{
        public static final String patternsPrefKey = "PATTERNS_DATA_JSON_SHARED_PREFS";
        private PatternPrefKeys() { }
    }

    private PatternCategoryManager(Context context) {
        if(context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        loadPatterns();
    }

    public ArrayList<BEPatternCategory> getCategories() {
        return categories;
    }

    /**
     * Each array element is parsed on its own, so an element that is not a JSON object, or that
     * BEPatternCategory.from rejects with a JSONException, is skipped while the others are kept.
     */
    private ArrayList<BEPatternCategory> parsePatterns(JSONArray array){
        ArrayList<BEPatternCategory> patternCategories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                BEPatternCategory category = BEPatternCategory.from(array.getJSONObject(i));
                patternCategories.add(category);
            } catch (JSONException e) {
            }
        }
        return patternCategories;
    }

    /**
     * Creates the shared instance only on the first call; later calls return it and ignore their
     * context.
     */
    public static PatternCategoryManager getInstance(Context context) {
        if(PatternCategoryManager.instance!=null) {
            return PatternCategoryManager.instance;
        }
        return PatternCategoryManager.instance=new PatternCategoryManager(context);
    }

    /**
     * Linear search returning the first category whose id matches, or null when none matches or
     * the list is empty.
     */
    public BEPatternCategory getCategoryById(long id) {
        for (BEPatternCategory cat : categories) {
            if(cat.getId()==id) {
                return cat;
            }
        }
        return null;
    }

    public void loadPatterns() {
        // The field is public and could be set to null from outside, so it is recreated before
        // clearing.
        if(categories==null) {
            categories = new ArrayList<>();
        }
        categories.clear();
        String jsonArrayString = AppUtils.readAssetAsString(context, "custom_sticker/editor" + File.separator + "patterns" + File.separator + "configuration.json");
        // The asset text is written to the preference on every load, replacing whatever was
        // stored, before it is parsed.
        AppUtils.putStringPreference(context, PatternPrefKeys.patternsPrefKey, jsonArrayString);
        try {
            // If the text is not a JSON array the exception is swallowed, and categories stays
            // empty after the earlier clear.
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            categories.addAll(parsePatterns(jsonArray));
        } catch (JSONException e) {
        }
    }

    @Override
    public void log(String methodName) {
        AppUtils.logEvent(this.getClass().getSimpleName(),methodName);
    }

    @Override
    public void logError(String methodName) {
        AppUtils.logInfoWithArgs(this.getClass().getSimpleName(),methodName);
    }

    @Override
    public void logWarning(String methodName) {
        AppUtils.logErrorWithArgs(this.getClass().getSimpleName(),methodName);
    }
}
