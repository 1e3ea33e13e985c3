/*
 * Loads add-ons of one kind and tracks which of them are enabled. loadAddOns clears both
 * collections and rebuilds them: first from the XML of other installed packages whose receivers
 * answer the interface action (when external packs are read), then from the app's built-in XML,
 * and last it sorts by index. Each add-on node under the root node becomes an object through the
 * subclass's createConcreteAddOn. addAddOn drops a repeated id, so an external add-on wins over a
 * built-in one with the same id. Enabled flags live in SharedPreferences under the prefix plus the
 * id; SingleAddOnsFactory stores a single chosen id instead. The hook methods return null or do
 * nothing here, for subclasses to override.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads add-ons of one kind from the app's built-in XML list and from installed packages that
 * publish a receiver with the given action and meta-data XML, and keeps which of them are enabled.
 */
public abstract class AddOnsFactory<E extends AddOn> {

    protected final Context mContext;
    protected final SharedPreferences mSharedPreferences;
    /**
     * Starts every preference key: a prefix "pref_" and the id "blue" give the key "pref_blue".
     */
    protected final String mPrefIdPrefix;
    private final String mTag;
    private final String mReceiverInterface;
    private final String mReceiverMetaData;
    private final String mRootNodeTag;
    private final String mAddOnNodeTag;
    /**
     * 0 means there is no built-in list; loadAddOns then reads packages only.
     */
    private final int mBuiltInXmlRes;
    /**
     * 0 means there is no default add-on; see getDefaultAddOnId.
     */
    private final int mDefaultAddOnStringRes;
    /**
     * When false, no other packages are queried and only the built-in list is read.
     */
    private final boolean mReadExternalPacks;
    /**
     * Kept in step with mAddOnsById: both are cleared in loadAddOns, added to together in addAddOn
     * and removed from together in removeThemeById.
     */
    protected final List<E> mAddOns = new ArrayList<>();
    public final Map<CharSequence, E> mAddOnsById = new HashMap<>();

    protected AddOnsFactory(Context context, String tag, String receiverInterface, String receiverMetaData,
                            String rootNodeTag, String addOnNodeTag, String prefIdPrefix, int builtInXmlRes,
                            int defaultAddOnStringRes, boolean readExternalPacks) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mTag = tag;
        mReceiverInterface = receiverInterface;
        mReceiverMetaData = receiverMetaData;
        mRootNodeTag = rootNodeTag;
        mAddOnNodeTag = addOnNodeTag;
        mPrefIdPrefix = prefIdPrefix;
        mBuiltInXmlRes = builtInXmlRes;
        mDefaultAddOnStringRes = defaultAddOnStringRes;
        mReadExternalPacks = readExternalPacks;
    }

    /** Reloads every factory after an add-on package was installed, replaced or removed. */
    public static void onExternalPackChanged(Intent intent, Context context, AddOnsFactory<?>... factories) {
        // Each non-null factory rebuilds its lists from scratch; null entries are skipped.
        for (AddOnsFactory<?> factory : factories) {
            if (factory != null) {
                factory.loadAddOns();
            }
        }
    }

    /**
     * Called once for each add-on node that has an id and a name. askContext is the app's context,
     * and packageContext is the one that holds the node's resources. A RuntimeException thrown
     * here skips only that add-on.
     */
    public abstract E createConcreteAddOn(Context askContext, Context packageContext, CharSequence prefId,
                                          CharSequence name, CharSequence packageName, boolean externalPack,
                                          int sortIndex, AttributeSet attrs);

    /** The factory's own list: KeyboardThemeManager keeps it and sees themes added later (a new LED theme). */
    public List<E> getAllAddOns() {
        // The load is lazy. A factory that found no add-ons will try loading again on every call.
        if (mAddOns.isEmpty()) {
            loadAddOns();
        }
        return mAddOns;
    }

    public List<E> getEnabledAddOns() {
        List<E> enabled = new ArrayList<>();
        // Filters in the sorted order, so the result keeps the index order.
        for (E addOn : getAllAddOns()) {
            if (isAddOnEnabled(addOn.getId())) {
                enabled.add(addOn);
            }
        }
        return enabled;
    }

    public E getEnabledAddOn() {
        List<E> enabled = getEnabledAddOns();
        // The first enabled add-on by index, or null when none is enabled.
        return enabled.isEmpty() ? null : enabled.get(0);
    }

    public Collection<CharSequence> getEnabledIds() {
        List<CharSequence> ids = new ArrayList<>();
        for (E addOn : getEnabledAddOns()) {
            ids.add(addOn.getId());
        }
        return ids;
    }

    public void setAddOnEnabled(CharSequence id, boolean enabled) {
        // The key is the prefix plus the id. apply writes in the background, but later reads
        // through the same SharedPreferences see the new value at once.
        mSharedPreferences.edit().putBoolean(mPrefIdPrefix + id, enabled).apply();
    }

    public boolean isAddOnEnabled(CharSequence id) {
        // Until the user has set a value, only the default add-on counts as enabled.
        return mSharedPreferences.getBoolean(mPrefIdPrefix + id, isAddOnEnabledByDefault(id));
    }

    public boolean isAddOnEnabledByDefault(CharSequence id) {
        // A null id, or a factory with no default, never counts as enabled by default.
        return id != null && id.toString().equals(getDefaultAddOnId());
    }

    protected String getDefaultAddOnId() {
        // Resolved on every call from the string resource.
        return mDefaultAddOnStringRes == 0 ? null : mContext.getString(mDefaultAddOnStringRes);
    }

    /** The package whose add-ons are listed instead of the built-in ones; null lists every package. */
    public String getEnabledAddOnPkg() {
        // When a subclass returns a package here, loadAddOns reads only that package, and reads
        // the built-ins under the rule at the built-in check.
        return null;
    }

    /** Name of the receiver meta-data that holds a pack's display name, if the kind has one. */
    public String getThemeNameMetaName() {
        // When this is non-null, loadAddOns passes each pack's meta-data value under this name to
        // setAddOnName.
        return null;
    }

    public List<String> getEmojiThemePkgs() {
        return new ArrayList<>();
    }

    public void setAddOnName(String name, String packageName) {
    }

    public void removeThemeById(String id) {
        // Removes the add-on from both collections. An unknown id changes nothing.
        E addOn = mAddOnsById.remove(id);
        if (addOn != null) {
            mAddOns.remove(addOn);
        }
    }

    public void addSimpleDiyInList(String simpleId) {
    }

    public void loadAddOns() {
        // Clearing first makes a reload replace the lists instead of adding a second copy.
        mAddOns.clear();
        mAddOnsById.clear();
        String enabledPkg = getEnabledAddOnPkg();
        if (mReadExternalPacks) {
            PackageManager pm = mContext.getPackageManager();
            // Finds every receiver that handles the interface action, with its meta-data loaded so
            // that the XML and name entries can be read.
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(mReceiverInterface), PackageManager.GET_META_DATA);
            for (ResolveInfo info : receivers) {
                ActivityInfo receiver = info.activityInfo;
                // The app's own package is skipped here, since its add-ons come from the built-in
                // XML.
                if (receiver == null || receiver.packageName.equals(mContext.getPackageName())) {
                    continue;
                }
                // Runs before the package filter below, so packs that are not listed still have
                // their names recorded.
                if (receiver.metaData != null && getThemeNameMetaName() != null) {
                    setAddOnName(receiver.metaData.getString(getThemeNameMetaName()), receiver.packageName);
                }
                if (enabledPkg != null && !enabledPkg.equals(receiver.packageName)) {
                    continue;
                }
                try {
                    // Context.CONTEXT_IGNORE_SECURITY allows a context for a package that does not
                    // share the app's user id. Resources named in the pack's XML resolve through
                    // this context.
                    Context packageContext = mContext.createPackageContext(receiver.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    // Null when the receiver has no meta-data under this name; that pack is then
                    // skipped.
                    XmlResourceParser parser = receiver.loadXmlMetaData(pm, mReceiverMetaData);
                    if (parser != null) {
                        addAddOns(packageContext, parser, true);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The package was removed between the query and this load. The other packs are
                    // still read.
                    Log.w(mTag, "Add-on package gone: " + receiver.packageName);
                }
            }
        }
        // Built-ins are read when a list exists and any one of three holds: no pack add-on was
        // loaded, there is no package filter, or the filter names this app. If the filter names
        // another pack that gave three add-ons, the built-ins are skipped; if that pack gave none,
        // the built-ins are the fallback.
        if (mBuiltInXmlRes != 0 && (mAddOns.isEmpty() || enabledPkg == null || enabledPkg.equals(mContext.getPackageName()))) {
            addAddOns(mContext, mContext.getResources().getXml(mBuiltInXmlRes), false);
        }
        // Collections.sort is stable, so add-ons with equal indexes keep load order, and pack
        // add-ons stay ahead of built-ins.
        Collections.sort(mAddOns, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                return Integer.compare(a.getSortIndex(), b.getSortIndex());
            }
        });
    }

    /** Adds an add-on built elsewhere (e.g. a theme read from files) to the lists. */
    protected void addAddOn(E addOn) {
        // A null add-on is ignored, and so is a repeated id, so the first one loaded is kept.
        if (addOn != null && !mAddOnsById.containsKey(addOn.getId())) {
            mAddOns.add(addOn);
            mAddOnsById.put(addOn.getId(), addOn);
        }
    }

    private void addAddOns(Context packageContext, XmlResourceParser parser, boolean external) {
        try {
            int event;
            boolean inRoot = false;
            // Add-on nodes count only after the root tag has appeared. inRoot is never reset, so
            // nodes after the root's end tag are still read.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (mRootNodeTag.equals(parser.getName())) {
                    inRoot = true;
                } else if (inRoot && mAddOnNodeTag.equals(parser.getName())) {
                    AttributeSet attrs = Xml.asAttributeSet(parser);
                    String id = attrs.getAttributeValue(null, "id");
                    CharSequence name = getText(packageContext, attrs, "nameResId");
                    // A node with no index gets 1.
                    int index = attrs.getAttributeIntValue(null, "index", 1);
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                        // Such a node is logged and skipped, and parsing goes on with the next
                        // node.
                        Log.w(mTag, "Add-on without id or name skipped in " + packageContext.getPackageName());
                        continue;
                    }
                    try {
                        addAddOn(createConcreteAddOn(mContext, packageContext, id, name,
                                packageContext.getPackageName(), external, index, attrs));
                    } catch (RuntimeException e) {
                        Log.w(mTag, "Add-on " + id + " skipped: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // A broken document stops this list only, and keeps the add-ons it already added.
            Log.w(mTag, "Add-ons list unreadable in " + packageContext.getPackageName(), e);
        } finally {
            // Closing in finally releases the parser on every path, errors included.
            parser.close();
        }
    }

    private static CharSequence getText(Context context, AttributeSet attrs, String name) {
        // The attribute may be a resource reference, resolved in the pack's context, or literal
        // text.
        int res = attrs.getAttributeResourceValue(null, name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(null, name);
    }

    /** A factory of which one add-on is enabled at a time. */
    public abstract static class SingleAddOnsFactory<E extends AddOn> extends AddOnsFactory<E> {

        protected SingleAddOnsFactory(Context context, String tag, String receiverInterface, String receiverMetaData,
                                      String rootNodeTag, String addOnNodeTag, String prefIdPrefix, int builtInXmlRes,
                                      int defaultAddOnStringRes, boolean readExternalPacks) {
            super(context, tag, receiverInterface, receiverMetaData, rootNodeTag, addOnNodeTag, prefIdPrefix,
                    builtInXmlRes, defaultAddOnStringRes, readExternalPacks);
        }

        /**
         * Uses the stored id. With none stored, it uses the default id, and with no default, the
         * first add-on by index. Calling getAllAddOns first loads the list if needed.
         */
        private String getEnabledId() {
            List<E> all = getAllAddOns();
            String def = getDefaultAddOnId();
            if (def == null && !all.isEmpty()) {
                def = all.get(0).getId().toString();
            }
            // The single choice is kept under the prefix plus "enabled_id", not under per-id
            // flags.
            return mSharedPreferences.getString(mPrefIdPrefix + "enabled_id", def);
        }

        @Override
        public void setAddOnEnabled(CharSequence id, boolean enabled) {
            // Disabling is ignored: the choice changes only when another id is enabled.
            if (enabled) {
                mSharedPreferences.edit().putString(mPrefIdPrefix + "enabled_id", id.toString()).apply();
            }
        }

        @Override
        public boolean isAddOnEnabled(CharSequence id) {
            // Exactly the add-on whose id equals the resolved choice counts as enabled.
            return id != null && id.toString().equals(getEnabledId());
        }

        @Override
        public E getEnabledAddOn() {
            E addOn = mAddOnsById.get(getEnabledId());
            // If the stored id is not among the loaded add-ons, for example because its pack was
            // removed, the first add-on by index is returned. The result is null only when the
            // list is empty.
            return addOn != null || mAddOns.isEmpty() ? addOn : mAddOns.get(0);
        }
    }
}
