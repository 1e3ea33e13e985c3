/*
 * Keeps one manager per font language, each holding two font lists and the recently used font ids
 * for that language. Construction makes sure the font directories exist, then reads the bundled
 * asset configuration into downloadedFonts and the downloaded configuration file into fonts.
 * Lookups by id search only fonts, while the default font is the first entry of downloadedFonts.
 * The recently used list is stored as a JSON array of ids in a string preference whose key
 * includes the language.
 */
package com.norrovan.image_editor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrovan.boilerplate.utils.FbbFileSystem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomFontsManager
{
    private static final String RECENTLY_USED_KEY_TEMPLATE = "RECENTLY_USED_CUSTOM_FONTS_@language@";

    /**
     * Created lazily; holds one manager per language, created on first request and kept for the
     * life of the process.
     */
    public static HashMap<CustomFontLanguage, CustomFontsManager> instances = null;

    /**
     * Fonts from the bundled asset configuration, marked neither downloaded nor local.
     */
    public ArrayList<CustomFont> downloadedFonts;
    /**
     * Fonts from the download configuration file, marked downloaded; this is the only list
     * getFontById searches.
     */
    public ArrayList<CustomFont> fonts;
    public JSONArray configJson;
    public Context context;
    public CustomFontLanguage language;

    private CustomFontsManager(Context context, CustomFontLanguage language)
    {
        this.context = context;
        this.language = language;

        init();
    }

    public static CustomFontsManager getInstance(Context ctx, CustomFontLanguage language)
    {
        // The application context is stored rather than the caller's, because the manager stays in
        // the static map.
        Context context = ctx.getApplicationContext();
        if (instances == null)
            instances = new HashMap<>();

        if (!instances.containsKey(language))
            instances.put(language, new CustomFontsManager(context, language));

        return instances.get(language);
    }

    private void init()
    {
        loadFonts();
    }

    private void loadFonts()
    {
        if (!FbbFileSystem.getFontsDir().exists())
            FbbFileSystem.getFontsDir().mkdirs();

        if (!FbbFileSystem.getLocalFontsDir().exists())
            FbbFileSystem.getLocalFontsDir().mkdirs();

        // Directories are created before any configuration is read.
        language.createRequiredLocalFontsDirectories();

        try
        {
            JSONArray local_configuration = new JSONArray(com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.readAssetAsString(context
                    , language.getConfigurationFilePath()));

            downloadedFonts = new ArrayList<CustomFont>();
            for (int i = 0; i < local_configuration.length(); i++)
                downloadedFonts.add(CustomFont.fromJson(local_configuration.getJSONObject(i), language, false, false));

            // Runs only after the asset list has parsed; if parsing threw, the catch sets fonts to
            // an empty list instead.
            loadDownloadedFonts();
        }
        catch (Exception e)
        {
            // an unreadable configuration leaves any unset font list empty
            if (downloadedFonts == null)
                downloadedFonts = new ArrayList<CustomFont>();
            if (fonts == null)
                fonts = new ArrayList<CustomFont>();
        }
    }

    public static void logMessage(String message)
    {
        com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.logEvent("CustomFontsManager", message);
    }

    /**
     * Matches the id case-insensitively and returns null when nothing in fonts matches.
     */
    public CustomFont getFontById(String font_id)
    {
        for (CustomFont font : fonts)
        {
            if (font.getId().equalsIgnoreCase(font_id))
                return font;
        }

        return null;
    }

    /**
     * The first bundled font, or null when the asset list is empty.
     */
    public CustomFont getDefaultFont()
    {
        if (downloadedFonts.size() > 0)
            return downloadedFonts.get(0);

        return null;
    }

    public ArrayList<CustomFont> getFonts()
    {
        return fonts;
    }

    public ArrayList<CustomFont> getRecentlyUsedFonts()
    {
        ArrayList<CustomFont> fonts = new ArrayList<CustomFont>();
        String json_string = com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.getStringPreference(context,
                RECENTLY_USED_KEY_TEMPLATE.replace("@language@", language.toString()), null);

        // With nothing stored, the result is the default font alone, which is null if the asset
        // list is empty.
        if (TextUtils.isEmpty(json_string))
            fonts.add(getDefaultFont());
        else
        {
            try
            {
                JSONArray json = new JSONArray(json_string);
                for (int i = 0; i < json.length(); i++)
                {
                    // Stored ids that no longer match a font in fonts are dropped.
                    CustomFont font = getFontById(json.getString(i));
                    if (font != null)
                        fonts.add(font);
                }

            }
            catch (JSONException e)
            {
                // a malformed stored list yields the fonts read so far
            }
        }

        return fonts;
    }

    /**
     * Rebuilds fonts from the download configuration file, or as an empty list when the file does
     * not exist. If parsing the file fails, fonts keeps its previous contents; if a later entry
     * fails, the entries before it remain.
     */
    public void loadDownloadedFonts()
    {
        try
        {
            configJson = new JSONArray();

            if (language.getDownloadConfigurationFile().exists())
                configJson = new JSONArray(com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.readFileAsString(language.getDownloadConfigurationFile()));

            fonts = new ArrayList<CustomFont>();
            for (int i = 0; i < configJson.length(); i++)
                fonts.add(CustomFont.fromJson(configJson.getJSONObject(i), language, true, false));
        }
        catch (JSONException e)
        {
            // a malformed download configuration is ignored
            if (fonts == null)
                fonts = new ArrayList<CustomFont>();
        }

    }

    public void markRecentlyUsed(CustomFont font)
    {
        // Moves the font to the front of the list. Any earlier copy, found by id through
        // CustomFont.equals, is removed first so that each id appears once, and then the full list
        // of ids is saved.
        ArrayList<CustomFont> recent_fonts = getRecentlyUsedFonts();

        if (recent_fonts.indexOf(font) != -1)
            recent_fonts.remove(font);

        recent_fonts.add(0, font);

        int index = 0;
        JSONArray updatedJson = new JSONArray();
        for (CustomFont recentFont : recent_fonts)
        {
            try
            {
                updatedJson.put(index++, recentFont.getId());
            }
            catch (JSONException e)
            {
                // the entry is skipped
            }
        }

        com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.putStringPreference(context,
                RECENTLY_USED_KEY_TEMPLATE.replace("@language@", language.toString()), updatedJson.toString());
    }
}
