/*
 * Keeps one shared, alphabetically sorted list of hashtags, built when the single instance is
 * first requested. getInstance creates the manager lazily, and its constructor fills the list
 * through loadHashtags from a comma-separated preference string. When that yields nothing, the
 * bundled hashtags string array is used instead. The static parseHashtags turns any
 * comma-separated string into hashtag objects and never touches the stored list.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEHashtag;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HashtagManager implements Logger {

    public static HashtagManager instance;
    private static final String hashtagsPrefKey = "HASHTAGS_DATA_SHARED_PREFS_KEY";

    private ArrayList<BEHashtag> hashtags;
    public Context context;

    private HashtagManager(Context context) {
        // An Activity is swapped for its application context so the long-lived static instance
        // does not keep a reference to the Activity.
        if(context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        hashtags = new ArrayList<>();
        loadHashtags();
    }

    /**
     * Unlike loadHashtags, this keeps every piece, including duplicates and one-character ones,
     * and builds each through BEHashtag.from; a null or empty string gives an empty list, and
     * "a,bb" gives two hashtags.
     */
    public static ArrayList<BEHashtag> parseHashtags(String csvString){
        ArrayList<BEHashtag> hashtagList = new ArrayList<>();
        if(!TextUtils.isEmpty(csvString)){
            String[] hashtagsStr = csvString.split(",");
            for(String hashtagStr : hashtagsStr){
                BEHashtag hashtag = BEHashtag.from(hashtagStr);
                hashtagList.add(hashtag);
            }
        }
        return hashtagList;
    }

    /**
     * Returns the single shared manager and creates it only on the first call; later calls ignore
     * their context argument.
     */
    public static HashtagManager getInstance(Context context) {
        if(HashtagManager.instance!=null) {
            return HashtagManager.instance;
        }
        return HashtagManager.instance=new HashtagManager(context);
    }

    private void loadHashtags() {
        // Clearing first makes a repeated load replace the list rather than append to it.
        hashtags.clear();

        String prefString = AppUtils.getStringPreference(context, hashtagsPrefKey, null);

        if(prefString!=null) {
            // load persisted hashtags
            String[] strings = prefString.split(",");
            for (String l:strings) {
                // Pieces shorter than two characters are dropped, and repeats, as judged by
                // BEHashtag equality, are kept once: "a,bb,bb,cc" yields bb and cc.
                if(l.length()>=2) {
                    BEHashtag hashtag = new BEHashtag(l);
                    if(!hashtags.contains(hashtag)) {
                        hashtags.add(hashtag);
                    }
                }
            }
        }

        // The resource defaults are used when the preference is missing or every stored piece was
        // rejected; they are added without the length or duplicate checks.
        if(hashtags.size()==0) {
            // load configured hashtags
            String[] hashtags_arr =  context.getResources().getStringArray(R.array.hashtags);
            for (String l:hashtags_arr) {
                this.hashtags.add(new BEHashtag(l));
            }
        }
        // Names are compared ignoring case, so "beach" sorts before "Cat".
        Collections.sort(hashtags,new HashtagComparator());
    }

    public class HashtagComparator implements Comparator<BEHashtag> {
        @Override
        public int compare(BEHashtag h1, BEHashtag h2) {
            return h1.getName().compareToIgnoreCase(h2.getName());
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
