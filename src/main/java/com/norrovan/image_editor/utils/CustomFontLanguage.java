/*
 * Lists the supported font languages and sticker categories, and derives per-constant strings and
 * file locations from them. from parses a name into a constant, while the display and code methods
 * switch on the constant. The path methods combine the lowercased or uppercased name with storage
 * roots from KeyboardStorage, FbbFileSystem and KeyboardBackground. toString returns the uppercase
 * name; the directory helpers use it as is, and getWordsCacheFilePath lowercases it.
 */
package com.norrovan.image_editor.utils;

import android.content.Context;

import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum CustomFontLanguage {
    ENGLISH, HINDI, GUJARATI, MALAYALAM, TAMIL, TELUGU, KANNADA, BENGALI, ARABIC, RUSSIAN, ANIMAL, ARROW, BUBBLE,
    EMOTICON,
    GENERAL, HUMAN, MEME, SIGN, VALENTINE;

    /**
     * Matching ignores case, so "tamil" gives TAMIL. Any unknown name such as "french" falls back
     * to GUJARATI, and a null value throws NullPointerException.
     */
    public static CustomFontLanguage from(String value) {
        switch (value.toUpperCase()) {
            case "TAMIL":
                return TAMIL;
            case "MALAYALAM":
                return MALAYALAM;
            case "GUJARATI":
                return GUJARATI;
            case "ENGLISH":
                return ENGLISH;
            case "HINDI":
                return HINDI;
            case "TELUGU":
                return TELUGU;
            case "KANNADA":
                return KANNADA;
            case "BENGALI":
                return BENGALI;
            case "RUSSIAN":
                return RUSSIAN;
            case "ARABIC":
                return ARABIC;
            case "ANIMAL":
                return ANIMAL;
            case "ARROW":
                return ARROW;
            case "BUBBLE":
                return BUBBLE;
            case "EMOTICON":
                return EMOTICON;
            case "GENERAL":
                return GENERAL;
            case "HUMAN":
                return HUMAN;
            case "MEME":
                return MEME;
            case "SIGN":
                return SIGN;
            case "VALENTINE":
                return VALENTINE;
            default:
                return GUJARATI;
        }
    }

    /**
     * Always returns ENGLISH; no device locale is read.
     */
    public static CustomFontLanguage getLocaleLanguage() {
        return ENGLISH;
    }

    public static List<CustomFontLanguage> getValuesAsList() {
        // Builds a new list on each call holding only the ten script languages, ENGLISH first and
        // the rest alphabetical. Sticker categories such as ANIMAL or MEME are left out.
        ArrayList<CustomFontLanguage> customFontLanguages = new ArrayList<>();
        customFontLanguages.add(CustomFontLanguage.ENGLISH);
        customFontLanguages.add(CustomFontLanguage.ARABIC);
        customFontLanguages.add(CustomFontLanguage.BENGALI);
        customFontLanguages.add(CustomFontLanguage.HINDI);
        customFontLanguages.add(CustomFontLanguage.GUJARATI);
        customFontLanguages.add(CustomFontLanguage.KANNADA);
        customFontLanguages.add(CustomFontLanguage.MALAYALAM);
        customFontLanguages.add(CustomFontLanguage.RUSSIAN);
        customFontLanguages.add(CustomFontLanguage.TAMIL);
        customFontLanguages.add(CustomFontLanguage.TELUGU);
        return customFontLanguages;
    }

    public File getDownloadConfigurationFile() {
        // For HINDI this is "/hindi" followed by KeyboardBackground.configurationJsonPath, under
        // KeyboardStorage.getCustomFontPath().
        return new File(KeyboardStorage.getCustomFontPath(),
                "/" + name().toLowerCase() + KeyboardBackground.configurationJsonPath);
    }

    public File getDownloadConfigurationTextStkFile() {
        // Uses the same file naming as getDownloadConfigurationFile, but under
        // KeyboardStorage.getCustomStkFontPath().
        return new File(KeyboardStorage.getCustomStkFontPath(),
                "/" + name().toLowerCase() + KeyboardBackground.configurationJsonPath);
    }

    public String getDefaultDisplayText() {
        // The nine non-Latin languages return fixed non-ASCII literals, while ENGLISH and the
        // sticker categories return their constant name, e.g. "MEME". Every constant has its own
        // case, so default only serves constants added later.
        switch (this) {
            case TAMIL:
                return "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd";
            case MALAYALAM:
                return "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02";
            case GUJARATI:
                return "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0";
            case TELUGU:
                return "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41";
            case KANNADA:
                return "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1";
            case BENGALI:
                return "\u09ac\u09be\u0999\u09be\u09b2\u09bf";
            case HINDI:
                return "\u0939\u093f\u0902\u0926\u0940";
            case RUSSIAN:
                return "\u0440\u0443\u0441\u0441\u043a\u0438\u0439";
            case ARABIC:
                return "\u0639\u0631\u0628\u0649";
            case ANIMAL:
                return ANIMAL.name();
            case ENGLISH:
                return ENGLISH.name();
            case VALENTINE:
                return VALENTINE.name();
            case EMOTICON:
                return EMOTICON.name();
            case ARROW:
                return ARROW.name();
            case BUBBLE:
                return BUBBLE.name();
            case GENERAL:
                return GENERAL.name();
            case HUMAN:
                return HUMAN.name();
            case MEME:
                return MEME.name();
            case SIGN:
                return SIGN.name();
            default:
                return name();
        }
    }

    public String getDefaultDisplayTextInAscii() {
        // Only HINDI differs from name(); it returns the same literal as getDefaultDisplayText.
        switch (this) {
            case HINDI:
                return "\u0939\u093f\u0902\u0926\u0940";
            default:
                return name();
        }
    }

    public String getPlusEnglishCallingName(Context context) {
        // Returns the same literals as getDefaultDisplayText for the nine non-Latin languages.
        // Every other constant, including the sticker categories, gives "English". The context
        // argument is not read.
        switch (this) {
            case TAMIL:
                return "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd";
            case MALAYALAM:
                return "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02";
            case GUJARATI:
                return "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0";
            case TELUGU:
                return "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41";
            case KANNADA:
                return "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1";
            case BENGALI:
                return "\u09ac\u09be\u0999\u09be\u09b2\u09bf";
            case HINDI:
                return "\u0939\u093f\u0902\u0926\u0940";
            case RUSSIAN:
                return "\u0440\u0443\u0441\u0441\u043a\u0438\u0439";
            case ARABIC:
                return "\u0639\u0631\u0628\u0649";
            default:
                return "English";
        }
    }

    public String getLanguageGoogleInputToolsCode() {
        // Codes follow the pattern "<language>-t-i0-und", e.g. "hi-t-i0-und" for HINDI. Every
        // other constant returns the string "English" instead of a code.
        switch (this) {
            case HINDI:
                return "hi-t-i0-und";
            case TAMIL:
                return "ta-t-i0-und";
            case MALAYALAM:
                return "ml-t-i0-und";
            case GUJARATI:
                return "gu-t-i0-und";
            case TELUGU:
                return "te-t-i0-und";
            case KANNADA:
                return "kn-t-i0-und";
            case RUSSIAN:
                return "ru-t-i0-und";
            case BENGALI:
                return "bn-t-i0-und";
            case ARABIC:
                return "ar-t-i0-und";
            default:
                return "English";
        }
    }

    public String getWordsCacheFilePath() {
        // Builds a relative path from the lowercased name, e.g.
        // "custom_sticker/transliteration/hindi/words.json" for HINDI.
        return "custom_sticker/transliteration/" + toString().toLowerCase() + "/words.json";
    }

    public String getLangName() {
        return name().toLowerCase();
    }

    public String getConfigurationFilePath() {
        // Does not depend on the constant: every value returns the same path.
        return "custom_sticker/fonts" + KeyboardBackground.configurationJsonPath;
    }

    public void createRequiredLocalFontsDirectories() {
        // Each directory is created only if it is missing, and the mkdirs result is not checked.
        // Because mkdirs also makes missing parents, the UNICODE and LEGACY calls would create the
        // base folder too.
        if (!getLocalFontsDirectory().exists()) {
            getLocalFontsDirectory().mkdirs();
        }

        if (!getLocalFontsUnicodeDirectory().exists()) {
            getLocalFontsUnicodeDirectory().mkdirs();
        }

        if (!getLocalFontsLegacyDirectory().exists()) {
            getLocalFontsLegacyDirectory().mkdirs();
        }
    }

    public File getLocalFontsDirectory() {
        // A folder named with the uppercase name, e.g. HINDI, under
        // FbbFileSystem.getLocalFontsDir(); the UNICODE and LEGACY folders sit inside it.
        return new File(FbbFileSystem.getLocalFontsDir(), toString().toUpperCase());
    }

    public File getLocalFontsUnicodeDirectory() {
        return new File(getLocalFontsDirectory(), "UNICODE");
    }

    public File getLocalFontsLegacyDirectory() {
        return new File(getLocalFontsDirectory(), "LEGACY");
    }

    @Override
    public String toString() {
        // Constant names are already uppercase, so this equals name(); folder names built from
        // toString match the uppercase names that from accepts.
        return name().toUpperCase();
    }
}
