/*
 * Buffers the whole stream, parses it as one JSON object and builds a StickerPack, with its
 * StickerItem list, for each entry of sticker_packs in file order. Required keys are read with get
 * and optional ones with opt, so one missing required key ends the whole parse.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a sticker folder's contents.json into the packs that StickerContentProvider serves: the
 * store links at the top, then each pack with its stickers.
 * A malformed file gives IllegalStateException.
 */
class ContentsJsonReader {
    static List<StickerPack> parse(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads to the end in 8 KB chunks. The stream is not closed here, and read failures
        // propagate as IOException.
        for (int n; (n = inputStream.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        try {
            JSONObject root = new JSONObject(bytes.toString("UTF-8"));
            JSONArray packs = root.getJSONArray("sticker_packs");
            List<StickerPack> result = new ArrayList<>();
            for (int i = 0; i < packs.length(); i++) {
                JSONObject p = packs.getJSONObject(i);
                // identifier, name, publisher and tray_image_file are required. Absent optional
                // strings become empty strings, and animated_sticker_pack becomes false.
                StickerPack pack = new StickerPack(p.getString("identifier"), p.getString("name"),
                        p.getString("publisher"), p.getString("tray_image_file"), p.optString("publisher_email"),
                        p.optString("publisher_website"), p.optString("privacy_policy_website"),
                        p.optString("license_agreement_website"), p.optBoolean("animated_sticker_pack"));
                pack.setImageDataVersion(p.optString("image_data_version", "1"));
                pack.setAvoidCache(p.optBoolean("avoid_cache"));
                // Both store links come from the root object and are copied onto every pack.
                pack.setAndroidPlayStoreLink(root.optString("android_play_store_link"));
                pack.iosAppStoreLink = root.optString("ios_app_store_link");
                JSONArray stickers = p.getJSONArray("stickers");
                List<StickerItem> items = new ArrayList<>();
                for (int j = 0; j < stickers.length(); j++) {
                    JSONObject s = stickers.getJSONObject(j);
                    List<String> emojis = new ArrayList<>();
                    JSONArray e = s.optJSONArray("emojis");
                    // A missing emojis array gives the sticker an empty list.
                    for (int k = 0; e != null && k < e.length(); k++) emojis.add(e.getString(k));
                    items.add(new StickerItem(s.getString("image_file"), emojis));
                }
                pack.setStickers(items);
                result.add(pack);
            }
            return result;
        } catch (JSONException e) {
            // Only JSON errors are wrapped, keeping the original message and cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
