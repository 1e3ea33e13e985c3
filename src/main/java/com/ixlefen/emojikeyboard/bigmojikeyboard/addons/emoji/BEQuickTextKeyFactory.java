/*
 * Builds BEQuickTextKey emoji add-ons from the descriptor attributes the base factory supplies,
 * and keeps the parsed emoji of each enabled add-on. loadAddOns first runs the base loading, then
 * rebuilds emojiList by parsing each add-on's popup keyboard XML with EmojiKeyParser. getAllEmoji
 * serves that list and reloads it when it is empty. The selected emoji theme is a package name
 * kept in shared preferences: setEmojiTheme changes it, removes the stored quick-text history and
 * reloads. Every add-on counts as enabled, because both enable checks return true and enable
 * changes are ignored.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOnsFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.Emoji;
import com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji.EmojiKeyParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BEQuickTextKeyFactory extends AddOnsFactory.SingleAddOnsFactory<BEQuickTextKey> {

    private static final String TAG = "QuickTextKeyFactory";
    /**
     * Holds one inner list per enabled add-on, in the order getEnabledAddOns returns them.
     */
    private final List<List<Emoji>> emojiList = new ArrayList<>();
    /**
     * Kept parallel to emojiThemePkgs: setAddOnName appends to both together, so the same index
     * pairs a theme name with its package.
     */
    private final List<String> emojiThemeNames = new ArrayList<>();
    private final List<String> emojiThemePkgs = new ArrayList<>();

    public BEQuickTextKeyFactory(Context context) {
        super(context,
                "ASK_QKF",
                "com.sticker.keyboard.plugin.new.KEYBOARD_EMOJI",
                "com.sticker.melons.keyboard.emoji.EMOJI_ICON",
                "QuickTextKeys",
                "QuickTextKey",
                "quick_text_",
                R.xml.quick_text_keys,
                R.string.settings_default_quick_text_key_id,
                true);
        getEnabledAddOns();
    }

    @Override
    public BEQuickTextKey createConcreteAddOn(Context askContext, Context remotePackageContext,
                                            CharSequence prefId, CharSequence name, CharSequence packageName,
                                            boolean externalPack, int sortIndex, AttributeSet attrs) {
        // Each resource ID defaults to 0 when its attribute is missing, and the check below treats
        // 0 as absent.
        int popupKeyboardResId = attrs.getAttributeResourceValue(null, "popupKeyboard", 0);
        int popupListTextResId = attrs.getAttributeResourceValue(null, "popupListText", 0);

        int popupListOutputResId = attrs.getAttributeResourceValue(null, "popupListOutput", 0);
        int popupListIconsResId = attrs.getAttributeResourceValue(null, "popupListIcons", 0);
        final int iconResId = attrs.getAttributeResourceValue(null, "keyIcon", 0);
        final int iconPreviewResId = attrs.getAttributeResourceValue(null, "iconPreview", 0);

        // A key needs an icon, plus either a popup keyboard or both list text and list output. For
        // example, popupKeyboard 0, list text 5 and list output 0 throws; popupKeyboard 7 with
        // icon 3 passes whatever the list IDs are.
        if (((popupKeyboardResId == 0) && (popupListTextResId == 0 || popupListOutputResId == 0)) || iconResId == 0) {
            throw new RuntimeException(String.format(Locale.US, "Missing details for creating QuickTextKey! prefId %s, popupKeyboardResId: %d, popupListTextResId: %d, popupListOutputResId: %d, (iconResId: %d)", prefId, popupKeyboardResId, popupListTextResId, popupListOutputResId, iconResId));
        }

        return new BEQuickTextKey(askContext, remotePackageContext, prefId, name, popupKeyboardResId, popupListTextResId, popupListOutputResId, popupListIconsResId, iconResId, iconPreviewResId, externalPack, packageName, sortIndex);
    }

    public List<List<Emoji>> getAllEmoji() {
        // If there are no enabled add-ons the list stays empty, so every call loads again.
        if (emojiList.size() == 0)
            loadAddOns();

        return emojiList;
    }

    @Override
    public List<String> getEmojiThemePkgs() {
        return emojiThemePkgs;
    }

    @Override
    public String getEnabledAddOnPkg() {
        // Falls back to this app's own package, so the built-in emoji set is used until a theme is
        // chosen.
        return mSharedPreferences.getString(mPrefIdPrefix + "enabled_emoji_id", mContext.getPackageName());
    }

    @SuppressLint("WrongConstant")
    public Context getEnabledPkgContext() {
        Context ctx = null;

        try {
            // Returns null when the stored package is not installed, so callers must handle null.
            ctx = mContext.createPackageContext(getEnabledAddOnPkg(), Context.CONTEXT_IGNORE_SECURITY);
        }
        catch (PackageManager.NameNotFoundException nnfe) { }

        return ctx;
    }

    @Override
    public String getThemeNameMetaName() {
        return "com.sticker.melons.keyboard.emoji.EMOJI_NAME";
    }

    @Override
    public boolean isAddOnEnabled(CharSequence id) {
        // Always true, and setAddOnEnabled below does nothing, so the enabled state cannot be
        // switched off.
        return true;
    }
    @Override
    public boolean isAddOnEnabledByDefault(CharSequence addOnId) {
        return true;
    }

    @Override
    public void loadAddOns() {
        super.loadAddOns();

        List<BEQuickTextKey> themes = this.getEnabledAddOns();

        // Cleared before refilling so that repeated loads replace the list instead of appending
        // duplicates.
        emojiList.clear();

        for (BEQuickTextKey theme : themes)
            emojiList.add(EmojiKeyParser.loadKeysFromXml(theme.getPackageContext(), theme.getPopupKeyboardResId(), theme.getResourceMapping()));
    }

    public void loadData() {
        loadAddOns();
    }

    @Override
    public void setAddOnEnabled(CharSequence id, boolean enabled) { }

    @Override
    public void setAddOnName(String themeName, String themePackage) {
        // Skips empty names and packages already recorded. For example, registering the same
        // package twice adds it once, even under a different name.
        if (!TextUtils.isEmpty(themeName) && !emojiThemePkgs.contains(themePackage)) {
            emojiThemeNames.add(themeName);
            emojiThemePkgs.add(themePackage);
        }
    }

    public void setEmojiTheme(String themePackage) {
        // Selecting the package already in use does nothing. A null themePackage throws here.
        if (!themePackage.equals(getEnabledAddOnPkg())) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Stores the package under the literal key "quick_text_enabled_emoji_id" and removes
            // the quick-text history entry in the same apply.
            editor.putString("quick_text_enabled_emoji_id", themePackage);
            editor.remove("HistoryQuickTextKey_encoded_history_key");
            editor.apply();

            // Reloads so that emojiList reflects the newly selected theme.
            loadAddOns();
        }

    }

}
