/*
 * Exposes one SharedPreferences entry as a PreferenceKey object that a property delegate hands
 * out, so callers pass a Context to read or write it. The delegate builds that object on first
 * access and caches it in pref. Its set and get use the default SharedPreferences through the
 * private putPreference and getPreference extensions, which pick the typed editor method or getter
 * for each value. Reads fall back to defaultValue when nothing usable is stored.
 */
package androidutils.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A null key means the delegated property's name is used instead.
 */
class PreferenceDelegate(val key: String?, val defaultValue: Any?) :
    ReadOnlyProperty<Any?, PreferenceKey<Any?>> {

    /**
     * Holds the object built on the first getValue call, and later calls return it unchanged
     * whatever property they come from. Its key therefore stays the one chosen on that first call.
     */
    var pref: PreferenceKey<Any?>? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): PreferenceKey<Any?> =
        pref ?: object : PreferenceKey<Any?> {
            // For example, with a null key and a property named theme, the entry is stored under
            // "theme".
            override val key: String = this@PreferenceDelegate.key ?: property.name
            override val defaultValue: Any? = this@PreferenceDelegate.defaultValue

            override fun set(ctx: Context, value: Any?) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                val key = key
                val editor = preferences.edit()
                if (Any::class == List::class || Any::class == MutableList::class) {
                    // element type of the stored list
                    val elementClass: Class<*> = Any::class.java
                    val list = value as List<*>
                    // lists are stored as "<key>-length" plus one "<key>#<index>" entry per element
                    editor.putInt("$key-length", list.size)
                    list.forEachIndexed { i, item ->
                        val itemKey = "$key#$i"
                        when (elementClass) {
                            Boolean::class.javaPrimitiveType -> editor.putPreference(itemKey, item as? Boolean)
                            Float::class.javaPrimitiveType -> editor.putPreference(itemKey, item as? Float)
                            Int::class.javaPrimitiveType -> editor.putPreference(itemKey, item as? Int)
                            Long::class.javaPrimitiveType -> editor.putPreference(itemKey, item as? Long)
                            String::class.java -> editor.putPreference(itemKey, item as? String)
                        }
                    }
                } else {
                    // Here V is Any?, so the editor method is chosen by the value's runtime type,
                    // and null removes the entry.
                    editor.putPreference(key, value)
                }
                // Nothing reaches the preferences until apply runs after all puts and removes, and
                // apply queues the write asynchronously.
                editor.apply()
            }

            override fun get(ctx: Context): Any? {
                val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                val key = key
                val result: Any? = if (Any::class == List::class || Any::class == MutableList::class) {
                    // element type of the stored list
                    val elementClass: Class<*> = Any::class.java
                    val list = ArrayList<Any>()
                    // -1 marks a list that was never written, which makes the result null and so
                    // returns defaultValue.
                    val length = preferences.getInt("$key-length", -1)
                    if (length != -1) {
                        for (i in 0 until length) {
                            val itemKey = "$key#$i"
                            val item: Any? = when (elementClass) {
                                Boolean::class.javaPrimitiveType -> preferences.getPreference<Boolean>(itemKey)
                                Float::class.javaPrimitiveType -> preferences.getPreference<Float>(itemKey)
                                Int::class.javaPrimitiveType -> preferences.getPreference<Int>(itemKey)
                                Long::class.javaPrimitiveType -> preferences.getPreference<Long>(itemKey)
                                String::class.java -> preferences.getPreference<String>(itemKey)
                                else -> null
                            }
                            // Missing or unreadable elements are skipped, so the returned list can
                            // be shorter than the stored length.
                            if (item != null) {
                                list.add(item)
                            }
                        }
                        list
                    } else {
                        null
                    }
                } else {
                    // With V = Any, getPreference takes its else branch and returns the raw stored
                    // value from all.
                    preferences.getPreference<Any>(key)
                }
                // Only a missing entry or a null result yields defaultValue, and any stored value
                // is returned as is.
                return result ?: defaultValue
            }
        }.also {
            pref = it
        }
}

// Writes the value with the editor method matching its type, or removes the key when the value is null.
@Suppress("UNCHECKED_CAST")
private inline fun <reified V> SharedPreferences.Editor.putPreference(key: String, value: V?) {
    // Writing null clears the entry, so the next get returns defaultValue.
    if (value == null) {
        remove(key)
    } else {
        // A value of any other type leaves the editor unchanged, so nothing is written for it.
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Set<*> -> putStringSet(key, value as Set<String>)
        }
    }
}

// Reads the value with the getter matching V (the stored value itself for any other V); null when the key is
// absent or the value is not a V.
private inline fun <reified V> SharedPreferences.getPreference(key: String): V? =
    if (contains(key)) {
        when (V::class) {
            Boolean::class -> getBoolean(key, false) as V
            Float::class -> getFloat(key, 0.0f) as V
            Int::class -> getInt(key, 0) as V
            Long::class -> getLong(key, 0L) as V
            String::class -> getString(key, "") as V
            // The HashSet argument is only a fallback, because contains(key) has already confirmed
            // that an entry exists.
            Set::class, HashSet::class -> getStringSet(key, HashSet()) as V
            else -> all[key] as? V
        }
    } else {
        null
    }
