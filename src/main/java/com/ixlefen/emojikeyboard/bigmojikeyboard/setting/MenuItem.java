/*
 * Immutable menu entry holding a title, a drawable resource id and an int code, all set once in
 * the constructor.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

/**
 * One entry of the keyboard menu: its label, icon and negative code, as SettingsMenuProvider builds
 * them and BESettingPageView shows them.
 */
public class MenuItem {
    private final String title;
    private final int iconResId;
    private final int code;

    public MenuItem(String title, int iconResId, int code) {
        this.title = title;
        this.iconResId = iconResId;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getCode() {
        return code;
    }
}
