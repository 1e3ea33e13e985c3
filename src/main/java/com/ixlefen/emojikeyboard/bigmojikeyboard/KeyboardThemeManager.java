/*
 * Keeps theme state for the whole process. init creates one instance, which gets the theme add-on
 * factory from MyKeyboardApplication and caches the enabled ids and every installed theme add-on.
 * getInstance throws IllegalStateException until init has run. The removal and DIY-update methods
 * edit the cached list and enabled set, and updateDiyTheme also re-keys the factory's id map.
 * Listeners run only when notifyListeners is called; none of these methods call it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.AddOnsFactory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.CustomThemeManager2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.KeyboardViewBuilder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.ThemeAddOnGroup;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.ThemeListAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import observers.ObserverArrayList;
import observers.ObserverList;

public class KeyboardThemeManager {
    public static KeyboardThemeManager instance;
    /**
     * Static, so each constructed instance replaces the factory that every instance uses.
     */
    public static AddOnsFactory<BEKeyboardThemeAddOn> addOnsFactory;
    public Context context;
    /**
     * Loaded from the factory; after removeThemeById or updateDiyTheme it holds at most one id.
     */
    public final Set<CharSequence> enabledIds = new HashSet<>();
    public List<BEKeyboardThemeAddOn> installedThemes;
    private final ObserverList<ThemeChangeListener> listeners = new ObserverArrayList<>();

    public KeyboardThemeManager(Context c) {
        context = c;
        addOnsFactory = createFactory();
        reloadThemes();
    }

    public static KeyboardThemeManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Clearing first drops ids left from an earlier load. This runs only from the constructor.
     */
    private void reloadThemes() {
        enabledIds.clear();
        enabledIds.addAll(addOnsFactory.getEnabledIds());
        installedThemes = addOnsFactory.getAllAddOns();
    }

    /**
     * Only the first call creates the instance; later calls, even with another context, are
     * ignored.
     */
    public static void init(Context context_) {
        if (instance == null) {
            instance = new KeyboardThemeManager(context_);
        }
    }

    public void addListener(ThemeChangeListener rez) {
        listeners.add(rez);
    }

    /**
     * Linear scan that skips themes without a description and returns the first match, or null if
     * none matches.
     */
    public BEInstalledThemeDescription findThemeDescription(String simpleId) {
        List<BEKeyboardThemeAddOn> l = installedThemes;
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).itd != null) {
                if (l.get(i).itd.simple_id.equals(simpleId)) {
                    return l.get(i).itd;
                }
            }
        }
        return null;
    }

    public AddOnsFactory<BEKeyboardThemeAddOn> createFactory() {
        return MyKeyboardApplication.getKeyboardThemeFactory(context);
    }

    public void notifyListeners() {
        for (ThemeChangeListener ref : listeners) {
            ref.onThemeChanged();
        }
    }

    public void removeListener(ThemeChangeListener rez) {
        // Compares by identity and removes every occurrence of the same listener object; an
        // IllegalStateException from remove is ignored.
        Iterator<ThemeChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (rez == iterator.next()) {
                try {
                    iterator.remove();
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    /**
     * On the first entry matching aTheme.mId, removes aTheme from the cached list and from its
     * group, and drops the group from the adapter once it is empty. Neither enabledIds nor the
     * factory is changed.
     */
    public void removeTheme(BEKeyboardThemeAddOn aTheme, ThemeListAdapter adapter, ThemeAddOnGroup group) {
        for (int i = 0; i < installedThemes.size(); i++) {
            if (installedThemes.get(i).mId == aTheme.mId) {
                installedThemes.remove(aTheme);
                group.addOns.remove(aTheme);
                if (group.addOns.size() == 0) {
                    adapter.items.remove(group);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * After a removal, the first remaining theme becomes the only enabled one. If the list becomes
     * empty, the enabled set is left empty.
     */
    public void removeThemeById(String id) {
        // Removes only the first match by index. TextUtils.equals treats two nulls as equal.
        // Example: removing B from [A, B, C] leaves {A} enabled; removing A from [A] leaves the
        // set empty.
        for (int i = 0; i < installedThemes.size(); i++) {
            if (TextUtils.equals(installedThemes.get(i).mId, id)) {
                installedThemes.remove(i);
                enabledIds.clear();
                if (!installedThemes.isEmpty()) {
                    enabledIds.add(installedThemes.get(0).getId());
                    addOnsFactory.setAddOnEnabled(installedThemes.get(0).getId(), true);
                }
                break;
            }
        }
    }

    public void updateDiyTheme(String simpleId) {
        for (int i = 0; i < installedThemes.size(); i++) {
            if (installedThemes.get(i).keyboardThemeResources != null) {
                // Entries that have resources are assumed to have itd set, since simple_id is read
                // without a null check.
                if (installedThemes.get(i).itd.simple_id.equals(simpleId)) {
                    // The new description comes from the current slot of CustomThemeManager2, not
                    // from the stored entry.
                    BEInstalledThemeDescription desc =
                            CustomThemeManager2.getInstance().getCurrentSlot().getDescription();
                    KeyboardViewBuilder builder = new KeyboardViewBuilder(context);
                    final BEKeyboardThemeResources resources = builder.buildResources(desc);
                    // Re-keying happens only if the old mId is in the factory map. Otherwise the
                    // entry keeps its old description and resources, but simpleId still becomes
                    // the enabled id.
                    if (addOnsFactory.mAddOnsById.containsKey(installedThemes.get(i).mId)) {
                        addOnsFactory.mAddOnsById.remove(installedThemes.get(i).mId);
                        installedThemes.get(i).itd = desc;
                        installedThemes.get(i).keyboardThemeResources = resources;
                        installedThemes.get(i).mId = simpleId;
                        addOnsFactory.mAddOnsById.put(simpleId, installedThemes.get(i));
                    }
                    // There is no break, so every matching entry is processed, and each one resets
                    // the enabled set to that single id.
                    enabledIds.clear();
                    enabledIds.add(desc.simple_id);
                    addOnsFactory.setAddOnEnabled(desc.simple_id, true);
                }
            }
        }
    }

    public interface ThemeChangeListener {
        void onThemeChanged();
    }
}
