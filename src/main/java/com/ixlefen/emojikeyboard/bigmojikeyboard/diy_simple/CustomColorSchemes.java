/*
 * Loads the option lists for the custom theme editor: background colors, key colors, key label
 * colors and function key label colors come from the JSON asset "custom_theme_color_schemes.json",
 * while key shapes are built in code. Each loader caches its list in a static field on first
 * success and returns that same list on later calls. Every color list starts with an all-zero
 * placeholder, so JSON element i ends up at list index i + 1. When the asset text is null, the
 * loader returns null and caches nothing, so the next call reads again. A JSONException stops
 * parsing, and the entries added so far stay cached.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.Context;
import android.graphics.Color;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape.BECustomKeyShape;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.ThemeFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the data for the color scheme.
 * <p>
 * The first element in each color list is a blank entry.
 */
class CustomColorSchemes {
    /**
     * Per-list caches. Each stays null until its loader first gets asset text, and is never reset
     * afterwards.
     */
    private static List<BECustomBackground> backgrounds;
    private static List<BECustomKeyColors> keyColors;
    private static List<BECustomKeyLabelColors> keyLabelColors;
    private static List<BECustomFuncKeyLabelColors> funcKeyLabelColors;
    private static List<BECustomKeyShape> keyShapes;

    /**
     * Every member is static, so instances carry no state.
     */
    public CustomColorSchemes() {
        // NO OP
    }

    public static List<BECustomBackground> loadBackgrounds(Context context) {
        if (backgrounds != null) {
            return backgrounds;
        }

        String colorScheme = ThemeFileUtils.readTextFile(context,
                new ThemeFileUtils.AssetSource(),
                "custom_theme_color_schemes.json");

        // The cache is left null here, so a later call tries the asset again.
        if (colorScheme == null) {
            return null;
        }

        // 19 is only the starting capacity; the list grows past it if the JSON has more entries.
        backgrounds = new ArrayList<>(19);

        int colorBase = 0x0;
        int colorLight = 0x0;
        int colorDark = 0x0;
        int fontColorBase = 0x0;
        int fontColorLight = 0x0;
        int fontColorDark = 0x0;
        // Placeholder at index 0 with an empty name and all colors 0.
        backgrounds.add(new BECustomBackground("", colorBase, colorLight, colorDark, fontColorBase, fontColorLight, fontColorDark));

        try {
            JSONObject json = new JSONObject(colorScheme);
            // Both are parsed once per load and used as the only two font colors; if either key is
            // missing, the exception skips the whole loop and leaves only the placeholder.
            int white = Color.parseColor(json.getString("white"));
            int black = Color.parseColor(json.getString("black"));

            JSONArray colors = json.getJSONArray("backgrounds");
            for (int i = 0; i < colors.length(); i++) {
                JSONObject colorJson = colors.getJSONObject(i);
                // "light" is optional and falls back to the "dark" string. The getString("dark")
                // argument runs first, so a missing "dark" throws even when "light" is present.
                String colorNameLight = colorJson.optString("light", colorJson
                        .getString("dark"));
                String colorNameLightFont = colorJson.optString("lightFont", colorJson
                        .getString("darkFont"));

                String colorName = colorJson.getString("name");
                colorBase = Color.parseColor(colorJson.getString("base"));
                colorLight = Color.parseColor(colorNameLight);
                colorDark = Color.parseColor(colorJson.getString("dark"));

                // Only the exact string "white" selects white; any other value, such as "White" or
                // "grey", gives black.
                fontColorBase = "white"
                        .equals(colorJson.getString("baseFont")) ? white : black;
                fontColorLight = "white"
                        .equals(colorNameLightFont) ? white : black;
                fontColorDark = "white"
                        .equals(colorJson.getString("darkFont")) ? white : black;

                backgrounds.add(new BECustomBackground(colorName,
                        colorBase, colorLight, colorDark,
                        fontColorBase, fontColorLight, fontColorDark));
            }
        } catch (JSONException e) {
        }

        // After a JSONException the partly filled list is still returned and stays cached.
        return backgrounds;
    }

    /**
     * Reads only "base" from each element of the shared "keys" array, giving one color per key
     * scheme after the placeholder.
     */
    public static List<BECustomFuncKeyLabelColors> loadFuncKeyLabelColors(Context context) {
        if (funcKeyLabelColors != null) {
            return funcKeyLabelColors;
        }

        String colorScheme = ThemeFileUtils.readTextFile(context,
                new ThemeFileUtils.AssetSource(),
                "custom_theme_color_schemes.json");

        if (colorScheme == null) {
            return null;
        }

        funcKeyLabelColors = new ArrayList<>(19);

        int colorBase = 0x0;
        funcKeyLabelColors.add(new BECustomFuncKeyLabelColors(colorBase));

        try {
            JSONObject json = new JSONObject(colorScheme);
            int white = Color.parseColor(json.getString("white"));
            int black = Color.parseColor(json.getString("black"));

            JSONArray colors = json.getJSONArray("keys");
            for (int i = 0; i < colors.length(); i++) {
                JSONObject colorJson = colors.getJSONObject(i);

                colorBase = Color.parseColor(colorJson.getString("base"));

                funcKeyLabelColors.add(new BECustomFuncKeyLabelColors(colorBase));
            }
        } catch (JSONException e) {
        }

        return funcKeyLabelColors;
    }

    /**
     * Needs no context or asset: it always returns the same 18 fixed shapes, built once, in three
     * groups of six. Within each group the third constructor argument runs 0, 0, 1, 1, 2, 2 in
     * pairs.
     */
    public static List<BECustomKeyShape> loadKeyShapes() {
        if (keyShapes != null) {
            return keyShapes;
        }

        keyShapes = new ArrayList<>();
        keyShapes.add(new BECustomKeyShape(true, false, 0, true));
        keyShapes.add(new BECustomKeyShape(false, false, 0, true));
        keyShapes.add(new BECustomKeyShape(true, false, 1, true));
        keyShapes.add(new BECustomKeyShape(false, false, 1, true));
        keyShapes.add(new BECustomKeyShape(true, false, 2, true));
        keyShapes.add(new BECustomKeyShape(false, false, 2, true));

        keyShapes.add(new BECustomKeyShape(true, true, 0, false));
        keyShapes.add(new BECustomKeyShape(true, true, 0, true));
        keyShapes.add(new BECustomKeyShape(true, true, 1, false));
        keyShapes.add(new BECustomKeyShape(true, true, 1, true));
        keyShapes.add(new BECustomKeyShape(true, true, 2, false));
        keyShapes.add(new BECustomKeyShape(true, true, 2, true));

        keyShapes.add(new BECustomKeyShape(false, true, 0, false));
        keyShapes.add(new BECustomKeyShape(false, true, 0, true));
        keyShapes.add(new BECustomKeyShape(false, true, 1, false));
        keyShapes.add(new BECustomKeyShape(false, true, 1, true));
        keyShapes.add(new BECustomKeyShape(false, true, 2, false));
        keyShapes.add(new BECustomKeyShape(false, true, 2, true));

        return keyShapes;
    }

    /**
     * Unlike backgrounds, every element here must have "light" and "lightFont", because there is
     * no fallback to the dark values; a missing key ends the load.
     */
    public static List<BECustomKeyColors> loadKeyColors(Context context) {
        if (keyColors != null) {
            return keyColors;
        }

        String colorScheme = ThemeFileUtils.readTextFile(context,
                new ThemeFileUtils.AssetSource(),
                "custom_theme_color_schemes.json");

        if (colorScheme == null) {
            return null;
        }

        keyColors = new ArrayList<>(19);

        int colorBase = 0x0;
        int colorLight = 0x0;
        int colorDark = 0x0;
        int fontColorBase = 0x0;
        int fontColorLight = 0x0;
        int fontColorDark = 0x0;
        keyColors.add(new BECustomKeyColors(colorBase, colorLight, colorDark,
                fontColorBase, fontColorLight, fontColorDark));

        try {
            JSONObject json = new JSONObject(colorScheme);
            int white = Color.parseColor(json.getString("white"));
            int black = Color.parseColor(json.getString("black"));

            JSONArray colors = json.getJSONArray("keys");
            for (int i = 0; i < colors.length(); i++) {
                JSONObject colorJson = colors.getJSONObject(i);

                colorBase = Color.parseColor(colorJson.getString("base"));
                colorLight = Color.parseColor(colorJson.getString("light"));
                colorDark = Color.parseColor(colorJson.getString("dark"));

                fontColorBase = "white"
                        .equals(colorJson.getString("baseFont")) ? white : black;
                fontColorLight = "white"
                        .equals(colorJson.getString("lightFont")) ? white : black;
                fontColorDark = "white"
                        .equals(colorJson.getString("darkFont")) ? white : black;

                keyColors.add(new BECustomKeyColors(colorBase, colorLight, colorDark,
                        fontColorBase, fontColorLight, fontColorDark));
            }
        } catch (JSONException e) {
        }

        return keyColors;
    }

    /**
     * Parses the same "keys" array the same way as loadKeyColors but fills its own list type and
     * cache, so the two lists line up index for index.
     */
    public static List<BECustomKeyLabelColors> loadKeyLabelColors(Context context) {
        if (keyLabelColors != null) {
            return keyLabelColors;
        }

        String colorScheme = ThemeFileUtils.readTextFile(context,
                new ThemeFileUtils.AssetSource(),
                "custom_theme_color_schemes.json");

        if (colorScheme == null) {
            return null;
        }

        keyLabelColors = new ArrayList<>(19);

        int colorBase = 0x0;
        int colorLight = 0x0;
        int colorDark = 0x0;
        int fontColorBase = 0x0;
        int fontColorLight = 0x0;
        int fontColorDark = 0x0;
        keyLabelColors.add(new BECustomKeyLabelColors(colorBase, colorLight, colorDark, fontColorBase,
                fontColorLight, fontColorDark));

        try {
            JSONObject json = new JSONObject(colorScheme);
            int white = Color.parseColor(json.getString("white"));
            int black = Color.parseColor(json.getString("black"));

            JSONArray colors = json.getJSONArray("keys");
            for (int i = 0; i < colors.length(); i++) {
                JSONObject colorJson = colors.getJSONObject(i);

                colorBase = Color.parseColor(colorJson.getString("base"));
                colorLight = Color.parseColor(colorJson.getString("light"));
                colorDark = Color.parseColor(colorJson.getString("dark"));

                fontColorBase = "white"
                        .equals(colorJson.getString("baseFont")) ? white : black;
                fontColorLight = "white"
                        .equals(colorJson.getString("lightFont")) ? white : black;
                fontColorDark = "white"
                        .equals(colorJson.getString("darkFont")) ? white : black;

                keyLabelColors.add(new BECustomKeyLabelColors(colorBase, colorLight, colorDark,
                        fontColorBase, fontColorLight, fontColorDark));
            }
        } catch (JSONException e) {
        }

        return keyLabelColors;
    }
}
