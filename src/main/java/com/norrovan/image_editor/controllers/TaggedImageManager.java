/*
 * Keeps the tagged-image categories, persons and keywords stored in preferences, and trims the
 * on-disk thumbnail folder. The single instance is built lazily by getInstance, and its
 * constructor loads categories, persons and keywords in turn. Each loader can be called again
 * later to replace its public list with the current preference contents. Categories and persons
 * are stored as JSON arrays and keywords as a comma-separated string. The thumbnail trim is
 * throttled through a timestamp preference so that it runs at most once in a 12-hour window.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BETaggedImageCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BETaggedImagePerson;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class TaggedImageManager implements Logger {

    public static TaggedImageManager instance;

    public ArrayList<BETaggedImageCategory> categories;
    public ArrayList<BETaggedImagePerson> persons;

    public static class TaggedImagePrefKeys {
        /**
         * Holds the time in milliseconds since the epoch when trimDiskCache last finished its
         * check; 0 or absent means it has never run.
         */
        public final static String thumbnailsRemovedAtPrefKey = "TAGGED_IMAGES_THUMBNAILS_DISK_CACHE_LAST_REMOVED_AT";
        public final static String categoriesPrefKey = "TAGGED_IMAGE_CATEGORIES_JSON_SHARED_PREFS";
        public final static String keywordsPrefKey = "TAGGED_IMAGE_KEYWORDS_CSV_SHARED_PREFS";
        public final static String personsPrefKey = "TAGGED_IMAGE_PERSONS_JSON_SHARED_PREFS";

        private TaggedImagePrefKeys() { }
    }

    public ArrayList<String> keywords;
    public Context context;

    private TaggedImageManager(Context context) {
        // Only the application context is kept, so the static instance never holds an Activity.
        if(context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        loadCategories();
        loadPersons();
        loadKeywords();
    }

    /**
     * Malformed elements are skipped one by one, and an element equal to one already collected is
     * dropped, so the result keeps first occurrences in array order.
     */
    private ArrayList<BETaggedImageCategory> parseCategories(JSONArray array){
        ArrayList<BETaggedImageCategory> patternCategories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                BETaggedImageCategory category = BETaggedImageCategory.from(array.getJSONObject(i));
                if(!patternCategories.contains(category)) {
                    patternCategories.add(category);
                }
            } catch (JSONException e) {
            }
        }
        return patternCategories;
    }

    public ArrayList<BETaggedImagePerson> getPersons() {
        return persons;
    }

    /**
     * Same rules as parseCategories: bad elements are skipped and equal persons are kept once, in
     * first-seen order.
     */
    private ArrayList<BETaggedImagePerson> parsePersons(JSONArray array){
        ArrayList<BETaggedImagePerson> taggedImagePersons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                BETaggedImagePerson person = BETaggedImagePerson.from(array.getJSONObject(i));
                if(!taggedImagePersons.contains(person)) {
                    taggedImagePersons.add(person);
                }
            } catch (JSONException e) {
            }
        }
        return taggedImagePersons;
    }

    /**
     * Creates the shared instance only on the first call; later calls return it and ignore their
     * context.
     */
    public static TaggedImageManager getInstance(Context context) {
        if(TaggedImageManager.instance!=null) {
            return TaggedImageManager.instance;
        }
        return TaggedImageManager.instance=new TaggedImageManager(context);
    }

    public void loadCategories() {
        if(categories==null) {
            categories = new ArrayList<>();
        }
        // Clearing before reading means a missing, empty or unparseable preference leaves the list
        // empty rather than holding the previous contents.
        categories.clear();
        String jsonArrayString = AppUtils.getStringPreference(context, TaggedImagePrefKeys.categoriesPrefKey, null);

        if(!TextUtils.isEmpty(jsonArrayString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                ArrayList<BETaggedImageCategory> parsedCategories = parseCategories(jsonArray);
                categories.addAll(parsedCategories);
            } catch (JSONException e) {
            }
        }
    }

    public void loadKeywords() {
        if(keywords==null) {
            keywords = new ArrayList<>();
        }
        keywords.clear();
        String prefString = AppUtils.getStringPreference(context, TaggedImagePrefKeys.keywordsPrefKey, null);
        if(!TextUtils.isEmpty(prefString)) {
            // Keywords are compared as exact strings, so "Cat" and "cat" both stay while "a,b,a"
            // gives a and b; an empty piece, as in "a,,b", is kept once as an empty keyword.
            String[] strings = prefString.split(",");
            for (String l:strings) {
                if(!keywords.contains(l)) {
                    keywords.add(l);
                }
            }
        }
    }

    public void loadPersons() {
        if(persons==null) {
            persons = new ArrayList<>();
        }
        persons.clear();
        String jsonArrayString = AppUtils.getStringPreference(context, TaggedImagePrefKeys.personsPrefKey, null);
        if(!TextUtils.isEmpty(jsonArrayString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                ArrayList<BETaggedImagePerson> parsedPersons = parsePersons(jsonArray);
                persons.addAll(parsedPersons);
            } catch (JSONException e) {
            }
        }
    }

    // True if the thumbnail cache was trimmed within the last 12 hours
    public boolean isThumbnailCacheTrimmed(){
        long isDiskCacheTrimmingCheckedAt = AppUtils.getLongPreference(context,TaggedImagePrefKeys.thumbnailsRemovedAtPrefKey,0L);
        // Example: a time stored 5 hours ago gives a difference of 18,000,000 ms, within the
        // 43,200,000 ms window, so the result is true; after 13 hours it is false.
        return isDiskCacheTrimmingCheckedAt != 0L && (new Date().getTime() - isDiskCacheTrimmingCheckedAt) <= 43200000L;
    }

    public void trimDiskCache() {
        try {
            // Deletion happens only when the folder holds more than 10 entries; with 10 or fewer,
            // nothing is removed.
            int isDiskCacheNeedsToBeTrimmed = 10;
            boolean isDiskCacheTrimmingCheckedAlready = isThumbnailCacheTrimmed();
            if (!isDiskCacheTrimmingCheckedAlready) {
                Date date = new Date();
                // The cutoff is 12 hours before now, and only entries last modified before it are
                // deleted, so recent thumbnails survive even in a large folder.
                long currentTimeStamp = date.getTime() - 43200000L;
                File file = FbbFileSystem.getTaggedImagesDir();
                File[] files = file.listFiles();
                if (files != null && files.length > isDiskCacheNeedsToBeTrimmed) {
                    for (File file1 : files) {
                        if (file1.lastModified() < currentTimeStamp) {
                            log("This file should be deleted : " + file1.getName() + " : " +file1.lastModified());
                            file1.delete();
                        }
                    }
                }
                // The timestamp is stored whether or not anything was deleted, so a small folder
                // still postpones the next check by 12 hours; if an exception is thrown earlier,
                // nothing is stored and the next call checks again.
                AppUtils.putLongPreference(context, TaggedImagePrefKeys.thumbnailsRemovedAtPrefKey, new Date().getTime());
            } else {
                log("isDiskCacheTrimmingCheckedAlready: Checked already " + isDiskCacheTrimmingCheckedAlready);
            }
        } catch (Exception e) {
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
