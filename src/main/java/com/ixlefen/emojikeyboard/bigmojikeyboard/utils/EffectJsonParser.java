/*
 * Turns a JSON array string into EffectItems appended to a caller-owned list, each keeping its
 * object's full JSON text plus its "w" and "h" integers.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixlefen.emojikeyboard.bigmojikeyboard.effects.EffectItem;

public class EffectJsonParser {


    /**
     * Null or empty input adds nothing, and a missing "w" or "h" becomes 0. Malformed JSON stops
     * parsing silently, leaving items from earlier elements in the list.
     */
    public static void parseEffects(List<EffectItem> effectItems, String effectsJson) {
        try {
            if (!TextUtils.isEmpty(effectsJson)) {
                JSONArray array = new JSONArray(effectsJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject= array.getJSONObject(i);
                    EffectItem effectItem = new EffectItem();
                    effectItem.setJson(jsonObject.toString());
                    effectItem.setHeight(jsonObject.optInt("h"));
                    effectItem.setWidth(jsonObject.optInt("w"));
                    effectItems.add(effectItem);
                }

            }
        } catch (JSONException ignored) {
        }
    }
}
