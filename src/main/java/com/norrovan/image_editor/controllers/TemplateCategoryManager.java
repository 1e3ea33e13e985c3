/*
 * Loads template categories and splits them into instant and regular ones for lookup by id. The
 * single instance is built lazily by getInstance. Its constructor reads the configuration through
 * loadTemplates and puts each parsed category into instantTemplates or templates according to
 * isInstantTemplate. loadTemplates prefers the JSON kept in a preference and reads the bundled
 * configuration.json under custom_sticker/editor/templates only when that preference is missing or
 * empty, saving the asset text there. isCacheEmpty separately reports whether the templates folder
 * on disk has any entries.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BETemplateCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TemplateCategoryManager implements Logger {

    public static TemplateCategoryManager instance;
    public ArrayList<BETemplateCategory> templates;
    public ArrayList<BETemplateCategory> instantTemplates;

    public Context context;

    public static class TemplatePrefKeys{
        public final static String templatesPrefKey = "TEMPLATE_CATEGORIES_JSON_SHARED_PREFS";

        private TemplatePrefKeys() { }
    }

    private TemplateCategoryManager(Context context) {
        // Only the application context is kept, so the static instance never holds an Activity.
        if(context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        this.templates = new ArrayList<>();
        this.instantTemplates = new ArrayList<>();
        isCacheEmpty();
        ArrayList<BETemplateCategory> loadedTemplates = loadTemplates();
        // Each category goes into exactly one of the two lists, in its order from the
        // configuration.
        for(BETemplateCategory category : loadedTemplates){
            if (category.isInstantTemplate()) {
                this.instantTemplates.add(category);
            } else {
                this.templates.add(category);
            }
        }

    }

    /**
     * Returns only the non-instant categories; instant ones are found through
     * getInstantTemplateById.
     */
    public ArrayList<BETemplateCategory> getTemplates() {
        return templates;
    }

    /**
     * An element that fails to parse is skipped and the rest are kept; duplicates are not removed
     * here.
     */
    private ArrayList<BETemplateCategory> parseTemplates(JSONArray array){
        ArrayList<BETemplateCategory> patternCategories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                BETemplateCategory category = BETemplateCategory.from(array.getJSONObject(i));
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
    public static TemplateCategoryManager getInstance(Context context) {
        if(TemplateCategoryManager.instance!=null) {
            return TemplateCategoryManager.instance;
        }
        return TemplateCategoryManager.instance=new TemplateCategoryManager(context);
    }

    private ArrayList<BETemplateCategory> loadTemplates() {
        String jsonArrayString = AppUtils.getStringPreference(context, TemplatePrefKeys.templatesPrefKey, null);
        // After the asset text has been saved, later instances read the stored preference and no
        // longer see changes to the bundled file.
        if(TextUtils.isEmpty(jsonArrayString)) {
            jsonArrayString = AppUtils.readAssetAsString(context, "custom_sticker/editor" + File.separator + "templates" + File.separator + "configuration.json");
            AppUtils.putStringPreference(context, TemplatePrefKeys.templatesPrefKey, jsonArrayString);
        }
        try {
            // Text that is not a JSON array produces an empty list, which leaves both category
            // lists empty.
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            return parseTemplates(jsonArray);
        } catch (JSONException e) {
        }
        return new ArrayList<>();
    }

    /**
     * Searches only the instant list and returns the first match, or null.
     */
    public BETemplateCategory getInstantTemplateById(long id) {
        for(BETemplateCategory category : instantTemplates){
            if(category.getId() == id){
                return category;
            }
        }
        return null;
    }

    public BETemplateCategory getTemplateById(long id) {
        for(BETemplateCategory category : templates){
            if(category.getId() == id){
                return category;
            }
        }
        return null;
    }

    public boolean isCacheEmpty(){
        File templatesDir = FbbFileSystem.getTemplatesDir();
        // list() returns null when the path is not a directory or cannot be read; that case counts
        // as empty, just like a folder with no entries.
        String[] templatesCategories = templatesDir.list();
        return templatesCategories == null || templatesCategories.length == 0;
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
