/*
 * Adds only a JSON factory; id and display name are stored by BETaggedImageCategory.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person a tagged image shows; same shape and JSON keys as BETaggedImageCategory.
 */
public class BETaggedImagePerson extends BETaggedImageCategory {

    public BETaggedImagePerson(long id, String displayName) {
        super(id, displayName);
    }

    public static BETaggedImagePerson from(JSONObject personJsonObject) throws JSONException {
        // getLong and getString throw JSONException when "id" or "displayName" is missing or
        // cannot be converted.
        return new BETaggedImagePerson(personJsonObject.getLong("id"), personJsonObject.getString("displayName"));
    }
}
