/*
 * Keeps the user's custom theme slots and the selected slot index, persisted in the default
 * SharedPreferences. It is a singleton: init must run once before getInstance, and init loads the
 * index and then the slots. Slots are stored as one serialized LinkedList string and rebuilt on
 * load, each with a description pointing at its preview image path. The many getters read fields
 * of the current slot and fall back to fixed defaults when currentIndex is outside the list.
 * Registered listeners receive a fresh list of every slot's description when notifyListeners runs.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.content.Context;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOnsFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.ThemeColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.FileUtils2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.SerializationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Used to store and retrieve key colors and the like
 */
public class CustomThemeManager2 {
    /**
     * Path pieces are joined as THEME_DIR + index + file, for example
     * "/themes/custom/3/preview.jpg".
     */
    private static final String THEME_DIR = "/themes/custom/";
    private static final String CUSTOM_IMAGE_FILE = "/custom_theme_image.png";
    private static final String PREVIEW_FILE = "/preview.jpg";

    private static CustomThemeManager2 sInstance;
    /**
     * Filled by getSlots from the constructor, so it is non-null once init has run; being public,
     * callers can change it without it being saved.
     */
    public List<BECustomSlot> slots;
    private Context context;

    /**
     * A set, so adding the same listener twice keeps one entry.
     */
    private Set<ThemeChangeListener> listeners = new HashSet<>();

    /**
     * -1 means not loaded yet; getCurrentIndex reloads from preferences in that case.
     */
    private int currentIndex = -1;

    private CustomThemeManager2(Context context) {
        this.context = context;
        currentIndex = loadCurrentIndex();
        getSlots();
    }

    /**
     * Defaults to 0 when the preference has never been written.
     */
    private int loadCurrentIndex() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                context.getResources().getString(R.string.pref_custom_keyboard_current), 0);
    }

    // Maps an index to a slot index; currently the identity.
    private int toSlotIndex(int index) {
        return index;
    }

    /**
     * Throws on a second call, so it must run exactly once before getInstance is used.
     */
    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException();
        }

        sInstance = new CustomThemeManager2(context);
    }

    /**
     * Copied into a LinkedList because loadSlots accepts only a deserialized LinkedList; apply()
     * writes the preference in the background.
     */
    private void saveSlots() {
        if (slots != null) {
            LinkedList<BECustomSlot> savedSlots = new LinkedList<>(slots);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                    context.getResources().getString(R.string.pref_custom_keyboard_slots),
                    SerializationUtils.serialize(savedSlots)).apply();
        }
    }

    private void saveCurrentIndex(int currentIndex) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                context.getResources().getString(R.string.pref_custom_keyboard_current),
                currentIndex).apply();
    }

    private BEInstalledThemeDescription createDescription(int slot) {
        File file = FileUtils2.getFile(context, getPreviewPathAt(slot));
        Log.d("TAG", "file is oke, adding to installed theme");
        return new BECustomInstalledThemeDescription(Uri.fromFile(file),
                context.getString(R.string.custom_theme_name), slot);
    }

    /**
     * Gives an empty list when nothing was saved or when the stored value does not deserialize to
     * a LinkedList.
     */
    private List<BECustomSlot> loadSlots() {
        String defaultValue = null;
        String slotString = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getResources().getString(R.string.pref_custom_keyboard_slots),
                defaultValue);
        ArrayList<BECustomSlot> slots = new ArrayList<>();

        if (slotString == null) {
            return slots;
        }

        Object object = SerializationUtils.deserialize(slotString);
        return object instanceof LinkedList ? (LinkedList<BECustomSlot>) object : slots;
    }

    /**
     * Throws until init has been called.
     */
    public static CustomThemeManager2 getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException();
        }

        return sInstance;
    }

    /**
     * Falls back to the default theme colors when no valid slot is selected.
     */
    public ArrayList<Integer> getRgbColors() {
        ArrayList<Integer> colors;
        if (currentIndex >= 0 && currentIndex < slots.size()) {
            colors = slots.get(currentIndex).al_rbg_colors;
        } else {
            colors = ThemeColors.getDefaultColors(context);
        }

        return colors;
    }

    public int getCurrentIndex() {
        if (currentIndex == -1) {
            currentIndex = loadCurrentIndex();
        }

        return toSlotIndex(currentIndex);
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public BECustomSlot getSlot(int slot) {
        slot = toSlotIndex(slot);
        if (slot >= 0 && slot < slots.size()) {
            return slots.get(slot);
        } else {
            return null;
        }
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Each listener gets its own new list, because getInstalledDescriptions builds one on every
     * call.
     */
    public void notifyListeners() {
        for (ThemeChangeListener listener : listeners) {
            listener.onThemesChanged(getInstalledDescriptions());
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The index must be inside slots. The theme is removed from the add-on factory when the
     * factory exists, then the slot is marked through removeTheme; it stays in the list, so later
     * indexes do not shift.
     */
    public void deleteTheme(int index) {
        index = toSlotIndex(index);
        AddOnsFactory<BEKeyboardThemeAddOn> themeFactory = KeyboardThemeManager.addOnsFactory;
        if (themeFactory != null) {
            themeFactory.removeThemeById(
                    slots.get(index).description.simple_id);
        }
        slots.get(index).removeTheme();
        saveSlots();
        // Scans up to the first slot that is not deleted; the result is not used.
        for (BECustomSlot slot : slots) {
            if (!slot.isDeleted()) {
                break;
            }
        }

    }

    /**
     * The index must already exist, since set replaces an element. The slot is saved to
     * preferences before its preview image is written and before its description is rebuilt.
     */
    public void saveSlot(int index, BECustomSlot slot, View bkview,
                         BECustomThemeScheme scheme) {
        index = toSlotIndex(index);
        slot.cts = scheme;
        slots.set(index, slot);
        saveSlots();
        FileUtils2.saveViewAsImage(context, bkview,
                getPreviewPathAt(index));
        slot.description = createDescription(index);
        // Updates the selection in memory only; selectSlot is what also persists it.
        currentIndex = index;

    }

    /**
     * Any out-of-range index, including on an empty list, becomes 0 before it is saved.
     */
    public void selectSlot(int index) {
        if (index < 0 || index >= slots.size()) {
            index = 0;
        }

        currentIndex = toSlotIndex(index);
        saveCurrentIndex(currentIndex);
    }

    public void addListener(ThemeChangeListener listener) {
        listeners.add(listener);
    }


    /**
     * Appends an empty slot and saves; unlike addSlots, it gives the new slot no description.
     */
    public int addSlot() {
        BECustomSlot slot = new BECustomSlot();
        slots.add(slot);
        saveSlots();
        return 0;
    }

    /**
     * Adds count - lastIndex slots, e.g. lastIndex 2 and count 5 add three. Each description is
     * built for slots.size() before the add, which is the index that slot takes. The list is saved
     * even when no slots are added.
     */
    public void addSlots(int lastIndex, int count) {
        for (int i = lastIndex; i < count; i++) {
            BECustomSlot slot = new BECustomSlot();
            slot.description = createDescription(slots.size());
            slots.add(slots.size(), slot);
        }

        saveSlots();
    }

    public String getBackgroundPath() {
        return getBackgroundPathAt(currentIndex);
    }

    /**
     * When slots is non-empty, the index must be in range. A non-empty gif_bg_path wins; otherwise
     * the default is built, e.g. index 2 gives "/themes/custom/2/custom_theme_image.png".
     */
    public String getBackgroundPathAt(int slop) {

        StringBuilder sb = new StringBuilder();
        if (slots != null && slots.size() >= 1 && !slots.get(slop).gif_bg_path.equals("")) {
            sb.append(slots.get(slop).gif_bg_path);
        } else {
            sb.append(THEME_DIR);
            sb.append(slop);
            sb.append(CUSTOM_IMAGE_FILE);
        }

        return sb.toString();
    }

    public int getBackgroundIndex() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).indexBackground : 0;
    }

    /**
     * Label color getters fall back to 1, the others here to 0.
     */
    public int getFuncKeyLabelColorIndex() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).indexFuncKeyLabelColor : 1;
    }

    public int getKeyColorIndex() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).indexKeyColor : 0;
    }

    public int getKeyLabelColorIndex() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).indexKeyLabelColor : 1;
    }

    /**
     * A negative stored shape index is also read as 0.
     */
    public int getKeyShapeIndex() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                (slots.get(currentIndex).indexKeyShape >= 0 ? slots.get(currentIndex).indexKeyShape : 0) : 0;
    }

    public String getPreviewPath() {
        return getPreviewPathAt(currentIndex);
    }

    /**
     * Builds the path for any int, with no range check.
     */
    public String getPreviewPathAt(int index) {
        return THEME_DIR + index + PREVIEW_FILE;
    }

    public BECustomSlot getCurrentSlot() {
        return currentIndex >= 0 && currentIndex < slots.size() ? slots.get(currentIndex) : null;
    }

    public int getTopTransparency() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).top_transparancy : 0;
    }

    public int getTransparency() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).transparency : 0;
    }

    /**
     * Descriptions are rebuilt for every loaded slot, only on the first call.
     */
    public List<BECustomSlot> getSlots() {
        if (slots == null) {
            slots = loadSlots();
            for (int i = 0; i < slots.size(); i++) {
                slots.get(i).description = createDescription(i);
            }
        }

        return slots;
    }

    /**
     * Includes slots marked deleted, since every slot in the list is added.
     */
    public List<BEInstalledThemeDescription> getInstalledDescriptions() {
        ArrayList<BEInstalledThemeDescription> lst = new ArrayList<>();
        for (BECustomSlot slot : slots) {
            lst.add(slot.description);
        }

        return lst;
    }

    /**
     * Return the last index. (zero based)
     *
     * @return the last index of slots
     */
    public int getLastIndex() {
        // Gives -1 when there are no slots.
        return slots.size() - 1;
    }

    public int getLedEffectAngle() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).led_effect_angle : 0;
    }

    public int getLedEffectColorRange() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).led_effect_color_range : 0;
    }

    public Shader.TileMode getLedEffectMode() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).led_effect_mode : Shader.TileMode.MIRROR;
    }

    public int getLedEffectSpeed() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).led_effect_speed : 0;
    }

    public int getLedEffectType() {
        return currentIndex >= 0 && currentIndex < slots.size() ?
                slots.get(currentIndex).led_effect_type : 0;
    }

    /**
     * Receives the full description list after a notifyListeners call.
     */
    public interface ThemeChangeListener {
        void onThemesChanged(List<BEInstalledThemeDescription> themes);
    }
}
