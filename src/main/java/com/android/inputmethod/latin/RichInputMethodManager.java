/*
 * Keeps one process-wide instance that answers questions about this keyboard's subtypes, using the
 * system InputMethodManager and the app's saved language list. init must run before any other
 * method, because mContext and mImm stay null until then and every lookup uses them; later init
 * calls are ignored. The current subtype comes from the saved list in preferences and falls back
 * to the system's view only when that list is empty. The switching check reads the same preference
 * before it asks the system.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;

import java.util.List;
import java.util.Locale;

/**
 * This keyboard as the system's input method manager knows it: its subtypes, the one in use, and
 * whether there is another language or keyboard to switch to.
 */
public final class RichInputMethodManager {
    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private Context mContext;
    private InputMethodManager mImm;
    private InputMethodInfo mInputMethodInfo;

    private RichInputMethodManager() {
    }

    public static void init(Context context) {
        if (sInstance.mContext == null) {
            // Keeps the application context when there is one, and falls back to the given context
            // only when that is null.
            sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    /** This keyboard's entry in the system's list, or, while it is not enabled there, the one its manifest declares. */
    public InputMethodInfo getInputMethodInfoOfThisIme() {
        // A found entry is cached for later calls, but a null result is not, so the lookup repeats
        // until it succeeds.
        if (mInputMethodInfo != null) {
            return mInputMethodInfo;
        }
        String packageName = mContext.getPackageName();
        for (InputMethodInfo imi : mImm.getInputMethodList()) {
            if (imi.getPackageName().equals(packageName)) {
                return mInputMethodInfo = imi;
            }
        }
        // Asks the package manager for this package's services that handle the input-method
        // action, with their meta-data, so that InputMethodInfo can read the subtypes they
        // declare.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(packageName), PackageManager.GET_META_DATA);
        for (ResolveInfo service : services) {
            try {
                // The first service that builds without an exception is cached and returned; any
                // that throw are skipped.
                return mInputMethodInfo = new InputMethodInfo(mContext, service);
            } catch (Exception ignored) {
                // a service without a readable method.xml is not ours to show
            }
        }
        return null;
    }

    /** The language chosen in the app (saved subtypes at the saved position), else the system's current one of ours. */
    public RichInputMethodSubtype getCurrentSubtype() {
        InputMethodSubtype[] saved = AdditionalSubtypeUtils.createAdditionalSubtypesArray(
                Settings.readCurrentSubtypes(PreferenceManager.getDefaultSharedPreferences(mContext), mContext.getResources()));
        if (saved.length > 0) {
            int position = Settings.readCurrentSubtypesPosition(PreferenceManager.getDefaultSharedPreferences(mContext), mContext.getResources());
            // A stored position past the end falls back to the first entry; for example, position
            // 3 with two saved languages gives saved[0].
            return new RichInputMethodSubtype(saved[position < saved.length ? position : 0]);
        }
        InputMethodInfo imi = getInputMethodInfoOfThisIme();
        InputMethodSubtype current = mImm.getCurrentInputMethodSubtype();
        if (imi != null) {
            for (int i = 0; i < imi.getSubtypeCount(); i++) {
                // Accepts the system's current subtype only if this keyboard declares it;
                // otherwise control falls through to this keyboard's first declared subtype.
                if (imi.getSubtypeAt(i).equals(current)) {
                    return new RichInputMethodSubtype(current);
                }
            }
            if (imi.getSubtypeCount() > 0) {
                return new RichInputMethodSubtype(imi.getSubtypeAt(0));
            }
        }
        // The last resort, when nothing is saved and this keyboard's info or subtypes are
        // unavailable: a US English qwerty subtype built on the spot.
        return new RichInputMethodSubtype(AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype("en_US", "qwerty"));
    }

    public Locale getCurrentSubtypeLocale() {
        return getCurrentSubtype().getLocale();
    }

    /** More than one language saved in the app, or more than one enabled keyboard or subtype to switch to. */
    public boolean hasMultipleEnabledIMEsOrSubtypes(boolean shouldIncludeAuxiliarySubtypes) {
        String saved = Settings.readCurrentSubtypes(PreferenceManager.getDefaultSharedPreferences(mContext), mContext.getResources());
        if (AdditionalSubtypeUtils.createAdditionalSubtypesArray(saved).length > 1) {
            return true;
        }
        List<InputMethodInfo> enabled = mImm.getEnabledInputMethodList();
        // Two enabled keyboards are enough to switch between, whatever their subtypes.
        if (enabled.size() > 1) {
            return true;
        }
        // At this point at most one keyboard is enabled, so this counts that keyboard's subtypes,
        // counting auxiliary ones only when asked to.
        int subtypes = 0;
        for (InputMethodInfo imi : enabled) {
            // Passing true asks the system to include implicitly enabled subtypes as well.
            for (InputMethodSubtype subtype : mImm.getEnabledInputMethodSubtypeList(imi, true)) {
                if (shouldIncludeAuxiliarySubtypes || !subtype.isAuxiliary()) {
                    subtypes++;
                }
            }
        }
        return subtypes > 1;
    }

    /** A voice input method is enabled to switch to (the shortcut key). */
    public boolean isShortcutImeReady() {
        return getShortcutIme() != null;
    }

    /** The id of the first enabled input method with an enabled voice subtype, and that subtype; or null. */
    public Pair<String, InputMethodSubtype> getShortcutIme() {
        for (InputMethodInfo imi : mImm.getEnabledInputMethodList()) {
            for (InputMethodSubtype subtype : mImm.getEnabledInputMethodSubtypeList(imi, true)) {
                // Matches on the subtype's mode string. The first match in list order wins, so
                // with several voice keyboards enabled, the one listed earlier is chosen.
                if ("voice".equals(subtype.getMode())) {
                    return new Pair<>(imi.getId(), subtype);
                }
            }
        }
        return null;
    }
}
