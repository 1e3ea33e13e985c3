/*
 * Holds a hashtag name stored without '#' characters, plus a flag for custom tags; toHashtagString
 * puts a single leading '#' back.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

public class BEHashtag {
    public static final int MIN_LENGTH = 2;
    private String name;
    private boolean isCustom;


    public BEHashtag(String name) {
        // Every '#' is removed, not only a leading one, so "a#b" becomes "ab"; name must be
        // non-null.
        this.name = name.contains("#") ? name.replace("#", "") : name;

        this.isCustom = false;
    }

    public BEHashtag(String name, boolean isCustom) {
        this.name = name.contains("#") ? name.replace("#", "") : name;

        this.isCustom = isCustom;
    }


    /**
     * The tags this creates are never marked custom.
     */
    public static BEHashtag from(String str) {
        str = str.contains("#") ? str.replace("#", "") : str;

        return new BEHashtag(str);
    }


    @Override
    public boolean equals(Object o) {
        // Compares name text alone, so a custom tag equals a non-custom tag with the same name; a
        // null argument throws.
        return toString().equals(o.toString());
    }


    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setName(String name) {
        // Unlike the constructors, this stores the name as given, '#' included.
        this.name = name;
    }

    public String toHashtagString() {
        return "#" + name;
    }

    @Override
    public String toString() {
        return name;
    }
}
