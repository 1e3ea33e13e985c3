/*
 * Converts a single typed ASCII letter into its replacement from a chosen decorative font, and
 * supplies each font's letter and symbol sets as string arrays. toCoolFont checks the letter and
 * the app's current language, turns the letter into a 0–25 offset, gets the lower- or upper-case
 * set of the named font from getFontCharSet, and indexes into it through pickChar. getFontCharSet
 * and getFontSymbols map a font key such as "cool_font_7" to a comma-separated string held in
 * FancyFontTable and split it on commas, falling back to a default set for unknown keys. Nothing
 * is cached between calls, and String.split builds a new array on every call.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fancy_fonts;

import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;

/**
 * All members are static. toCoolFont is the only one that reads anything outside its arguments,
 * the application's current language. The two set getters depend only on their arguments and
 * FancyFontTable.
 */
public class CoolFontDataUtil {

    private static final String TAG = CoolFontDataUtil.class.getSimpleName();

    /**
     * Returns the styled form of originalLetter in font. It returns null when the letter is null,
     * empty, longer than one char or not an ASCII letter, or when the current language name
     * contains "indic". Example: "c" with "cool_font_1" gives offset 2 into the split
     * FancyFontTable.lowerC, and "C" gives offset 2 into the split lowerD. "5" or "ab" gives null,
     * so callers get null rather than their input back and need their own fallback.
     */
    public static String toCoolFont(String originalLetter, String font) {

        // The language is read on every call, so a change of language affects the very next
        // conversion. The contains check is case-sensitive, so a name holding "Indic" would not
        // block conversion.
        String systemLanguageName = MyKeyboardApplication.getCurrentLanguage(MyKeyboardApplication.getContext());

        // TextUtils.isEmpty treats null as empty, and it runs first so length() is never called on
        // null. length() counts UTF-16 units, so a letter stored as a surrogate pair (length 2)
        // falls through to null, the same as any multi-letter string.
        if (!TextUtils.isEmpty(originalLetter) && originalLetter.length() == 1 && !systemLanguageName.contains("indic")) {
            char alphabet = originalLetter.charAt(0);

            // Only the plain ASCII ranges are mapped. Accented or non-Latin letters such as 'é'
            // fall outside both ranges and end in null.
            if (alphabet >= 'a' && alphabet <= 'z') {
                // The offset runs from 0 to 25, for example 'a' gives 0, 'm' gives 12 and 'z'
                // gives 25. It doubles as the position of that letter's replacement in a 26-entry
                // set.
                int index = alphabet - 'a';
                // false selects the second operand of the ternary for this font in getFontCharSet,
                // the lower-case set.
                String[] lowerCaseFontChars = getFontCharSet(font, false);
                return pickChar(index, lowerCaseFontChars);
            } else if (alphabet >= 'A' && alphabet <= 'Z') {
                // Same offset scheme for capitals, for example 'A' gives 0 and 'Q' gives 16, so
                // the upper-case set must list replacements in A–Z order.
                int index = alphabet - 'A';
                // true selects the first operand of the ternary for this font, the upper-case set.
                String[] upperCaseFontChars = getFontCharSet(font, true);
                return pickChar(index, upperCaseFontChars);
            } else {
                if (alphabet >= 'A' && alphabet <= 'Z') {
                    int index = alphabet - 'A';
                    String[] upperCaseFontChars = getFontCharSet(font, true);
                    return pickChar(index, upperCaseFontChars);
                }
            }
        }

        // Reached for empty, null, multi-character or non-letter input, and whenever the language
        // check blocks conversion.
        return null;
    }

    /**
     * Maps a font key to the letter set for one case and splits it into an array that toCoolFont
     * indexes by alphabet position. fontName must be non-null, because switching on a null String
     * throws NullPointerException. Entries are Strings rather than chars, so one replacement can
     * span more than one UTF-16 unit.
     */
    public static String[] getFontCharSet(String fontName, boolean isUpperCaseFont) {
        String charSet;
        // A String switch matches keys with equals. Keys must therefore match exactly in case and
        // spelling, and "Cool_Font_1" or "cool_font_100" drop to the default branch.
        switch (fontName) {
            case "cool_font_1":
                // In every case the first operand is the upper-case set and the second the
                // lower-case one. The FancyFontTable field names do not follow that split; here
                // lowerD feeds upper case. Go by operand position, not by field name, when adding
                // or editing a font.
                charSet = isUpperCaseFont ? FancyFontTable.lowerD : FancyFontTable.lowerC;
                break;

            case "cool_font_2":
                charSet = isUpperCaseFont ? FancyFontTable.lowerH : FancyFontTable.lowerG;
                break;

            case "cool_font_3":
                charSet = isUpperCaseFont ? FancyFontTable.lowerL : FancyFontTable.lowerK;
                break;

            case "cool_font_4":
                charSet = isUpperCaseFont ? FancyFontTable.lowerO : FancyFontTable.lowerN;
                break;

            case "cool_font_5":
                charSet = isUpperCaseFont ? FancyFontTable.lowerR : FancyFontTable.lowerQ;
                break;

            case "cool_font_6":
                charSet = isUpperCaseFont ? FancyFontTable.lowerV : FancyFontTable.lowerU;
                break;

            case "cool_font_7":
                charSet = isUpperCaseFont ? FancyFontTable.lowerY : FancyFontTable.lowerX;
                break;

            case "cool_font_8":
                // From this key on, both sets come from fields whose names start with "upper".
                // Case still depends only on operand position: upperB is the capital set and
                // upperA the small one.
                charSet = isUpperCaseFont ? FancyFontTable.upperB : FancyFontTable.upperA;
                break;

            case "cool_font_9":
                charSet = isUpperCaseFont ? FancyFontTable.upperF : FancyFontTable.upperE;
                break;

            case "cool_font_10":
                charSet = isUpperCaseFont ? FancyFontTable.upperI : FancyFontTable.upperH;
                break;

            case "cool_font_11":
                charSet = isUpperCaseFont ? FancyFontTable.upperM : FancyFontTable.upperL;
                break;

            case "cool_font_12":
                charSet = isUpperCaseFont ? FancyFontTable.upperP : FancyFontTable.upperO;
                break;

            case "cool_font_13":
                charSet = isUpperCaseFont ? FancyFontTable.upperT : FancyFontTable.upperS;
                break;

            case "cool_font_14":
                charSet = isUpperCaseFont ? FancyFontTable.upperX : FancyFontTable.upperW;
                break;

            case "cool_font_15":
                // The two fields for one font need not share a name prefix. This font takes
                // lowerA_Variant_0 for capitals and upperZ for small letters.
                charSet = isUpperCaseFont ? FancyFontTable.lowerA_Variant_0 : FancyFontTable.upperZ;
                break;

            case "cool_font_16":
                // The keys from here on draw on the _Variant_ fields. They pair the same way,
                // first operand for capitals and second for small letters.
                charSet = isUpperCaseFont ? FancyFontTable.lowerD_Variant_0 : FancyFontTable.lowerC_Variant_0;
                break;

            case "cool_font_17":
                charSet = isUpperCaseFont ? FancyFontTable.lowerH_Variant_0 : FancyFontTable.lowerG_Variant_0;
                break;

            case "cool_font_18":
                charSet = isUpperCaseFont ? FancyFontTable.lowerK_Variant_0 : FancyFontTable.lowerJ_Variant_0;
                break;

            case "cool_font_19":
                charSet = isUpperCaseFont ? FancyFontTable.lowerN_Variant_0 : FancyFontTable.lowerM_Variant_0;
                break;

            case "cool_font_20":
                charSet = isUpperCaseFont ? FancyFontTable.lowerQ_Variant_0 : FancyFontTable.lowerP_Variant_0;
                break;

            case "cool_font_21":
                charSet = isUpperCaseFont ? FancyFontTable.lowerT_Variant_0 : FancyFontTable.lowerS_Variant_0;
                break;

            case "cool_font_22":
                charSet = isUpperCaseFont ? FancyFontTable.lowerW_Variant_0 : FancyFontTable.lowerV_Variant_0;
                break;

            case "cool_font_23":
                charSet = isUpperCaseFont ? FancyFontTable.lowerZ_Variant_0 : FancyFontTable.lowerY_Variant_0;
                break;

            case "cool_font_24":
                charSet = isUpperCaseFont ? FancyFontTable.upperD_Variant_0 : FancyFontTable.upperC_Variant_0;
                break;

            case "cool_font_25":
                charSet = isUpperCaseFont ? FancyFontTable.upperH_Variant_0 : FancyFontTable.upperG_Variant_0;
                break;

            case "cool_font_26":
                charSet = isUpperCaseFont ? FancyFontTable.upperK_Variant_0 : FancyFontTable.upperJ_Variant_0;
                break;

            case "cool_font_27":
                charSet = isUpperCaseFont ? FancyFontTable.upperO_Variant_0 : FancyFontTable.upperN_Variant_0;
                break;

            case "cool_font_28":
                charSet = isUpperCaseFont ? FancyFontTable.upperS_Variant_0 : FancyFontTable.upperR_Variant_0;
                break;

            case "cool_font_29":
                charSet = isUpperCaseFont ? FancyFontTable.upperW_Variant_0 : FancyFontTable.upperV_Variant_0;
                break;

            case "cool_font_30":
                // Another pair that crosses name prefixes: lowerA_Variant_1 supplies capitals and
                // upperZ_Variant_0 small letters.
                charSet = isUpperCaseFont ? FancyFontTable.lowerA_Variant_1 : FancyFontTable.upperZ_Variant_0;
                break;

            case "cool_font_31":
                charSet = isUpperCaseFont ? FancyFontTable.lowerE_Variant_1 : FancyFontTable.lowerD_Variant_1;
                break;

            case "cool_font_32":
                charSet = isUpperCaseFont ? FancyFontTable.lowerH_Variant_1 : FancyFontTable.lowerG_Variant_1;
                break;

            case "cool_font_33":
                charSet = isUpperCaseFont ? FancyFontTable.lowerL_Variant_1 : FancyFontTable.lowerK_Variant_1;
                break;

            case "cool_font_34":
                charSet = isUpperCaseFont ? FancyFontTable.lowerP_Variant_1 : FancyFontTable.lowerO_Variant_1;
                break;

            case "cool_font_35":
                charSet = isUpperCaseFont ? FancyFontTable.lowerS_Variant_1 : FancyFontTable.lowerR_Variant_1;
                break;

            case "cool_font_36":
                charSet = isUpperCaseFont ? FancyFontTable.lowerW_Variant_1 : FancyFontTable.lowerV_Variant_1;
                break;

            case "cool_font_37":
                // Here upperA_Variant_1 supplies capitals and lowerZ_Variant_1 small letters.
                charSet = isUpperCaseFont ? FancyFontTable.upperA_Variant_1 : FancyFontTable.lowerZ_Variant_1;
                break;

            case "cool_font_38":
                charSet = isUpperCaseFont ? FancyFontTable.upperE_Variant_1 : FancyFontTable.upperD_Variant_1;
                break;

            case "cool_font_39":
                charSet = isUpperCaseFont ? FancyFontTable.upperI_Variant_1 : FancyFontTable.upperH_Variant_1;
                break;

            case "cool_font_40":
                charSet = isUpperCaseFont ? FancyFontTable.upperM_Variant_1 : FancyFontTable.upperL_Variant_1;
                break;

            case "cool_font_41":
                charSet = isUpperCaseFont ? FancyFontTable.upperQ_Variant_1 : FancyFontTable.upperP_Variant_1;
                break;

            case "cool_font_42":
                charSet = isUpperCaseFont ? FancyFontTable.upperU_Variant_1 : FancyFontTable.upperT_Variant_1;
                break;

            case "cool_font_43":
                charSet = isUpperCaseFont ? FancyFontTable.upperY_Variant_1 : FancyFontTable.upperX_Variant_1;
                break;

            case "cool_font_44":
                // The pairing continues within the _Variant_2 fields, always one field for
                // capitals and a different one for small letters.
                charSet = isUpperCaseFont ? FancyFontTable.lowerC_Variant_2 : FancyFontTable.lowerB_Variant_2;
                break;

            case "cool_font_45":
                charSet = isUpperCaseFont ? FancyFontTable.lowerG_Variant_2 : FancyFontTable.lowerF_Variant_2;
                break;

            case "cool_font_46":
                charSet = isUpperCaseFont ? FancyFontTable.lowerK_Variant_2 : FancyFontTable.lowerJ_Variant_2;
                break;

            case "cool_font_47":
                charSet = isUpperCaseFont ? FancyFontTable.lowerO_Variant_2 : FancyFontTable.lowerN_Variant_2;
                break;

            case "cool_font_48":
                charSet = isUpperCaseFont ? FancyFontTable.lowerS_Variant_2 : FancyFontTable.lowerR_Variant_2;
                break;

            case "cool_font_49":
                charSet = isUpperCaseFont ? FancyFontTable.lowerW_Variant_2 : FancyFontTable.lowerV_Variant_2;
                break;

            case "cool_font_50":
                charSet = isUpperCaseFont ? FancyFontTable.upperA_Variant_2 : FancyFontTable.lowerZ_Variant_2;
                break;

            case "cool_font_51":
                charSet = isUpperCaseFont ? FancyFontTable.upperE_Variant_2 : FancyFontTable.upperD_Variant_2;
                break;

            case "cool_font_52":
                charSet = isUpperCaseFont ? FancyFontTable.upperI_Variant_2 : FancyFontTable.upperH_Variant_2;
                break;

            case "cool_font_53":
                charSet = isUpperCaseFont ? FancyFontTable.upperM_Variant_2 : FancyFontTable.upperL_Variant_2;
                break;

            case "cool_font_54":
                charSet = isUpperCaseFont ? FancyFontTable.upperQ_Variant_2 : FancyFontTable.upperP_Variant_2;
                break;

            case "cool_font_55":
                charSet = isUpperCaseFont ? FancyFontTable.upperU_Variant_2 : FancyFontTable.upperT_Variant_2;
                break;

            case "cool_font_56":
                charSet = isUpperCaseFont ? FancyFontTable.upperY_Variant_2 : FancyFontTable.upperX_Variant_2;
                break;

            case "cool_font_57":
                // The same two-field pairing applies within the _Variant_3 fields.
                charSet = isUpperCaseFont ? FancyFontTable.lowerC_Variant_3 : FancyFontTable.lowerB_Variant_3;
                break;

            case "cool_font_58":
                charSet = isUpperCaseFont ? FancyFontTable.lowerG_Variant_3 : FancyFontTable.lowerF_Variant_3;
                break;

            case "cool_font_59":
                charSet = isUpperCaseFont ? FancyFontTable.lowerK_Variant_3 : FancyFontTable.lowerJ_Variant_3;
                break;

            case "cool_font_60":
                charSet = isUpperCaseFont ? FancyFontTable.lowerO_Variant_3 : FancyFontTable.lowerN_Variant_3;
                break;

            case "cool_font_61":
                charSet = isUpperCaseFont ? FancyFontTable.lowerS_Variant_3 : FancyFontTable.lowerR_Variant_3;
                break;

            case "cool_font_62":
                charSet = isUpperCaseFont ? FancyFontTable.lowerW_Variant_3 : FancyFontTable.lowerV_Variant_3;
                break;

            case "cool_font_63":
                charSet = isUpperCaseFont ? FancyFontTable.upperA_Variant_3 : FancyFontTable.lowerZ_Variant_3;
                break;

            case "cool_font_64":
                charSet = isUpperCaseFont ? FancyFontTable.upperE_Variant_3 : FancyFontTable.upperD_Variant_3;
                break;

            case "cool_font_65":
                charSet = isUpperCaseFont ? FancyFontTable.upperH_Variant_3 : FancyFontTable.upperG_Variant_3;
                break;

            case "cool_font_66":
                charSet = isUpperCaseFont ? FancyFontTable.upperK_Variant_3 : FancyFontTable.upperJ_Variant_3;
                break;

            case "cool_font_67":
                charSet = isUpperCaseFont ? FancyFontTable.upperN_Variant_3 : FancyFontTable.upperM_Variant_3;
                break;

            case "cool_font_68":
                charSet = isUpperCaseFont ? FancyFontTable.upperQ_Variant_3 : FancyFontTable.upperP_Variant_3;
                break;

            case "cool_font_69":
                charSet = isUpperCaseFont ? FancyFontTable.upperT_Variant_3 : FancyFontTable.upperS_Variant_3;
                break;

            case "cool_font_70":
                charSet = isUpperCaseFont ? FancyFontTable.upperW_Variant_3 : FancyFontTable.upperV_Variant_3;
                break;

            case "cool_font_71":
                charSet = isUpperCaseFont ? FancyFontTable.upperZ_Variant_3 : FancyFontTable.upperY_Variant_3;
                break;

            case "cool_font_72":
                // The same two-field pairing applies within the _Variant_4 fields.
                charSet = isUpperCaseFont ? FancyFontTable.lowerC_Variant_4 : FancyFontTable.lowerB_Variant_4;
                break;

            case "cool_font_73":
                charSet = isUpperCaseFont ? FancyFontTable.lowerG_Variant_4 : FancyFontTable.lowerF_Variant_4;
                break;

            case "cool_font_74":
                charSet = isUpperCaseFont ? FancyFontTable.lowerJ_Variant_4 : FancyFontTable.lowerI_Variant_4;
                break;

            case "cool_font_75":
                charSet = isUpperCaseFont ? FancyFontTable.lowerM_Variant_4 : FancyFontTable.lowerL_Variant_4;
                break;

            case "cool_font_76":
                charSet = isUpperCaseFont ? FancyFontTable.lowerP_Variant_4 : FancyFontTable.lowerO_Variant_4;
                break;

            case "cool_font_77":
                charSet = isUpperCaseFont ? FancyFontTable.lowerS_Variant_4 : FancyFontTable.lowerR_Variant_4;
                break;

            case "cool_font_78":
                charSet = isUpperCaseFont ? FancyFontTable.lowerV_Variant_4 : FancyFontTable.lowerU_Variant_4;
                break;

            case "cool_font_79":
                charSet = isUpperCaseFont ? FancyFontTable.lowerY_Variant_4 : FancyFontTable.lowerX_Variant_4;
                break;

            case "cool_font_80":
                charSet = isUpperCaseFont ? FancyFontTable.upperB_Variant_4 : FancyFontTable.upperA_Variant_4;
                break;

            case "cool_font_81":
                charSet = isUpperCaseFont ? FancyFontTable.upperE_Variant_4 : FancyFontTable.upperD_Variant_4;
                break;

            case "cool_font_82":
                charSet = isUpperCaseFont ? FancyFontTable.upperH_Variant_4 : FancyFontTable.upperG_Variant_4;
                break;

            case "cool_font_83":
                charSet = isUpperCaseFont ? FancyFontTable.upperK_Variant_4 : FancyFontTable.upperJ_Variant_4;
                break;

            case "cool_font_84":
                charSet = isUpperCaseFont ? FancyFontTable.upperO_Variant_4 : FancyFontTable.upperN_Variant_4;
                break;

            case "cool_font_85":
                charSet = isUpperCaseFont ? FancyFontTable.upperS_Variant_4 : FancyFontTable.upperR_Variant_4;
                break;

            case "cool_font_86":
                charSet = isUpperCaseFont ? FancyFontTable.upperW_Variant_4 : FancyFontTable.upperV_Variant_4;
                break;

            case "cool_font_87":
                charSet = isUpperCaseFont ? FancyFontTable.upperZ_Variant_4 : FancyFontTable.upperY_Variant_4;
                break;

            case "cool_font_88":
                // The same two-field pairing applies within the _Variant_5 fields.
                charSet = isUpperCaseFont ? FancyFontTable.lowerC_Variant_5 : FancyFontTable.lowerB_Variant_5;
                break;

            case "cool_font_89":
                charSet = isUpperCaseFont ? FancyFontTable.lowerG_Variant_5 : FancyFontTable.lowerF_Variant_5;
                break;

            case "cool_font_90":
                charSet = isUpperCaseFont ? FancyFontTable.lowerJ_Variant_5 : FancyFontTable.lowerI_Variant_5;
                break;

            case "cool_font_91":
                charSet = isUpperCaseFont ? FancyFontTable.lowerM_Variant_5 : FancyFontTable.lowerL_Variant_5;
                break;

            case "cool_font_92":
                charSet = isUpperCaseFont ? FancyFontTable.lowerP_Variant_5 : FancyFontTable.lowerO_Variant_5;
                break;

            case "cool_font_93":
                charSet = isUpperCaseFont ? FancyFontTable.lowerS_Variant_5 : FancyFontTable.lowerR_Variant_5;
                break;

            case "cool_font_94":
                charSet = isUpperCaseFont ? FancyFontTable.lowerV_Variant_5 : FancyFontTable.lowerU_Variant_5;
                break;

            case "cool_font_95":
                charSet = isUpperCaseFont ? FancyFontTable.lowerY_Variant_5 : FancyFontTable.lowerX_Variant_5;
                break;

            case "cool_font_96":
                charSet = isUpperCaseFont ? FancyFontTable.upperB_Variant_5 : FancyFontTable.upperA_Variant_5;
                break;

            case "cool_font_97":
                charSet = isUpperCaseFont ? FancyFontTable.upperF_Variant_5 : FancyFontTable.upperE_Variant_5;
                break;

            case "cool_font_98":
                charSet = isUpperCaseFont ? FancyFontTable.upperI_Variant_5 : FancyFontTable.upperH_Variant_5;
                break;

            // cool_font_99 is the highest key with its own sets. Any higher number, or any other
            // string, reaches the default branch.
            case "cool_font_99":
                charSet = isUpperCaseFont ? FancyFontTable.upperL_Variant_5 : FancyFontTable.upperK_Variant_5;
                break;

            // Unknown keys get the plain ASCII alphabet, so toCoolFont then hands back the letter
            // unchanged. For example "q" gives offset 16, which gives "q".
            default:
                // Each literal holds 26 comma-separated letters, so it splits into exactly 26
                // entries, one for each offset 0–25.
                charSet = isUpperCaseFont ? "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z"
                        : "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z";
        }

        // split drops trailing empty strings, and a replacement cannot itself contain a comma
        // because the comma is the separator. Every table string must therefore hold 26 non-empty
        // comma-separated entries in alphabet order. Otherwise a later letter throws
        // ArrayIndexOutOfBoundsException in pickChar.
        return charSet.split(",");
    }

    // The symbol set does not depend on the letter case.
    public static String[] getFontSymbols(String fontName, boolean isUpperCaseFont) {
        // Returns a font's symbol set as an array split on commas. Only the listed keys have a set
        // of their own. Every other key falls back to FancyFontTable.lowerA, and that includes
        // keys getFontCharSet handles, such as "cool_font_3" or "cool_font_99".
        String charSet;
        // As in getFontCharSet, a null fontName throws NullPointerException, and keys must match
        // exactly.
        switch (fontName) {
            // These keys are a subset of the letter-font keys. A font missing here shares the
            // default symbol set rather than getting none.
            case "cool_font_1":
                charSet = FancyFontTable.lowerE;
                break;

            case "cool_font_2":
                charSet = FancyFontTable.lowerI;
                break;

            case "cool_font_5":
                charSet = FancyFontTable.lowerS;
                break;

            case "cool_font_8":
                charSet = FancyFontTable.upperC;
                break;

            case "cool_font_10":
                charSet = FancyFontTable.upperJ;
                break;

            case "cool_font_12":
                charSet = FancyFontTable.upperQ;
                break;

            case "cool_font_13":
                charSet = FancyFontTable.upperU;
                break;

            case "cool_font_16":
                charSet = FancyFontTable.lowerE_Variant_0;
                break;

            case "cool_font_23":
                charSet = FancyFontTable.upperA_Variant_0;
                break;

            case "cool_font_24":
                charSet = FancyFontTable.upperE_Variant_0;
                break;

            case "cool_font_26":
                charSet = FancyFontTable.upperL_Variant_0;
                break;

            case "cool_font_27":
                charSet = FancyFontTable.upperP_Variant_0;
                break;

            case "cool_font_28":
                charSet = FancyFontTable.upperT_Variant_0;
                break;

            case "cool_font_29":
                charSet = FancyFontTable.upperX_Variant_0;
                break;

            case "cool_font_30":
                charSet = FancyFontTable.lowerB_Variant_1;
                break;

            case "cool_font_32":
                charSet = FancyFontTable.lowerI_Variant_1;
                break;

            case "cool_font_33":
                charSet = FancyFontTable.lowerM_Variant_1;
                break;

            case "cool_font_35":
                charSet = FancyFontTable.lowerT_Variant_1;
                break;

            case "cool_font_36":
                charSet = FancyFontTable.lowerX_Variant_1;
                break;

            case "cool_font_37":
                charSet = FancyFontTable.upperB_Variant_1;
                break;

            case "cool_font_38":
                charSet = FancyFontTable.upperF_Variant_1;
                break;

            case "cool_font_39":
                charSet = FancyFontTable.upperJ_Variant_1;
                break;

            case "cool_font_40":
                charSet = FancyFontTable.upperN_Variant_1;
                break;

            case "cool_font_41":
                charSet = FancyFontTable.upperR_Variant_1;
                break;

            case "cool_font_42":
                charSet = FancyFontTable.upperV_Variant_1;
                break;

            case "cool_font_43":
                charSet = FancyFontTable.upperZ_Variant_1;
                break;

            case "cool_font_44":
                charSet = FancyFontTable.lowerD_Variant_2;
                break;

            case "cool_font_45":
                charSet = FancyFontTable.lowerH_Variant_2;
                break;

            case "cool_font_46":
                charSet = FancyFontTable.lowerL_Variant_2;
                break;

            case "cool_font_47":
                charSet = FancyFontTable.lowerP_Variant_2;
                break;

            case "cool_font_48":
                charSet = FancyFontTable.lowerT_Variant_2;
                break;

            case "cool_font_49":
                charSet = FancyFontTable.lowerX_Variant_2;
                break;

            case "cool_font_50":
                charSet = FancyFontTable.upperB_Variant_2;
                break;

            case "cool_font_51":
                charSet = FancyFontTable.upperF_Variant_2;
                break;

            case "cool_font_52":
                charSet = FancyFontTable.upperJ_Variant_2;
                break;

            case "cool_font_53":
                charSet = FancyFontTable.upperN_Variant_2;
                break;

            case "cool_font_54":
                charSet = FancyFontTable.upperR_Variant_2;
                break;

            case "cool_font_55":
                charSet = FancyFontTable.upperV_Variant_2;
                break;

            case "cool_font_56":
                charSet = FancyFontTable.upperZ_Variant_2;
                break;

            case "cool_font_57":
                charSet = FancyFontTable.lowerD_Variant_3;
                break;

            case "cool_font_58":
                charSet = FancyFontTable.lowerH_Variant_3;
                break;

            case "cool_font_59":
                charSet = FancyFontTable.lowerL_Variant_3;
                break;

            case "cool_font_60":
                charSet = FancyFontTable.lowerP_Variant_3;
                break;

            case "cool_font_61":
                charSet = FancyFontTable.lowerT_Variant_3;
                break;

            case "cool_font_62":
                charSet = FancyFontTable.lowerX_Variant_3;
                break;

            case "cool_font_63":
                charSet = FancyFontTable.upperB_Variant_3;
                break;

            case "cool_font_72":
                charSet = FancyFontTable.lowerD_Variant_4;
                break;

            case "cool_font_83":
                charSet = FancyFontTable.upperL_Variant_4;
                break;

            case "cool_font_84":
                charSet = FancyFontTable.upperP_Variant_4;
                break;

            case "cool_font_85":
                charSet = FancyFontTable.upperT_Variant_4;
                break;

            case "cool_font_88":
                charSet = FancyFontTable.lowerD_Variant_5;
                break;

            case "cool_font_96":
                charSet = FancyFontTable.upperC_Variant_5;
                break;

            // Unlike getFontCharSet, the default here is a FancyFontTable string rather than an
            // inline literal, so unknown keys and fonts without symbols get the same array.
            default:
                charSet = FancyFontTable.lowerA;
        }

        // Same comma split as the letter sets, but nothing here indexes by alphabet position. The
        // array length is simply the number of entries in the chosen table string, with trailing
        // empty entries dropped.
        return charSet.split(",");
    }

    /**
     * Looks up the replacement at alphabetNumber. The caller must pass an offset inside the set,
     * or the array access throws ArrayIndexOutOfBoundsException rather than returning null.
     */
    private static String pickChar(int alphabetNumber, String[] charSet) {
        // String.valueOf on a String element returns that same string. null is returned only when
        // no set is given at all.
        if (charSet != null) return String.valueOf(charSet[alphabetNumber]);
        else return null;
    }
}
