package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person a tagged image shows; same shape and JSON keys as BETaggedImageCategory.
 */
public class BETaggedImagePerson {
    public long id;
    public String displayName;

    public BETaggedImagePerson(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject personJsonObject = new JSONObject();
        personJsonObject.put("id", id);
        personJsonObject.put("displayName", displayName);
        return personJsonObject;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public static BETaggedImagePerson from(JSONObject personJsonObject) throws JSONException {
        return new BETaggedImagePerson(personJsonObject.getLong("id"), personJsonObject.getString("displayName"));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return displayName;
    }

    /** Persons with the same display name are the same person (as categories are). */
    @Override
    public boolean equals(Object o) {
        return this.toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return String.valueOf(displayName).hashCode();
    }
}
