/*
 * Represents a named category of pattern items parsed from a JSON object with id, name and
 * patternItems keys; each item keeps a reference back to this category. Item lookup is a linear
 * scan by item id, and equality compares only category ids.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BEPatternCategory {
    public long id;
    public String displayName;
    public ArrayList<BEPatternItem> patternItems;


    public BEPatternCategory(long id, String displayName, JSONArray jsonArray) {
        this.id = id;
        this.displayName = displayName;
        parseQuoteItemsArr(jsonArray);
    }

    public static BEPatternCategory from(JSONObject jsonObject) throws JSONException {
        // getLong, getString and getJSONArray throw JSONException when a key is missing or has the
        // wrong type, so one incomplete category object fails as a whole.
        return new BEPatternCategory(jsonObject.getLong("id"),
                jsonObject.getString("name"),
                jsonObject.getJSONArray("patternItems"));
    }

    public static void log(String str) {
        AppUtils.logEvent("QuoteCategory", str);
    }

    @Override
    public boolean equals(Object o) {

        // Comparing with anything that is not a BEPatternCategory, including null, throws a
        // RuntimeException instead of returning false.
        if (!(o instanceof BEPatternCategory)) {
            log("QuoteCategory equals, this should not happen");
            throw new RuntimeException("BackgroundFrameCategory equals, this should not happen : " + this + ",, " + o);
        }


        BEPatternCategory that = (BEPatternCategory) o;
        return that.id == this.id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public int getNumberOfItems() {
        return patternItems.size();
    }

    /**
     * Returns the first item whose id matches, or null when none does.
     */
    public BEPatternItem getPatternItem(long itemId) {
        for (BEPatternItem sticker : patternItems) {
            if (sticker.getId() == itemId) {
                return sticker;
            }
        }

        return null;
    }

    public ArrayList<BEPatternItem> getPatternItems() {
        if (patternItems == null) {
            patternItems = new ArrayList<>();
        }
        return patternItems;
    }

    /**
     * Replaces any earlier list; an entry that is not an object or that lacks an id is skipped, so
     * the item count can be smaller than the array length.
     */
    public void parseQuoteItemsArr(JSONArray jsonArray) {
        patternItems = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // The category is passed while it is still being built; id and displayName are
                // already assigned at this point.
                patternItems.add(new BEPatternItem(jsonArray.getJSONObject(i), this));
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public String toString() {
        return id
                + " --- " + displayName
                + " ,, " + getNumberOfItems();
    }
}
