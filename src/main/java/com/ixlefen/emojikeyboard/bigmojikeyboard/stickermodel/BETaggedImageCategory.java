/*
 * Holds a category id and display name, written as JSON with keys "id" and "displayName", which
 * from reads back.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import org.json.JSONException;
import org.json.JSONObject;

public class BETaggedImageCategory {
    public long id;
    public String displayName;

    public BETaggedImageCategory(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject categoryJsonObject = new JSONObject();
        categoryJsonObject.put("id", id);
        categoryJsonObject.put("displayName", displayName);

        return categoryJsonObject;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public static BETaggedImageCategory from(JSONObject categoryJsonObject) throws JSONException {
        return new BETaggedImageCategory(categoryJsonObject.getLong("id"), categoryJsonObject.getString("displayName"));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return displayName;
    }

    /**
     * Compares display names through toString, so categories with different ids but the same name
     * are equal, and a String equal to the name also matches.
     */
    @Override
    public boolean equals(Object o) {
        return this.toString().equals(o.toString());
    }
}
