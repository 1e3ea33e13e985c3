/*
 * Groups fixed integer ids by resource kind in nested classes, each with a private constructor so
 * none can be instantiated. The Styleables class adds int arrays of attribute ids, with index
 * constants that name positions within them. Every int field has a literal initializer, so it is a
 * compile-time constant copied into calling code, and a changed value only reaches callers after
 * they are recompiled.
 */
package resources;

public final class ResourceIds {
    /**
     * Private so the holder is never instantiated; each nested class repeats this.
     */
    private ResourceIds() {
    }

    public static final class AttrIds {
        /**
         * attrId1 also appears in styleableAttrs1, and attrId2 through attrId12 appear in
         * styleableAttrs2 or styleableAttrs3, so a change here must be repeated in those array
         * literals.
         */
        public static final int attrId1 = 2130968634;
        public static final int attrId2 = 2130969141;
        public static final int attrId3 = 2130969143;
        public static final int attrId4 = 2130969144;
        public static final int attrId5 = 2130969145;
        public static final int attrId6 = 2130969146;
        public static final int attrId7 = 2130969147;
        public static final int attrId8 = 2130969148;
        public static final int attrId9 = 2130969150;
        public static final int attrId10 = 2130969151;
        public static final int attrId11 = 2130969152;
        public static final int attrId12 = 2130970297;

        private AttrIds() {
        }
    }

    public static final class ColorIds {
        /**
         * Values are not contiguous: colorId3 and colorId4 sit apart from the first two, so an id
         * cannot be reached by adding an offset to colorId1.
         */
        public static final int colorId1 = 2131100405;
        public static final int colorId2 = 2131100406;
        public static final int colorId3 = 2131100435;
        public static final int colorId4 = 2131100446;

        private ColorIds() {
        }
    }

    public static final class DimenIds {
        /**
         * Two runs of consecutive values, dimenId1 to dimenId7 and dimenId8 to dimenId22, with a
         * gap between them.
         */
        public static final int dimenId1 = 2131165301;
        public static final int dimenId2 = 2131165302;
        public static final int dimenId3 = 2131165303;
        public static final int dimenId4 = 2131165304;
        public static final int dimenId5 = 2131165305;
        public static final int dimenId6 = 2131165306;
        public static final int dimenId7 = 2131165307;
        public static final int dimenId8 = 2131165932;
        public static final int dimenId9 = 2131165933;
        public static final int dimenId10 = 2131165934;
        public static final int dimenId11 = 2131165935;
        public static final int dimenId12 = 2131165936;
        public static final int dimenId13 = 2131165937;
        public static final int dimenId14 = 2131165938;
        public static final int dimenId15 = 2131165939;
        public static final int dimenId16 = 2131165940;
        public static final int dimenId17 = 2131165941;
        public static final int dimenId18 = 2131165942;
        public static final int dimenId19 = 2131165943;
        public static final int dimenId20 = 2131165944;
        public static final int dimenId21 = 2131165945;
        public static final int dimenId22 = 2131165946;

        private DimenIds() {
        }
    }

    public static final class DrawableIds {
        /**
         * drawableId1 to drawableId12 are twelve consecutive values, each one more than the last.
         */
        public static final int drawableId1 = 2131231499;
        public static final int drawableId2 = 2131231500;
        public static final int drawableId3 = 2131231501;
        public static final int drawableId4 = 2131231502;
        public static final int drawableId5 = 2131231503;
        public static final int drawableId6 = 2131231504;
        public static final int drawableId7 = 2131231505;
        public static final int drawableId8 = 2131231506;
        public static final int drawableId9 = 2131231507;
        public static final int drawableId10 = 2131231508;
        public static final int drawableId11 = 2131231509;
        public static final int drawableId12 = 2131231510;

        private DrawableIds() {
        }
    }

    public static final class LayoutIds {
        /**
         * Field order does not follow value order: layoutId27 and layoutId28 are declared first
         * but hold the two largest values.
         */
        public static final int layoutId27 = 2131429207;
        public static final int layoutId28 = 2131429209;
        public static final int layoutId1 = 2131427417;
        public static final int layoutId2 = 2131427419;
        public static final int layoutId3 = 2131427420;
        public static final int layoutId4 = 2131427426;
        public static final int layoutId5 = 2131427427;
        public static final int layoutId6 = 2131427501;
        public static final int layoutId7 = 2131427529;
        public static final int layoutId8 = 2131427679;
        public static final int layoutId9 = 2131427885;
        public static final int layoutId10 = 2131427946;
        public static final int layoutId11 = 2131427948;
        public static final int layoutId12 = 2131428019;
        public static final int layoutId13 = 2131428035;
        public static final int layoutId14 = 2131428332;
        public static final int layoutId15 = 2131428333;
        public static final int layoutId16 = 2131428601;
        public static final int layoutId17 = 2131428603;
        public static final int layoutId18 = 2131428604;
        public static final int layoutId19 = 2131428605;
        public static final int layoutId20 = 2131428757;
        public static final int layoutId21 = 2131428758;
        public static final int layoutId22 = 2131429112;
        public static final int layoutId23 = 2131429113;
        public static final int layoutId24 = 2131429114;
        public static final int layoutId25 = 2131429127;
        public static final int layoutId26 = 2131429128;

        private LayoutIds() {
        }
    }

    public static final class XmlIds {
        public static final int xmlId1 = 2131492968;

        private XmlIds() {
        }
    }

    public static final class AnimatorIds {
        /**
         * Three pairs of consecutive values; the blank lines separate the pairs.
         */
        public static final int animatorId1 = 2131624408;
        public static final int animatorId2 = 2131624409;

        public static final int animatorId3 = 2131624416;
        public static final int animatorId4 = 2131624417;

        public static final int animatorId5 = 2131624421;
        public static final int animatorId6 = 2131624422;

        private AnimatorIds() {
        }
    }

    public static final class StyleIds {
        public static final int styleId1 = 2131886876;

        private StyleIds() {
        }
    }

    public static final class StringIds {
        public static final int stringId1 = 2131952211;
        public static final int stringId2 = 2131952212;
        public static final int stringId3 = 2131952214;
        public static final int stringId4 = 2131952217;
        public static final int stringId5 = 2131952219;

        public static final int stringId6 = 2131952554;
        public static final int stringId7 = 2131952555;

        private StringIds() {
        }
    }

    public static final class Styleables {

        /**
         * Twelve indexes, 0 to 11, which together cover every position of styleableAttrs4, the
         * only twelve-entry array here.
         */
        public static final int indexA = 0;
        public static final int indexB = 1;
        public static final int indexC = 2;
        public static final int indexD = 3;
        public static final int indexE = 4;
        public static final int indexF = 5;
        public static final int indexG = 6;
        public static final int indexH = 7;
        public static final int indexI = 8;
        public static final int indexJ = 9;
        public static final int indexK = 10;
        public static final int indexL = 11;

        /**
         * Entries are in ascending numeric order, as in every array here, and each index constant
         * names a position, so inserting an entry shifts every later position. The fourth entry
         * equals attrId1.
         */
        public static final int[] styleableAttrs1 = {16843173, 16843551, 16844359, 2130968634, 2130969404};

        /**
         * Five indexes, 0 to 4, matching the five entries of styleableAttrs1.
         */
        public static final int indexb = 0;
        public static final int indexc = 1;
        public static final int indexd = 2;
        public static final int indexe = 3;
        public static final int indexf = 4;

        /**
         * The first six entries equal attrId3 to attrId8; the last value has no AttrIds constant.
         */
        public static final int[] styleableAttrs2 = {2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149};

        /**
         * Seven indexes, 0 to 6, matching the seven entries of styleableAttrs2.
         */
        public static final int indexh = 0;
        public static final int indexi = 1;
        public static final int indexj = 2;
        public static final int indexk = 3;
        public static final int indexl = 4;
        public static final int indexm = 5;
        public static final int indexn = 6;

        /**
         * The last five entries equal attrId2 and attrId9 to attrId12.
         */
        public static final int[] styleableAttrs3 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969141, 2130969150, 2130969151, 2130969152, 2130970297};

        /**
         * Two indexes, 0 and 1, matching the two entries of styleableAttrs5.
         */
        public static final int indexN = 0;
        public static final int indexO = 1;

        /**
         * Ten indexes, 0 to 9, matching the ten entries of styleableAttrs3.
         */
        public static final int indexp = 0;
        public static final int indexq = 1;
        public static final int indexr = 2;
        public static final int indexs = 3;
        public static final int indext = 4;
        public static final int indexu = 5;
        public static final int indexv = 6;
        public static final int indexw = 7;
        public static final int indexx = 8;
        public static final int indexy = 9;

        public static final int[] styleableAttrs4 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        /**
         * Its first entry is also the first entry of styleableAttrs1.
         */
        public static final int[] styleableAttrs5 = {16843173, 16844052};

        private Styleables() {
        }
    }
}
