/*
 * Turns sticker JSON into StickerPack, Sticker, Author and StickerTag objects using org.json.
 * parsePack handles single packs and each element of a list, and calls parseStickers for the
 * pack's stickers. Only a pack's "id" is required. Other fields fall back to defaults of 0, empty
 * strings or false, except "free", which defaults to true.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Author;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.Sticker;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerPack;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker.StickerTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker packs from their JSON (a pack's package.json, the server's pack lists and search results);
 * keys are the model's field names. The pack keeps its own JSON text.
 */
public class StickerJsonParser {

    /** Null when the text is not a pack. */
    public static StickerPack parseStickerPack(String json) {
        try {
            // A missing or non-numeric "id", or a tag entry that is not an object, makes parsePack
            // throw, and this method then returns null.
            return parsePack(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** Empty when the text is not a list of packs. */
    public static ArrayList<StickerPack> parseStickerPacks(String json) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // The first element that fails stops the loop. Packs parsed before it stay in the
                // returned list, and the rest are dropped.
                packs.add(parsePack(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogUtils.error("StickerJsonParser", "packs: " + e.getMessage());
        }
        return packs;
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped instead of
     * failing the list. Missing keys give 0 or empty strings.
     */
    public static List<Sticker> parseStickers(JSONArray array) {
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Sticker sticker = new Sticker();
            sticker.setId(o.optInt("id"));
            sticker.setName(o.optString("name"));
            sticker.setDescription(o.optString("description"));
            sticker.setFullUrl(o.optString("fullUrl"));
            sticker.setThumbUrl(o.optString("thumbUrl"));
            sticker.setPreviewUrl(o.optString("previewUrl"));
            sticker.setWebpUrl(o.optString("webpUrl"));
            stickers.add(sticker);
        }
        return stickers;
    }

    private static StickerPack parsePack(JSONObject o) throws JSONException {
        StickerPack pack = new StickerPack();
        // getInt throws when "id" is missing or not a number, but it accepts numeric strings such
        // as "12".
        pack.setId(o.getInt("id"));
        pack.setName(o.optString("name"));
        pack.setSlug(o.optString("slug"));
        pack.setVersion(o.optInt("version"));
        pack.setIconUrl(o.optString("iconUrl"));
        pack.setTabIcon(o.optString("tabIcon"));
        pack.setBannerUrl(o.optString("bannerUrl"));
        // Only "free" defaults to true. A missing "showAuthor" gives false.
        pack.setFree(o.optBoolean("free", true));
        pack.setPrice(o.optString("price"));
        pack.setOrigPrice(o.optString("origPrice"));
        pack.setPlayPurchaseId(o.optString("playPurchaseId"));
        pack.setLikes(o.optInt("likes"));
        pack.setDownloads(o.optInt("downloads"));
        pack.setShowAuthor(o.optBoolean("showAuthor"));
        // Without an "author" object the pack's author is left unset.
        JSONObject a = o.optJSONObject("author");
        if (a != null) {
            Author author = new Author();
            author.setId(a.optInt("id"));
            author.setName(a.optString("name"));
            author.setAvatar(a.optString("avatar"));
            author.setBackground(a.optString("background"));
            author.setDescription(a.optString("description"));
            pack.setAuthor(author);
        }
        List<StickerTag> tags = new ArrayList<>();
        JSONArray t = o.optJSONArray("tags");
        for (int i = 0; t != null && i < t.length(); i++) {
            // Unlike stickers, a tag that is not an object throws and fails the whole pack.
            JSONObject to = t.getJSONObject(i);
            StickerTag tag = new StickerTag();
            tag.setId(to.optInt("id"));
            tag.setName(to.optString("name"));
            tag.setType(to.optInt("type"));
            tags.add(tag);
        }
        pack.setTags(tags);
        pack.setStickers(parseStickers(o.optJSONArray("stickers")));
        // The stored text is serialised again from the parsed object, so it holds every key,
        // including ones not read above, in compact form.
        pack.setPackJson(o.toString());
        return pack;
    }
}
