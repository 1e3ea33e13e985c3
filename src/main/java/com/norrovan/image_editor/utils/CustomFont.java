/*
 * Describes one font entry, built either from a JSON configuration object or through the
 * constructor, and resolves it to a file and a Typeface. fromJson fills in defaults for optional
 * keys. The file location depends on the language and on whether the font is marked local and
 * Unicode-capable. The loaded Typeface is cached in a field that both load methods share, and
 * toJson writes a subset of the fields back out.
 */
package com.norrovan.image_editor.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFont
{
    public String id;
    public String filename;
    public String fontFamily;
    public String fontSubFamily;
    public int defaultFontSize;
    /**
     * Forced to true by fromJson for every language except HINDI; it also picks the directory in
     * getLocalFontFile.
     */
    public boolean isUnicodeSupported;
    public boolean isUpperCaseOnly;
    public boolean downloaded;
    /**
     * Set from fromJson's loadType; when true, loadTypeface reads from the language's local fonts
     * directory instead of the custom font path.
     */
    public boolean isLocalFont;
    /**
     * Cache filled by the first successful loadTypeface or loadLocalTypeface call and returned by
     * both afterwards.
     */
    public Typeface typeface;
    public CustomFontLanguage language;
    /**
     * Characters the font supports, taken from supportedCharacters or, by default, the ASCII
     * letters and digits.
     */
    public char[] characters;

    /**
     * id, filename, fontFamily and fontSubFamily are required, and getString throws JSONException
     * if any is absent. For HINDI, isUnicodeSupported defaults to false when missing.
     * isUpperCaseOnly is true only when the key is present, non-null and true, and defaultFontSize
     * falls back to 30.
     */
    public static CustomFont fromJson(JSONObject json, CustomFontLanguage language, boolean downloaded, boolean loadType) throws JSONException
    {
        boolean unicodeSupported;
        if (language != CustomFontLanguage.HINDI)
            unicodeSupported = true;
        else if (json.has("isUnicodeSupported"))
            unicodeSupported = json.getBoolean("isUnicodeSupported");
        else
            unicodeSupported = false;

        boolean upperCaseOnly = (json.has("isUpperCaseOnly") && !json.isNull("isUpperCaseOnly")) && json.getBoolean("isUpperCaseOnly");

        int defaultSize = json.has("defaultFontSize") ? json.getInt("defaultFontSize") : 30;

        String chars = json.has("supportedCharacters") ? json.getString("supportedCharacters") :
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        return new CustomFont(
                json.getString("id"),
                json.getString("filename"),
                json.getString("fontFamily"),
                json.getString("fontSubFamily"),
                defaultSize,
                unicodeSupported,
                upperCaseOnly,
                downloaded,
                loadType,
                chars.toCharArray(),
                language
        );
    }


    public CustomFont(String id, String filename, String fontFamily, String fontSubFamily, int font_size,
                      boolean isUnicodeSupported, boolean isUpperCaseOnly, boolean downloaded, boolean isLocalFont, char[] chars, CustomFontLanguage language)
    {
        this.id = id;
        this.filename = filename;
        this.fontFamily = fontFamily;
        this.fontSubFamily = fontSubFamily;
        this.defaultFontSize = font_size;
        this.isUnicodeSupported = isUnicodeSupported;
        this.isUpperCaseOnly = isUpperCaseOnly;
        this.downloaded = downloaded;
        this.isLocalFont = isLocalFont;
        this.characters = chars;
        this.language = language;
    }

    public int getDefaultFontSize()
    {
        return defaultFontSize;
    }

    public int getPreviewFontSize()
    {
        // Returns 2.5 times the default size, truncated: 30 gives 75, and 31 gives 77.
        return (int)(defaultFontSize * 2.5);
    }

    public File getDownloadFile()
    {
        // The path is the custom font path, then the language name, then the filename.
        return new File(com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage.getCustomFontPath() +
                "/" + language.getLangName() + "/" + filename);
    }

    public File getLocalFile()
    {
        return new File(com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage.getCustomFontPath() +
                "/" + language.getLangName() + "/" + filename);
    }

    @Override
    public boolean equals(Object font)
    {
        // Equality is by exact, case-sensitive id. The argument is cast to CustomFont, so
        // comparing with another type throws. The indexOf and remove calls in CustomFontsManager
        // rely on this.
        CustomFont other_font = (CustomFont) font;
        return id.equals(other_font.getId());
    }

    public String getFilename()
    {
        return filename;
    }

    public String getFontFamily()
    {
        return fontFamily;
    }

    public String getFontSubFamily() {
        return fontSubFamily;
    }

    public String getId() {
        return id;
    }

    public CustomFontLanguage getLanguage()
    {
        return language;
    }

    public File getLocalFontFile()
    {
        // Unicode-capable fonts live in the language's Unicode directory, and others in its legacy
        // directory.
        if (isUnicodeSupported())
            return new File(language.getLocalFontsUnicodeDirectory() + "/" + filename);
        else
            return new File(language.getLocalFontsLegacyDirectory() + "/" + filename);
    }

    public char[] getCharacters()
    {
        return characters;
    }

    public Typeface loadTypeface(Context context)
    {
        if (typeface == null)
        {
            try
            {
                File file_to_load;
                // Only isLocalFont changes the source; both other cases use the download path.
                if (isLocalFont)
                    file_to_load = getLocalFontFile();
                else if (downloaded)
                    file_to_load = getDownloadFile();
                else
                    file_to_load = getDownloadFile();

                typeface = Typeface.createFromFile(file_to_load);
            }
            catch (Exception e)
            {
                // A failed load returns null without caching, so a later call tries again.
                return null;
            }
        }

        return typeface;
    }

    public Typeface loadLocalTypeface()
    {
        if (typeface == null)
        {
            try
            {
                // Reads from the custom font path whatever isLocalFont is; if loadTypeface already
                // cached a typeface, that one is returned instead.
                File file = getLocalFile();
                typeface = Typeface.createFromFile(file);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        return typeface;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public boolean isLocal()
    {
        return isLocalFont;
    }

    public boolean isUnicodeSupported()
    {
        return isUnicodeSupported;
    }

    public boolean isUpperCaseOnly()
    {
        return isUpperCaseOnly;
    }

    /**
     * isUpperCaseOnly and supportedCharacters are not written, so an object read back with
     * fromJson gets their defaults. language is written, but fromJson takes it as a parameter
     * instead.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();

        json.put("id", id);
        json.put("filename", filename);
        json.put("fontFamily", fontFamily);
        json.put("fontSubFamily", fontSubFamily);
        json.put("defaultFontSize", defaultFontSize);
        json.put("isUnicodeSupported", isUnicodeSupported);
        json.put("language", language.toString());

        return json;
    }

    @Override
    public String toString()
    {
        return " CustomFont :-> (" + filename + ") " + fontFamily + " _ "+ language +" || downloaded : " + downloaded;
    }
}
