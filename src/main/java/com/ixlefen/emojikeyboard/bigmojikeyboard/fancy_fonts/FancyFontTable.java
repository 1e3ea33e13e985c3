/*
 * Declares a flat set of public static String fields, one group per Latin letter in upper and
 * lower case, each group holding a base field plus numbered variant fields, with no methods or
 * lookup logic. Every field starts from the empty string literal and none is final, so any code in
 * the program may read or reassign it through the class name. The class is therefore shared
 * mutable global state: what one caller stores is what every other caller in the same class loader
 * reads next. Callers choose a field by its exact identifier, so the group sizes form a
 * compile-time contract.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fancy_fonts;

/**
 * All members are static, so an instance made with the implicit public no-arg constructor carries
 * nothing to use, and access goes through FancyFontTable.fieldName. The field initializers run
 * once, at class initialization. That starts on the first read or write of any field here, because
 * non-final fields are not constant variables and are never inlined into the code that reads them.
 */
public class FancyFontTable {

    /**
     * Every group follows one naming scheme: the case prefix "upper" or "lower", the letter, then
     * either no suffix for the base field or _Variant_ and an index starting at 0. For uppercase A
     * through L the indices run 0 to 5, seven fields per letter, so a reference such as
     * upperC_Variant_5 compiles for these letters.
     */
    public static String upperA = "";
    public static String upperA_Variant_0 = "";
    public static String upperA_Variant_1 = "";
    public static String upperA_Variant_2 = "";
    public static String upperA_Variant_3 = "";
    public static String upperA_Variant_4 = "";
    public static String upperA_Variant_5 = "";

    public static String upperB = "";
    public static String upperB_Variant_0 = "";
    public static String upperB_Variant_1 = "";
    public static String upperB_Variant_2 = "";
    public static String upperB_Variant_3 = "";
    public static String upperB_Variant_4 = "";
    public static String upperB_Variant_5 = "";

    public static String upperC = "";
    public static String upperC_Variant_0 = "";
    public static String upperC_Variant_1 = "";
    public static String upperC_Variant_2 = "";
    public static String upperC_Variant_3 = "";
    public static String upperC_Variant_4 = "";
    public static String upperC_Variant_5 = "";

    /**
     * The base field and _Variant_0 are separate fields, not aliases, so assigning upperD leaves
     * upperD_Variant_0 unchanged, and a caller that wants both to match must assign both.
     */
    public static String upperD = "";
    public static String upperD_Variant_0 = "";
    public static String upperD_Variant_1 = "";
    public static String upperD_Variant_2 = "";
    public static String upperD_Variant_3 = "";
    public static String upperD_Variant_4 = "";
    public static String upperD_Variant_5 = "";

    public static String upperE = "";
    public static String upperE_Variant_0 = "";
    public static String upperE_Variant_1 = "";
    public static String upperE_Variant_2 = "";
    public static String upperE_Variant_3 = "";
    public static String upperE_Variant_4 = "";
    public static String upperE_Variant_5 = "";

    public static String upperF = "";
    public static String upperF_Variant_0 = "";
    public static String upperF_Variant_1 = "";
    public static String upperF_Variant_2 = "";
    public static String upperF_Variant_3 = "";
    public static String upperF_Variant_4 = "";
    public static String upperF_Variant_5 = "";

    public static String upperG = "";
    public static String upperG_Variant_0 = "";
    public static String upperG_Variant_1 = "";
    public static String upperG_Variant_2 = "";
    public static String upperG_Variant_3 = "";
    public static String upperG_Variant_4 = "";
    public static String upperG_Variant_5 = "";

    /**
     * An assignment to any of these fields lasts as long as the class stays loaded. Nothing in the
     * class restores the starting values, so a caller that needs the value it found must keep its
     * own copy before overwriting.
     */
    public static String upperH = "";
    public static String upperH_Variant_0 = "";
    public static String upperH_Variant_1 = "";
    public static String upperH_Variant_2 = "";
    public static String upperH_Variant_3 = "";
    public static String upperH_Variant_4 = "";
    public static String upperH_Variant_5 = "";

    public static String upperI = "";
    public static String upperI_Variant_0 = "";
    public static String upperI_Variant_1 = "";
    public static String upperI_Variant_2 = "";
    public static String upperI_Variant_3 = "";
    public static String upperI_Variant_4 = "";
    public static String upperI_Variant_5 = "";

    public static String upperJ = "";
    public static String upperJ_Variant_0 = "";
    public static String upperJ_Variant_1 = "";
    public static String upperJ_Variant_2 = "";
    public static String upperJ_Variant_3 = "";
    public static String upperJ_Variant_4 = "";
    public static String upperJ_Variant_5 = "";

    public static String upperK = "";
    public static String upperK_Variant_0 = "";
    public static String upperK_Variant_1 = "";
    public static String upperK_Variant_2 = "";
    public static String upperK_Variant_3 = "";
    public static String upperK_Variant_4 = "";
    public static String upperK_Variant_5 = "";

    /**
     * This is the last uppercase group whose indices reach 5. From the next group on, uppercase
     * letters have one variant fewer.
     */
    public static String upperL = "";
    public static String upperL_Variant_0 = "";
    public static String upperL_Variant_1 = "";
    public static String upperL_Variant_2 = "";
    public static String upperL_Variant_3 = "";
    public static String upperL_Variant_4 = "";
    public static String upperL_Variant_5 = "";

    /**
     * From upperM through upperZ each group stops at index 4, giving six fields per letter. A
     * reference to upperM_Variant_5 is a compile error, and a reflective Class.getField lookup for
     * that name throws NoSuchFieldException. Code that walks indices 0 to 5 for every letter has
     * to stop at 4 for these letters.
     */
    public static String upperM = "";
    public static String upperM_Variant_0 = "";
    public static String upperM_Variant_1 = "";
    public static String upperM_Variant_2 = "";
    public static String upperM_Variant_3 = "";
    public static String upperM_Variant_4 = "";

    public static String upperN = "";
    public static String upperN_Variant_0 = "";
    public static String upperN_Variant_1 = "";
    public static String upperN_Variant_2 = "";
    public static String upperN_Variant_3 = "";
    public static String upperN_Variant_4 = "";

    public static String upperO = "";
    public static String upperO_Variant_0 = "";
    public static String upperO_Variant_1 = "";
    public static String upperO_Variant_2 = "";
    public static String upperO_Variant_3 = "";
    public static String upperO_Variant_4 = "";

    public static String upperP = "";
    public static String upperP_Variant_0 = "";
    public static String upperP_Variant_1 = "";
    public static String upperP_Variant_2 = "";
    public static String upperP_Variant_3 = "";
    public static String upperP_Variant_4 = "";

    public static String upperQ = "";
    public static String upperQ_Variant_0 = "";
    public static String upperQ_Variant_1 = "";
    public static String upperQ_Variant_2 = "";
    public static String upperQ_Variant_3 = "";
    public static String upperQ_Variant_4 = "";

    public static String upperR = "";
    public static String upperR_Variant_0 = "";
    public static String upperR_Variant_1 = "";
    public static String upperR_Variant_2 = "";
    public static String upperR_Variant_3 = "";
    public static String upperR_Variant_4 = "";

    /**
     * No field is volatile or guarded by a lock. Under the Java memory model, a value written on
     * one thread is guaranteed visible on another only after some happens-before edge in the
     * callers, such as a shared synchronized block, a thread start or join, or a volatile write
     * followed by a read.
     */
    public static String upperS = "";
    public static String upperS_Variant_0 = "";
    public static String upperS_Variant_1 = "";
    public static String upperS_Variant_2 = "";
    public static String upperS_Variant_3 = "";
    public static String upperS_Variant_4 = "";

    public static String upperT = "";
    public static String upperT_Variant_0 = "";
    public static String upperT_Variant_1 = "";
    public static String upperT_Variant_2 = "";
    public static String upperT_Variant_3 = "";
    public static String upperT_Variant_4 = "";

    public static String upperU = "";
    public static String upperU_Variant_0 = "";
    public static String upperU_Variant_1 = "";
    public static String upperU_Variant_2 = "";
    public static String upperU_Variant_3 = "";
    public static String upperU_Variant_4 = "";

    public static String upperV = "";
    public static String upperV_Variant_0 = "";
    public static String upperV_Variant_1 = "";
    public static String upperV_Variant_2 = "";
    public static String upperV_Variant_3 = "";
    public static String upperV_Variant_4 = "";

    public static String upperW = "";
    public static String upperW_Variant_0 = "";
    public static String upperW_Variant_1 = "";
    public static String upperW_Variant_2 = "";
    public static String upperW_Variant_3 = "";
    public static String upperW_Variant_4 = "";

    public static String upperX = "";
    public static String upperX_Variant_0 = "";
    public static String upperX_Variant_1 = "";
    public static String upperX_Variant_2 = "";
    public static String upperX_Variant_3 = "";
    public static String upperX_Variant_4 = "";

    public static String upperY = "";
    public static String upperY_Variant_0 = "";
    public static String upperY_Variant_1 = "";
    public static String upperY_Variant_2 = "";
    public static String upperY_Variant_3 = "";
    public static String upperY_Variant_4 = "";

    /**
     * This closes the uppercase range. Worked count: 12 letters A to L with 7 fields each give 84,
     * and 14 letters M to Z with 6 fields each give 84, so uppercase has 168 fields.
     */
    public static String upperZ = "";
    public static String upperZ_Variant_0 = "";
    public static String upperZ_Variant_1 = "";
    public static String upperZ_Variant_2 = "";
    public static String upperZ_Variant_3 = "";
    public static String upperZ_Variant_4 = "";

    /**
     * Lowercase groups start here, and unlike uppercase M to Z, every lowercase letter from a to z
     * has indices 0 through 5, seven fields each. That gives 26 × 7 = 182 fields, and with the 168
     * uppercase fields the class declares 350 String fields in all.
     */
    public static String lowerA = "";
    public static String lowerA_Variant_0 = "";
    public static String lowerA_Variant_1 = "";
    public static String lowerA_Variant_2 = "";
    public static String lowerA_Variant_3 = "";
    public static String lowerA_Variant_4 = "";
    public static String lowerA_Variant_5 = "";

    public static String lowerB = "";
    public static String lowerB_Variant_0 = "";
    public static String lowerB_Variant_1 = "";
    public static String lowerB_Variant_2 = "";
    public static String lowerB_Variant_3 = "";
    public static String lowerB_Variant_4 = "";
    public static String lowerB_Variant_5 = "";

    public static String lowerC = "";
    public static String lowerC_Variant_0 = "";
    public static String lowerC_Variant_1 = "";
    public static String lowerC_Variant_2 = "";
    public static String lowerC_Variant_3 = "";
    public static String lowerC_Variant_4 = "";
    public static String lowerC_Variant_5 = "";

    public static String lowerD = "";
    public static String lowerD_Variant_0 = "";
    public static String lowerD_Variant_1 = "";
    public static String lowerD_Variant_2 = "";
    public static String lowerD_Variant_3 = "";
    public static String lowerD_Variant_4 = "";
    public static String lowerD_Variant_5 = "";

    public static String lowerE = "";
    public static String lowerE_Variant_0 = "";
    public static String lowerE_Variant_1 = "";
    public static String lowerE_Variant_2 = "";
    public static String lowerE_Variant_3 = "";
    public static String lowerE_Variant_4 = "";
    public static String lowerE_Variant_5 = "";

    public static String lowerF = "";
    public static String lowerF_Variant_0 = "";
    public static String lowerF_Variant_1 = "";
    public static String lowerF_Variant_2 = "";
    public static String lowerF_Variant_3 = "";
    public static String lowerF_Variant_4 = "";
    public static String lowerF_Variant_5 = "";

    public static String lowerG = "";
    public static String lowerG_Variant_0 = "";
    public static String lowerG_Variant_1 = "";
    public static String lowerG_Variant_2 = "";
    public static String lowerG_Variant_3 = "";
    public static String lowerG_Variant_4 = "";
    public static String lowerG_Variant_5 = "";

    public static String lowerH = "";
    public static String lowerH_Variant_0 = "";
    public static String lowerH_Variant_1 = "";
    public static String lowerH_Variant_2 = "";
    public static String lowerH_Variant_3 = "";
    public static String lowerH_Variant_4 = "";
    public static String lowerH_Variant_5 = "";

    public static String lowerI = "";
    public static String lowerI_Variant_0 = "";
    public static String lowerI_Variant_1 = "";
    public static String lowerI_Variant_2 = "";
    public static String lowerI_Variant_3 = "";
    public static String lowerI_Variant_4 = "";
    public static String lowerI_Variant_5 = "";

    public static String lowerJ = "";
    public static String lowerJ_Variant_0 = "";
    public static String lowerJ_Variant_1 = "";
    public static String lowerJ_Variant_2 = "";
    public static String lowerJ_Variant_3 = "";
    public static String lowerJ_Variant_4 = "";
    public static String lowerJ_Variant_5 = "";

    public static String lowerK = "";
    public static String lowerK_Variant_0 = "";
    public static String lowerK_Variant_1 = "";
    public static String lowerK_Variant_2 = "";
    public static String lowerK_Variant_3 = "";
    public static String lowerK_Variant_4 = "";
    public static String lowerK_Variant_5 = "";

    public static String lowerL = "";
    public static String lowerL_Variant_0 = "";
    public static String lowerL_Variant_1 = "";
    public static String lowerL_Variant_2 = "";
    public static String lowerL_Variant_3 = "";
    public static String lowerL_Variant_4 = "";
    public static String lowerL_Variant_5 = "";

    /**
     * lowerM_Variant_5 exists while upperM_Variant_5 does not. Code that maps a letter to its
     * group cannot use one shared index range for both cases of the letters M through Z; it must
     * cap uppercase at 4 and lowercase at 5.
     */
    public static String lowerM = "";
    public static String lowerM_Variant_0 = "";
    public static String lowerM_Variant_1 = "";
    public static String lowerM_Variant_2 = "";
    public static String lowerM_Variant_3 = "";
    public static String lowerM_Variant_4 = "";
    public static String lowerM_Variant_5 = "";

    public static String lowerN = "";
    public static String lowerN_Variant_0 = "";
    public static String lowerN_Variant_1 = "";
    public static String lowerN_Variant_2 = "";
    public static String lowerN_Variant_3 = "";
    public static String lowerN_Variant_4 = "";
    public static String lowerN_Variant_5 = "";

    public static String lowerO = "";
    public static String lowerO_Variant_0 = "";
    public static String lowerO_Variant_1 = "";
    public static String lowerO_Variant_2 = "";
    public static String lowerO_Variant_3 = "";
    public static String lowerO_Variant_4 = "";
    public static String lowerO_Variant_5 = "";

    public static String lowerP = "";
    public static String lowerP_Variant_0 = "";
    public static String lowerP_Variant_1 = "";
    public static String lowerP_Variant_2 = "";
    public static String lowerP_Variant_3 = "";
    public static String lowerP_Variant_4 = "";
    public static String lowerP_Variant_5 = "";

    public static String lowerQ = "";
    public static String lowerQ_Variant_0 = "";
    public static String lowerQ_Variant_1 = "";
    public static String lowerQ_Variant_2 = "";
    public static String lowerQ_Variant_3 = "";
    public static String lowerQ_Variant_4 = "";
    public static String lowerQ_Variant_5 = "";

    public static String lowerR = "";
    public static String lowerR_Variant_0 = "";
    public static String lowerR_Variant_1 = "";
    public static String lowerR_Variant_2 = "";
    public static String lowerR_Variant_3 = "";
    public static String lowerR_Variant_4 = "";
    public static String lowerR_Variant_5 = "";

    /**
     * Each lowercase group is as independent as the uppercase ones. Reassigning lowerS or any of
     * its variants has no effect on upperS or its variants, even though the names differ only in
     * the case prefix.
     */
    public static String lowerS = "";
    public static String lowerS_Variant_0 = "";
    public static String lowerS_Variant_1 = "";
    public static String lowerS_Variant_2 = "";
    public static String lowerS_Variant_3 = "";
    public static String lowerS_Variant_4 = "";
    public static String lowerS_Variant_5 = "";

    public static String lowerT = "";
    public static String lowerT_Variant_0 = "";
    public static String lowerT_Variant_1 = "";
    public static String lowerT_Variant_2 = "";
    public static String lowerT_Variant_3 = "";
    public static String lowerT_Variant_4 = "";
    public static String lowerT_Variant_5 = "";

    public static String lowerU = "";
    public static String lowerU_Variant_0 = "";
    public static String lowerU_Variant_1 = "";
    public static String lowerU_Variant_2 = "";
    public static String lowerU_Variant_3 = "";
    public static String lowerU_Variant_4 = "";
    public static String lowerU_Variant_5 = "";

    public static String lowerV = "";
    public static String lowerV_Variant_0 = "";
    public static String lowerV_Variant_1 = "";
    public static String lowerV_Variant_2 = "";
    public static String lowerV_Variant_3 = "";
    public static String lowerV_Variant_4 = "";
    public static String lowerV_Variant_5 = "";

    public static String lowerW = "";
    public static String lowerW_Variant_0 = "";
    public static String lowerW_Variant_1 = "";
    public static String lowerW_Variant_2 = "";
    public static String lowerW_Variant_3 = "";
    public static String lowerW_Variant_4 = "";
    public static String lowerW_Variant_5 = "";

    public static String lowerX = "";
    public static String lowerX_Variant_0 = "";
    public static String lowerX_Variant_1 = "";
    public static String lowerX_Variant_2 = "";
    public static String lowerX_Variant_3 = "";
    public static String lowerX_Variant_4 = "";
    public static String lowerX_Variant_5 = "";

    public static String lowerY = "";
    public static String lowerY_Variant_0 = "";
    public static String lowerY_Variant_1 = "";
    public static String lowerY_Variant_2 = "";
    public static String lowerY_Variant_3 = "";
    public static String lowerY_Variant_4 = "";
    public static String lowerY_Variant_5 = "";

    /**
     * This is the last group in the class. No field covers digits, punctuation, whitespace or any
     * character outside a–z and A–Z, so a caller that maps arbitrary input to these fields must
     * handle every other character itself.
     */
    public static String lowerZ = "";
    public static String lowerZ_Variant_0 = "";
    public static String lowerZ_Variant_1 = "";
    public static String lowerZ_Variant_2 = "";
    public static String lowerZ_Variant_3 = "";
    public static String lowerZ_Variant_4 = "";
    public static String lowerZ_Variant_5 = "";
}
