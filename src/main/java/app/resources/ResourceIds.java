/*
 * Groups integer resource identifiers by kind in nested holder classes. Callers read the static
 * fields directly; no holder keeps state or is ever instantiated. Each int field is a compile-time
 * constant, which javac copies into every class that references it. Changing a value therefore
 * requires recompiling those classes too, or they keep the old number. StyleableIds also pairs int
 * arrays with index constants named by the same letter, and several AttrIds values reappear inside
 * those arrays, so the two must be edited together.
 */
package app.resources;

public final class ResourceIds {
    /**
     * The private constructor keeps the outer class a pure namespace; the same pattern repeats in
     * every nested holder.
     */
    private ResourceIds() {

    }

    /**
     * Four color ids; colorA and colorB are consecutive values, while colorC and colorD sit
     * further apart.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int colorA = 2131100405;

        public static final int colorB = 2131100406;

        public static final int colorC = 2131100435;

        public static final int colorD = 2131100446;
    }

    /**
     * Twelve drawable ids running consecutively, each one greater than the previous, from
     * drawableA 2131231499 to drawableL 2131231510.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int drawableA = 2131231499;

        public static final int drawableB = 2131231500;

        public static final int drawableC = 2131231501;

        public static final int drawableD = 2131231502;

        public static final int drawableE = 2131231503;

        public static final int drawableF = 2131231504;

        public static final int drawableG = 2131231505;

        public static final int drawableH = 2131231506;

        public static final int drawableI = 2131231507;

        public static final int drawableJ = 2131231508;

        public static final int drawableK = 2131231509;

        public static final int drawableL = 2131231510;
    }

    /**
     * Declaration order does not follow value order here. layoutA through layoutZ run
     * consecutively from 2131427366 to 2131427391, and layoutUpperA continues at 2131427392
     * through layoutUpperG at 2131427398, after which the upper names skip values. The names
     * ending in 0 carry on after layoutUpperZ, starting with layoutUpperA0 at 2131428605.
     */
    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int layoutUpperA = 2131427392;

        public static final int layoutUpperB = 2131427393;

        public static final int layoutUpperC = 2131427394;

        public static final int layoutUpperD = 2131427395;

        public static final int layoutUpperE = 2131427396;

        public static final int layoutUpperF = 2131427397;

        public static final int layoutUpperG = 2131427398;

        public static final int layoutUpperH = 2131427417;

        public static final int layoutUpperI = 2131427419;

        public static final int layoutUpperJ = 2131427420;

        public static final int layoutUpperK = 2131427426;

        public static final int layoutUpperL = 2131427427;

        public static final int layoutUpperM = 2131427501;

        public static final int layoutUpperN = 2131427529;

        public static final int layoutUpperO = 2131427679;

        public static final int layoutUpperP = 2131427755;

        public static final int layoutUpperQ = 2131427885;

        public static final int layoutUpperR = 2131427946;

        public static final int layoutUpperS = 2131427948;

        public static final int layoutUpperT = 2131428019;

        public static final int layoutUpperU = 2131428035;

        public static final int layoutUpperV = 2131428332;

        public static final int layoutUpperW = 2131428333;

        public static final int layoutUpperX = 2131428601;

        public static final int layoutUpperY = 2131428603;

        public static final int layoutUpperZ = 2131428604;

        /**
         * The lowercase names are interleaved with the 0-suffixed names in the source, but their
         * values form their own unbroken run.
         */
        public static final int layoutA = 2131427366;

        public static final int layoutUpperA0 = 2131428605;

        public static final int layoutB = 2131427367;

        public static final int layoutUpperB0 = 2131428757;

        public static final int layoutC = 2131427368;

        public static final int layoutUpperC0 = 2131428758;

        public static final int layoutD = 2131427369;

        public static final int layoutUpperD0 = 2131429102;

        public static final int layoutE = 2131427370;

        public static final int layoutUpperE0 = 2131429103;

        public static final int layoutF = 2131427371;

        public static final int layoutUpperF0 = 2131429104;

        public static final int layoutG = 2131427372;

        public static final int layoutUpperG0 = 2131429105;

        public static final int layoutH = 2131427373;

        public static final int layoutUpperH0 = 2131429110;

        public static final int layoutI = 2131427374;

        public static final int layoutUpperI0 = 2131429112;

        public static final int layoutJ = 2131427375;

        public static final int layoutUpperJ0 = 2131429113;

        public static final int layoutK = 2131427376;

        public static final int layoutUpperK0 = 2131429114;

        public static final int layoutL = 2131427377;

        public static final int layoutUpperL0 = 2131429127;

        public static final int layoutM = 2131427378;

        public static final int layoutUpperM0 = 2131429128;

        public static final int layoutN = 2131427379;

        public static final int layoutUpperN0 = 2131429207;

        public static final int layoutO = 2131427380;

        public static final int layoutUpperO0 = 2131429209;

        public static final int layoutP = 2131427381;

        public static final int layoutQ = 2131427382;

        public static final int layoutR = 2131427383;

        public static final int layoutS = 2131427384;

        public static final int layoutT = 2131427385;

        public static final int layoutU = 2131427386;

        public static final int layoutV = 2131427387;

        public static final int layoutW = 2131427388;

        public static final int layoutX = 2131427389;

        public static final int layoutY = 2131427390;

        public static final int layoutZ = 2131427391;
    }

    /**
     * Holds a single id; it follows the same private-constructor holder pattern.
     */
    public static final class XmlIds {

        private XmlIds() {
        }

        public static final int xmlA = 2131492968;

    }

    /**
     * Seven animator ids; the pairs B and C, D and E, and F and G are each consecutive values.
     */
    public static final class AnimatorIds {
        private AnimatorIds() {
        }

        public static final int animatorA = 2131624311;

        public static final int animatorB = 2131624408;

        public static final int animatorC = 2131624409;

        public static final int animatorD = 2131624416;

        public static final int animatorE = 2131624417;

        public static final int animatorF = 2131624421;

        public static final int animatorG = 2131624422;
    }

    /**
     * These values are repeated inside the StyleableIds arrays: attrA is styleableA[3], attrC
     * through attrH are styleableG[0] to [5], and attrB with attrI through attrL are styleableO[5]
     * to [9]. Changing one here without its array copy leaves the two out of step.
     */
    public static final class AttrIds {
        private AttrIds() {
        }

        public static final int attrA = 2130968634;

        public static final int attrB = 2130969141;

        public static final int attrC = 2130969143;

        public static final int attrD = 2130969144;

        public static final int attrE = 2130969145;

        public static final int attrF = 2130969146;

        public static final int attrG = 2130969147;

        public static final int attrH = 2130969148;

        public static final int attrI = 2130969150;

        public static final int attrJ = 2130969151;

        public static final int attrK = 2130969152;

        public static final int attrL = 2130970297;
    }

    /**
     * Two consecutive runs: dimenA through dimenG from 2131165301 to 2131165307, and dimenH
     * through dimenV from 2131165932 to 2131165946.
     */
    public static final class DimenIds {
        private DimenIds() {
        }

        public static final int dimenA = 2131165301;

        public static final int dimenB = 2131165302;

        public static final int dimenC = 2131165303;

        public static final int dimenD = 2131165304;

        public static final int dimenE = 2131165305;

        public static final int dimenF = 2131165306;

        public static final int dimenG = 2131165307;

        public static final int dimenH = 2131165932;

        public static final int dimenI = 2131165933;

        public static final int dimenJ = 2131165934;

        public static final int dimenK = 2131165935;

        public static final int dimenL = 2131165936;

        public static final int dimenM = 2131165937;

        public static final int dimenN = 2131165938;

        public static final int dimenO = 2131165939;

        public static final int dimenP = 2131165940;

        public static final int dimenQ = 2131165941;

        public static final int dimenR = 2131165942;

        public static final int dimenS = 2131165943;

        public static final int dimenT = 2131165944;

        public static final int dimenU = 2131165945;

        public static final int dimenV = 2131165946;
    }

    /**
     * Seven string ids; stringA and stringB are adjacent values, and stringF and stringG are
     * adjacent too.
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int stringA = 2131952211;

        public static final int stringB = 2131952212;

        public static final int stringC = 2131952214;

        public static final int stringD = 2131952217;

        public static final int stringE = 2131952219;

        public static final int stringF = 2131952554;

        public static final int stringG = 2131952555;
    }

    /**
     * Holds a single style id.
     */
    public static final class StyleIds {
        private StyleIds() {
        }

        public static final int styleA = 2131886876;
    }

    /**
     * Index constants refer to positions in the styleable arrays below.
     */
    public static final class StyleableIds {
        private StyleableIds() {
        }

        /**
         * styleableZIndex0 to 11 cover all twelve entries of styleableZ, so the highest valid
         * index is 11.
         */
        public static final int styleableZIndex0 = 0;
        public static final int styleableZIndex1 = 1;
        public static final int styleableZIndex2 = 2;
        public static final int styleableZIndex3 = 3;
        public static final int styleableZIndex4 = 4;
        public static final int styleableZIndex5 = 5;
        public static final int styleableZIndex6 = 6;
        public static final int styleableZIndex7 = 7;
        public static final int styleableZIndex8 = 8;
        public static final int styleableZIndex9 = 9;
        public static final int styleableZIndex10 = 10;
        public static final int styleableZIndex11 = 11;
        /**
         * Two indices for the two entries of styleableM.
         */
        public static final int styleableMIndex0 = 0;
        public static final int styleableMIndex1 = 1;
        /**
         * Five indices for styleableA. styleableAIndex3 reads 2130968634, the same value as attrA.
         */
        public static final int styleableAIndex0 = 0;
        public static final int styleableAIndex1 = 1;
        public static final int styleableAIndex2 = 2;
        public static final int styleableAIndex3 = 3;
        public static final int styleableAIndex4 = 4;
        /**
         * Seven indices for styleableG. Indices 0 to 5 read the values of attrC through attrH, and
         * index 6 reads 2130969149, which has no AttrIds name.
         */
        public static final int styleableGIndex0 = 0;
        public static final int styleableGIndex1 = 1;
        public static final int styleableGIndex2 = 2;
        public static final int styleableGIndex3 = 3;
        public static final int styleableGIndex4 = 4;
        public static final int styleableGIndex5 = 5;
        public static final int styleableGIndex6 = 6;

        /**
         * Ten indices for styleableO. Index 5 reads attrB's value and indices 6 to 9 read attrI
         * through attrL.
         */
        public static final int styleableOIndex0 = 0;
        public static final int styleableOIndex1 = 1;
        public static final int styleableOIndex2 = 2;
        public static final int styleableOIndex3 = 3;
        public static final int styleableOIndex4 = 4;
        public static final int styleableOIndex5 = 5;
        public static final int styleableOIndex6 = 6;
        public static final int styleableOIndex7 = 7;
        public static final int styleableOIndex8 = 8;
        public static final int styleableOIndex9 = 9;

        /**
         * Values in every array here are in ascending order. A lookup is array[index]:
         * styleableA[styleableAIndex3] gives 2130968634, and styleableA[styleableAIndex4] gives
         * 2130969404.
         */
        public static final int[] styleableA = {
                16843173,16843551,16844359,2130968634,2130969404
        };

        /**
         * Seven entries, the first six being attrC to attrH in order; inserting an entry would
         * shift every later styleableGIndex constant.
         */
        public static final int[] styleableG = {
                2130969143,2130969144,2130969145,2130969146,2130969147,2130969148,2130969149
        };

        /**
         * Five smaller values come first and five AttrIds values follow, so styleableOIndex5 is
         * where the AttrIds values begin.
         */
        public static final int[] styleableO = {
                16844082,16844083,16844095,16844143,16844144,2130969141,2130969150,2130969151,2130969152,2130970297
        };

        /**
         * Twelve entries matched one-to-one by styleableZIndex0 through styleableZIndex11.
         */
        public static final int[] styleableZ = {
                16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051
        };

        /**
         * The first entry, 16843173, equals styleableA[0], so styleableMIndex0 and
         * styleableAIndex0 read the same id from different arrays.
         */
        public static final int[] styleableM = {
                16843173,16844052
        };
    }
}
