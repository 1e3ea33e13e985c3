package com.ixlefen.emojikeyboard.bigmojikeyboard.fancy_fonts;

import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;

/**
 * Maps one ASCII letter to its counterpart in a named fancy font. Each font is a pair of
 * comma-separated tables, one per letter case, indexed 0 to 25 in alphabet order.
 */
public class CoolFontDataUtil {

    private static final String TAG = CoolFontDataUtil.class.getSimpleName();

    /**
     * Returns the styled form of a single ASCII letter, or null when there is nothing to map. Null
     * is returned for null or empty input, for input longer than one char, for any char outside
     * a-z and A-Z (digits, punctuation, accented letters), and whenever the current language name
     * contains "indic". Callers have to handle null.
     */
    public static String toCoolFont(String originalLetter, String font) {

        // The language is read on every call rather than cached, so a language switch takes effect
        // on the next key without any reset here.
        String systemLanguageName = MyKeyboardApplication.getCurrentLanguage(MyKeyboardApplication.getContext());

        // The length check counts UTF-16 chars, so a letter already styled outside the Basic
        // Multilingual Plane has length 2 and is never mapped again. The "indic" test is a plain
        // substring match on the language name, not an exact comparison.
        if (!TextUtils.isEmpty(originalLetter) && originalLetter.length() == 1 && !systemLanguageName.contains("indic")) {
            char alphabet = originalLetter.charAt(0);

            if (alphabet >= 'a' && alphabet <= 'z') {
                // Zero-based alphabet position, for example 'c' - 'a' = 2, so 'c' takes the third
                // entry of the lower-case table.
                int index = alphabet - 'a';
                // Lower-case letters always use the lower-case table of the pair. For 'a' to 'z',
                // index is 0 to 25, so the table must hold at least 26 entries.
                String[] lowerCaseFontChars = getFontCharSet(font, false);
                return pickChar(index, lowerCaseFontChars);
            } else if (alphabet >= 'A' && alphabet <= 'Z') {
                // Same numbering for capitals, for example 'C' - 'A' = 2.
                int index = alphabet - 'A';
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

        // Reached for every input the checks above reject.
        return null;
    }

    /**
     * Returns the per-letter table for a font, already split into an array. It never returns null:
     * names without a case fall back to plain ASCII letters. A null fontName throws
     * NullPointerException, because a switch on a String dereferences it. Matching is exact and
     * case-sensitive, so "Cool_Font_1" takes the fallback.
     */
    public static String[] getFontCharSet(String fontName, boolean isUpperCaseFont) {
        String charSet;
        switch (fontName) {
            case "cool_font_1":
                // In every case the first operand of the ternary is the upper-case table and the
                // second the lower-case one. The FancyFontTable field name does not decide the
                // case; only this position does. Swapping the operands swaps the cases the font
                // produces.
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
                charSet = isUpperCaseFont ? FancyFontTable.lowerAVariant0 : FancyFontTable.upperZ;
                break;

            case "cool_font_16":
                charSet = isUpperCaseFont ? FancyFontTable.lowerDVariant0 : FancyFontTable.lowerCVariant0;
                break;

            case "cool_font_17":
                charSet = isUpperCaseFont ? FancyFontTable.lowerHVariant0 : FancyFontTable.lowerGVariant0;
                break;

            case "cool_font_18":
                charSet = isUpperCaseFont ? FancyFontTable.lowerKVariant0 : FancyFontTable.lowerJVariant0;
                break;

            case "cool_font_19":
                charSet = isUpperCaseFont ? FancyFontTable.lowerNVariant0 : FancyFontTable.lowerMVariant0;
                break;

            case "cool_font_20":
                charSet = isUpperCaseFont ? FancyFontTable.lowerQVariant0 : FancyFontTable.lowerPVariant0;
                break;

            case "cool_font_21":
                charSet = isUpperCaseFont ? FancyFontTable.lowerTVariant0 : FancyFontTable.lowerSVariant0;
                break;

            case "cool_font_22":
                charSet = isUpperCaseFont ? FancyFontTable.lowerWVariant0 : FancyFontTable.lowerVVariant0;
                break;

            case "cool_font_23":
                charSet = isUpperCaseFont ? FancyFontTable.lowerZVariant0 : FancyFontTable.lowerYVariant0;
                break;

            case "cool_font_24":
                charSet = isUpperCaseFont ? FancyFontTable.upperDVariant0 : FancyFontTable.upperCVariant0;
                break;

            case "cool_font_25":
                charSet = isUpperCaseFont ? FancyFontTable.upperHVariant0 : FancyFontTable.upperGVariant0;
                break;

            case "cool_font_26":
                charSet = isUpperCaseFont ? FancyFontTable.upperKVariant0 : FancyFontTable.upperJVariant0;
                break;

            case "cool_font_27":
                charSet = isUpperCaseFont ? FancyFontTable.upperOVariant0 : FancyFontTable.upperNVariant0;
                break;

            case "cool_font_28":
                charSet = isUpperCaseFont ? FancyFontTable.upperSVariant0 : FancyFontTable.upperRVariant0;
                break;

            case "cool_font_29":
                charSet = isUpperCaseFont ? FancyFontTable.upperWVariant0 : FancyFontTable.upperVVariant0;
                break;

            case "cool_font_30":
                charSet = isUpperCaseFont ? FancyFontTable.lowerAVariant1 : FancyFontTable.upperZVariant0;
                break;

            case "cool_font_31":
                charSet = isUpperCaseFont ? FancyFontTable.lowerEVariant1 : FancyFontTable.lowerDVariant1;
                break;

            case "cool_font_32":
                charSet = isUpperCaseFont ? FancyFontTable.lowerHVariant1 : FancyFontTable.lowerGVariant1;
                break;

            case "cool_font_33":
                charSet = isUpperCaseFont ? FancyFontTable.lowerLVariant1 : FancyFontTable.lowerKVariant1;
                break;

            case "cool_font_34":
                charSet = isUpperCaseFont ? FancyFontTable.lowerPVariant1 : FancyFontTable.lowerOVariant1;
                break;

            case "cool_font_35":
                charSet = isUpperCaseFont ? FancyFontTable.lowerSVariant1 : FancyFontTable.lowerRVariant1;
                break;

            case "cool_font_36":
                charSet = isUpperCaseFont ? FancyFontTable.lowerWVariant1 : FancyFontTable.lowerVVariant1;
                break;

            case "cool_font_37":
                charSet = isUpperCaseFont ? FancyFontTable.upperAVariant1 : FancyFontTable.lowerZVariant1;
                break;

            case "cool_font_38":
                charSet = isUpperCaseFont ? FancyFontTable.upperEVariant1 : FancyFontTable.upperDVariant1;
                break;

            case "cool_font_39":
                charSet = isUpperCaseFont ? FancyFontTable.upperIVariant1 : FancyFontTable.upperHVariant1;
                break;

            case "cool_font_40":
                charSet = isUpperCaseFont ? FancyFontTable.upperMVariant1 : FancyFontTable.upperLVariant1;
                break;

            case "cool_font_41":
                charSet = isUpperCaseFont ? FancyFontTable.upperQVariant1 : FancyFontTable.upperPVariant1;
                break;

            case "cool_font_42":
                charSet = isUpperCaseFont ? FancyFontTable.upperUVariant1 : FancyFontTable.upperTVariant1;
                break;

            case "cool_font_43":
                charSet = isUpperCaseFont ? FancyFontTable.upperYVariant1 : FancyFontTable.upperXVariant1;
                break;

            case "cool_font_44":
                charSet = isUpperCaseFont ? FancyFontTable.lowerCVariant2 : FancyFontTable.lowerBVariant2;
                break;

            case "cool_font_45":
                charSet = isUpperCaseFont ? FancyFontTable.lowerGVariant2 : FancyFontTable.lowerFVariant2;
                break;

            case "cool_font_46":
                charSet = isUpperCaseFont ? FancyFontTable.lowerKVariant2 : FancyFontTable.lowerJVariant2;
                break;

            case "cool_font_47":
                charSet = isUpperCaseFont ? FancyFontTable.lowerOVariant2 : FancyFontTable.lowerNVariant2;
                break;

            case "cool_font_48":
                charSet = isUpperCaseFont ? FancyFontTable.lowerSVariant2 : FancyFontTable.lowerRVariant2;
                break;

            case "cool_font_49":
                charSet = isUpperCaseFont ? FancyFontTable.lowerWVariant2 : FancyFontTable.lowerVVariant2;
                break;

            case "cool_font_50":
                charSet = isUpperCaseFont ? FancyFontTable.upperAVariant2 : FancyFontTable.lowerZVariant2;
                break;

            case "cool_font_51":
                charSet = isUpperCaseFont ? FancyFontTable.upperEVariant2 : FancyFontTable.upperDVariant2;
                break;

            case "cool_font_52":
                charSet = isUpperCaseFont ? FancyFontTable.upperIVariant2 : FancyFontTable.upperHVariant2;
                break;

            case "cool_font_53":
                charSet = isUpperCaseFont ? FancyFontTable.upperMVariant2 : FancyFontTable.upperLVariant2;
                break;

            case "cool_font_54":
                charSet = isUpperCaseFont ? FancyFontTable.upperQVariant2 : FancyFontTable.upperPVariant2;
                break;

            case "cool_font_55":
                charSet = isUpperCaseFont ? FancyFontTable.upperUVariant2 : FancyFontTable.upperTVariant2;
                break;

            case "cool_font_56":
                charSet = isUpperCaseFont ? FancyFontTable.upperYVariant2 : FancyFontTable.upperXVariant2;
                break;

            case "cool_font_57":
                charSet = isUpperCaseFont ? FancyFontTable.lowerCVariant3 : FancyFontTable.lowerBVariant3;
                break;

            case "cool_font_58":
                charSet = isUpperCaseFont ? FancyFontTable.lowerGVariant3 : FancyFontTable.lowerFVariant3;
                break;

            case "cool_font_59":
                charSet = isUpperCaseFont ? FancyFontTable.lowerKVariant3 : FancyFontTable.lowerJVariant3;
                break;

            case "cool_font_60":
                charSet = isUpperCaseFont ? FancyFontTable.lowerOVariant3 : FancyFontTable.lowerNVariant3;
                break;

            case "cool_font_61":
                charSet = isUpperCaseFont ? FancyFontTable.lowerSVariant3 : FancyFontTable.lowerRVariant3;
                break;

            case "cool_font_62":
                charSet = isUpperCaseFont ? FancyFontTable.lowerWVariant3 : FancyFontTable.lowerVVariant3;
                break;

            case "cool_font_63":
                charSet = isUpperCaseFont ? FancyFontTable.upperAVariant3 : FancyFontTable.lowerZVariant3;
                break;

            case "cool_font_64":
                charSet = isUpperCaseFont ? FancyFontTable.upperEVariant3 : FancyFontTable.upperDVariant3;
                break;

            case "cool_font_65":
                charSet = isUpperCaseFont ? FancyFontTable.upperHVariant3 : FancyFontTable.upperGVariant3;
                break;

            case "cool_font_66":
                charSet = isUpperCaseFont ? FancyFontTable.upperKVariant3 : FancyFontTable.upperJVariant3;
                break;

            case "cool_font_67":
                charSet = isUpperCaseFont ? FancyFontTable.upperNVariant3 : FancyFontTable.upperMVariant3;
                break;

            case "cool_font_68":
                charSet = isUpperCaseFont ? FancyFontTable.upperQVariant3 : FancyFontTable.upperPVariant3;
                break;

            case "cool_font_69":
                charSet = isUpperCaseFont ? FancyFontTable.upperTVariant3 : FancyFontTable.upperSVariant3;
                break;

            case "cool_font_70":
                charSet = isUpperCaseFont ? FancyFontTable.upperWVariant3 : FancyFontTable.upperVVariant3;
                break;

            case "cool_font_71":
                charSet = isUpperCaseFont ? FancyFontTable.upperZVariant3 : FancyFontTable.upperYVariant3;
                break;

            case "cool_font_72":
                charSet = isUpperCaseFont ? FancyFontTable.lowerCVariant4 : FancyFontTable.lowerBVariant4;
                break;

            case "cool_font_73":
                charSet = isUpperCaseFont ? FancyFontTable.lowerGVariant4 : FancyFontTable.lowerFVariant4;
                break;

            case "cool_font_74":
                charSet = isUpperCaseFont ? FancyFontTable.lowerJVariant4 : FancyFontTable.lowerIVariant4;
                break;

            case "cool_font_75":
                charSet = isUpperCaseFont ? FancyFontTable.lowerMVariant4 : FancyFontTable.lowerLVariant4;
                break;

            case "cool_font_76":
                charSet = isUpperCaseFont ? FancyFontTable.lowerPVariant4 : FancyFontTable.lowerOVariant4;
                break;

            case "cool_font_77":
                charSet = isUpperCaseFont ? FancyFontTable.lowerSVariant4 : FancyFontTable.lowerRVariant4;
                break;

            case "cool_font_78":
                charSet = isUpperCaseFont ? FancyFontTable.lowerVVariant4 : FancyFontTable.lowerUVariant4;
                break;

            case "cool_font_79":
                charSet = isUpperCaseFont ? FancyFontTable.lowerYVariant4 : FancyFontTable.lowerXVariant4;
                break;

            case "cool_font_80":
                charSet = isUpperCaseFont ? FancyFontTable.upperBVariant4 : FancyFontTable.upperAVariant4;
                break;

            case "cool_font_81":
                charSet = isUpperCaseFont ? FancyFontTable.upperEVariant4 : FancyFontTable.upperDVariant4;
                break;

            case "cool_font_82":
                charSet = isUpperCaseFont ? FancyFontTable.upperHVariant4 : FancyFontTable.upperGVariant4;
                break;

            case "cool_font_83":
                charSet = isUpperCaseFont ? FancyFontTable.upperKVariant4 : FancyFontTable.upperJVariant4;
                break;

            case "cool_font_84":
                charSet = isUpperCaseFont ? FancyFontTable.upperOVariant4 : FancyFontTable.upperNVariant4;
                break;

            case "cool_font_85":
                charSet = isUpperCaseFont ? FancyFontTable.upperSVariant4 : FancyFontTable.upperRVariant4;
                break;

            case "cool_font_86":
                charSet = isUpperCaseFont ? FancyFontTable.upperWVariant4 : FancyFontTable.upperVVariant4;
                break;

            case "cool_font_87":
                charSet = isUpperCaseFont ? FancyFontTable.upperZVariant4 : FancyFontTable.upperYVariant4;
                break;

            case "cool_font_88":
                charSet = isUpperCaseFont ? FancyFontTable.lowerCVariant5 : FancyFontTable.lowerBVariant5;
                break;

            case "cool_font_89":
                charSet = isUpperCaseFont ? FancyFontTable.lowerGVariant5 : FancyFontTable.lowerFVariant5;
                break;

            case "cool_font_90":
                charSet = isUpperCaseFont ? FancyFontTable.lowerJVariant5 : FancyFontTable.lowerIVariant5;
                break;

            case "cool_font_91":
                charSet = isUpperCaseFont ? FancyFontTable.lowerMVariant5 : FancyFontTable.lowerLVariant5;
                break;

            case "cool_font_92":
                charSet = isUpperCaseFont ? FancyFontTable.lowerPVariant5 : FancyFontTable.lowerOVariant5;
                break;

            case "cool_font_93":
                charSet = isUpperCaseFont ? FancyFontTable.lowerSVariant5 : FancyFontTable.lowerRVariant5;
                break;

            case "cool_font_94":
                charSet = isUpperCaseFont ? FancyFontTable.lowerVVariant5 : FancyFontTable.lowerUVariant5;
                break;

            case "cool_font_95":
                charSet = isUpperCaseFont ? FancyFontTable.lowerYVariant5 : FancyFontTable.lowerXVariant5;
                break;

            case "cool_font_96":
                charSet = isUpperCaseFont ? FancyFontTable.upperBVariant5 : FancyFontTable.upperAVariant5;
                break;

            case "cool_font_97":
                charSet = isUpperCaseFont ? FancyFontTable.upperFVariant5 : FancyFontTable.upperEVariant5;
                break;

            case "cool_font_98":
                charSet = isUpperCaseFont ? FancyFontTable.upperIVariant5 : FancyFontTable.upperHVariant5;
                break;

            case "cool_font_99":
                charSet = isUpperCaseFont ? FancyFontTable.upperLVariant5 : FancyFontTable.upperKVariant5;
                break;

            default:
                // Unknown font names get identity tables, so toCoolFont returns the letter
                // unchanged, for example "q" gives "q". These literals also show the required
                // layout: 26 entries in alphabet order, separated by single commas with no spaces.
                charSet = isUpperCaseFont ? "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z"
                        : "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z";
        }

        // split(",") removes trailing empty entries, so a table that ends in empty slots yields
        // fewer than 26 elements. A later letter then throws ArrayIndexOutOfBoundsException in
        // pickChar. Because the comma is the separator, no entry can itself contain a comma.
        return charSet.split(",");
    }

    // The symbol set does not depend on the letter case.
    public static String[] getFontSymbols(String fontName, boolean isUpperCaseFont) {
        // Only the fonts listed below have their own symbol table. Every other font name,
        // including unknown ones, shares the default.
        String charSet;
        // A null fontName throws NullPointerException here as well. Names must match the
        // cool_font_N spelling used in getFontCharSet to get a font's own symbols.
        switch (fontName) {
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
                charSet = FancyFontTable.lowerEVariant0;
                break;

            case "cool_font_23":
                charSet = FancyFontTable.upperAVariant0;
                break;

            case "cool_font_24":
                charSet = FancyFontTable.upperEVariant0;
                break;

            case "cool_font_26":
                charSet = FancyFontTable.upperLVariant0;
                break;

            case "cool_font_27":
                charSet = FancyFontTable.upperPVariant0;
                break;

            case "cool_font_28":
                charSet = FancyFontTable.upperTVariant0;
                break;

            case "cool_font_29":
                charSet = FancyFontTable.upperXVariant0;
                break;

            case "cool_font_30":
                charSet = FancyFontTable.lowerBVariant1;
                break;

            case "cool_font_32":
                charSet = FancyFontTable.lowerIVariant1;
                break;

            case "cool_font_33":
                charSet = FancyFontTable.lowerMVariant1;
                break;

            case "cool_font_35":
                charSet = FancyFontTable.lowerTVariant1;
                break;

            case "cool_font_36":
                charSet = FancyFontTable.lowerXVariant1;
                break;

            case "cool_font_37":
                charSet = FancyFontTable.upperBVariant1;
                break;

            case "cool_font_38":
                charSet = FancyFontTable.upperFVariant1;
                break;

            case "cool_font_39":
                charSet = FancyFontTable.upperJVariant1;
                break;

            case "cool_font_40":
                charSet = FancyFontTable.upperNVariant1;
                break;

            case "cool_font_41":
                charSet = FancyFontTable.upperRVariant1;
                break;

            case "cool_font_42":
                charSet = FancyFontTable.upperVVariant1;
                break;

            case "cool_font_43":
                charSet = FancyFontTable.upperZVariant1;
                break;

            case "cool_font_44":
                charSet = FancyFontTable.lowerDVariant2;
                break;

            case "cool_font_45":
                charSet = FancyFontTable.lowerHVariant2;
                break;

            case "cool_font_46":
                charSet = FancyFontTable.lowerLVariant2;
                break;

            case "cool_font_47":
                charSet = FancyFontTable.lowerPVariant2;
                break;

            case "cool_font_48":
                charSet = FancyFontTable.lowerTVariant2;
                break;

            case "cool_font_49":
                charSet = FancyFontTable.lowerXVariant2;
                break;

            case "cool_font_50":
                charSet = FancyFontTable.upperBVariant2;
                break;

            case "cool_font_51":
                charSet = FancyFontTable.upperFVariant2;
                break;

            case "cool_font_52":
                charSet = FancyFontTable.upperJVariant2;
                break;

            case "cool_font_53":
                charSet = FancyFontTable.upperNVariant2;
                break;

            case "cool_font_54":
                charSet = FancyFontTable.upperRVariant2;
                break;

            case "cool_font_55":
                charSet = FancyFontTable.upperVVariant2;
                break;

            case "cool_font_56":
                charSet = FancyFontTable.upperZVariant2;
                break;

            case "cool_font_57":
                charSet = FancyFontTable.lowerDVariant3;
                break;

            case "cool_font_58":
                charSet = FancyFontTable.lowerHVariant3;
                break;

            case "cool_font_59":
                charSet = FancyFontTable.lowerLVariant3;
                break;

            case "cool_font_60":
                charSet = FancyFontTable.lowerPVariant3;
                break;

            case "cool_font_61":
                charSet = FancyFontTable.lowerTVariant3;
                break;

            case "cool_font_62":
                charSet = FancyFontTable.lowerXVariant3;
                break;

            case "cool_font_63":
                charSet = FancyFontTable.upperBVariant3;
                break;

            case "cool_font_72":
                charSet = FancyFontTable.lowerDVariant4;
                break;

            case "cool_font_83":
                charSet = FancyFontTable.upperLVariant4;
                break;

            case "cool_font_84":
                charSet = FancyFontTable.upperPVariant4;
                break;

            case "cool_font_85":
                charSet = FancyFontTable.upperTVariant4;
                break;

            case "cool_font_88":
                charSet = FancyFontTable.lowerDVariant5;
                break;

            case "cool_font_96":
                charSet = FancyFontTable.upperCVariant5;
                break;

            default:
                // The shared fallback. Any font without a case above returns this same table, so
                // changing it affects all of those fonts at once.
                charSet = FancyFontTable.lowerA;
        }

        // The same split rules as in getFontCharSet apply: trailing empty entries are removed, and
        // entries cannot contain commas.
        return charSet.split(",");
    }

    /**
     * Returns the entry at alphabetNumber. The index must lie between 0 and charSet.length - 1, or
     * the array access throws ArrayIndexOutOfBoundsException. A null table yields null rather than
     * an exception.
     */
    private static String pickChar(int alphabetNumber, String[] charSet) {
        if (charSet != null) return String.valueOf(charSet[alphabetNumber]);
        else return null;
    }
}
