/*
 * Keeps one manager per font language, which loads the fonts listed in the file returned by
 * getDownloadConfigurationTextStkFile. Construction makes sure the font directories exist and
 * fills downloadedFonts, and getDefaultFont returns its first entry.
 */
package com.norrovan.image_editor.utils;

import android.content.Context;

import com.norrovan.boilerplate.utils.FbbFileSystem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class DownloadedFontsManager
{
    /**
     * Holds one manager per language, created on the first getInstance call and kept in this
     * static map.
     */
    public static HashMap<CustomFontLanguage, DownloadedFontsManager> instances = null;

    public ArrayList<CustomFont> downloadedFonts;
    public Context context;
    public CustomFontLanguage language;

    private DownloadedFontsManager(Context context, CustomFontLanguage language)
    {
        this.context = context;
        this.language = language;

        init();
    }

    public static DownloadedFontsManager getInstance(Context ctx, CustomFontLanguage language)
    {
        Context context = ctx.getApplicationContext();
        if (instances == null)
            instances = new HashMap<>();

        if (!instances.containsKey(language))
            instances.put(language, new DownloadedFontsManager(context, language));

        return instances.get(language);
    }

    private void loadDownloadedFonts()
    {
        if (!FbbFileSystem.getFontsDir().exists())
            FbbFileSystem.getFontsDir().mkdirs();

        if (!FbbFileSystem.getLocalFontsDir().exists())
            FbbFileSystem.getLocalFontsDir().mkdirs();

        language.createRequiredLocalFontsDirectories();

        try
        {
            // Starts empty, so a missing file yields an empty list rather than an error.
            JSONArray local_configuration = new JSONArray();
            if (language.getDownloadConfigurationTextStkFile().exists())
                local_configuration = new JSONArray(com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils.readFileAsString(language.getDownloadConfigurationTextStkFile()));

            downloadedFonts = new ArrayList<CustomFont>();
            for (int i = 0; i < local_configuration.length(); i++)
                downloadedFonts.add(CustomFont.fromJson(local_configuration.getJSONObject(i), language, true, false));
        }
        catch (Exception e)
        {
            // an unreadable configuration leaves the list as loaded so far
            if (downloadedFonts == null)
                downloadedFonts = new ArrayList<CustomFont>();
        }
    }

    /**
     * The first loaded font, or null when none were listed.
     */
    public CustomFont getDefaultFont()
    {
        if (downloadedFonts.size() > 0)
            return downloadedFonts.get(0);

        return null;
    }

    /**
     * Public, so calling it again reloads the list from the file.
     */
    public void init()
    {
        loadDownloadedFonts();
    }
}
