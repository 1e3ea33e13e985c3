/*
 * Backs Kotlin properties with Android SharedPreferences, using either a given SharedPreferences
 * instance or the app's default one reached from a Dialog, Context, View or Fragment. Each
 * delegate branches on the reified type T. Boolean, Float, Int, Long, String and string-set values
 * map to one stored entry. A List is spread over a "-length" count entry plus one "#index" entry
 * per item, and ListItemType recovers the item class so each entry uses the matching getter or
 * putter. A missing entry reads as null and gives way to the delegate's default, and assigning
 * null removes the entry.
 */
package androidutils.prefs

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Returns a delegate bound to this SharedPreferences that stores under key, or under the delegated
 * property's name when key is null. The function is inline with a reified T, so each call site
 * gets its own copy in which T::class is the property's declared class, and every when block below
 * branches on that class. defaultValue is returned whenever nothing usable is stored; with no
 * default given, a missing entry reads as null.
 */
inline fun <reified T> SharedPreferences.sharedPreferenceKeyed(key: String? = null, defaultValue: T? = null): ReadWriteProperty<Any?, T?> {
    // Captured as a local because, inside the object expression below, this refers to the delegate
    // object rather than to the SharedPreferences receiver.
    val preferences = this

    return object : ReadWriteProperty<Any?, T?> {
        /**
         * Reads from the preferences on every access and keeps no copy in the delegate, so each
         * call reflects the current contents of the SharedPreferences instance.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // For any List type, T::class resolves to List::class whatever the item type is,
            // because class literals carry no type arguments. The list branch is therefore picked
            // here, and the item type is worked out separately.
            val value: Any? = when (T::class) {
                List::class, List::class -> {

                    // The anonymous subclass carries the concrete T in its generic superclass,
                    // which itemClass reads. The boxed class it returns is mapped to its primitive
                    // because the keys below, such as Int::class.java, are primitive classes: for
                    // List<Int>, java.lang.Integer becomes Int::class, whose javaPrimitiveType is
                    // int, matching Int::class.java. String has no primitive, so ?: keeps String's
                    // own class.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }
                    // Holds Any because the item type is only known at runtime; the list is cast
                    // to T on return without per-element checks, since generic arguments are
                    // erased.
                    val result = mutableListOf<Any>()
                    // -1 stands for no count stored, and counts written by setValue come from
                    // List.size, so they are zero or more. For key "tags" the count lives under
                    // "tags-length". getInt throws ClassCastException if that key holds a value
                    // that is not an int.
                    val listSize = preferences.getInt("${key ?: property.name}-length", -1)

                    // Only an absent count makes the whole property null and so brings in the
                    // default. A stored count of 0 yields an empty list, which is non-null and is
                    // returned in place of the default.
                    if (listSize != -1) {
                        (0 until listSize).forEach { i ->
                            val itemKey = "${key ?: property.name}#$i"

                            // Each item lives under key#index, for example "tags#0" and "tags#1".
                            // contains is checked before each getter, so a missing item key reads
                            // as null rather than as false, 0 or an empty string. The inner when
                            // is keyed on the same class as its outer branch, so the getter named
                            // for that type does the read.
                            val item: Any? = when (listType) {
                                Boolean::class.java -> if (!preferences.contains(itemKey)) null else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false)
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Boolean
                                    Int::class -> preferences.getInt(itemKey, 0) as Boolean
                                    Long::class -> preferences.getLong(itemKey, 0L) as Boolean
                                    String::class -> preferences.getString(itemKey, "") as Boolean
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Boolean
                                    else -> null
                                }
                                // A list of Double has no branch in this when: its items fall to
                                // else and are skipped, so with a stored count it reads back as an
                                // empty list.
                                Float::class.java -> if (!preferences.contains(itemKey)) null else when (Float::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Float
                                    Float::class -> preferences.getFloat(itemKey, 0F)
                                    Int::class -> preferences.getInt(itemKey, 0) as Float
                                    Long::class -> preferences.getLong(itemKey, 0L) as Float
                                    String::class -> preferences.getString(itemKey, "") as Float
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Float
                                    else -> null
                                }
                                Int::class.java -> if (!preferences.contains(itemKey)) null else when (Int::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Int
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Int
                                    Int::class -> preferences.getInt(itemKey, 0)
                                    Long::class -> preferences.getLong(itemKey, 0L) as Int
                                    String::class -> preferences.getString(itemKey, "") as Int
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Int
                                    else -> null
                                }
                                Long::class.java -> if (!preferences.contains(itemKey)) null else when (Long::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Long
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Long
                                    Int::class -> preferences.getInt(itemKey, 0) as Long
                                    Long::class -> preferences.getLong(itemKey, 0L)
                                    String::class -> preferences.getString(itemKey, "") as Long
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Long
                                    else -> null
                                }
                                String::class.java -> if (!preferences.contains(itemKey)) null else when (String::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as String
                                    Float::class -> preferences.getFloat(itemKey, 0F) as String
                                    Int::class -> preferences.getInt(itemKey, 0) as String
                                    Long::class -> preferences.getLong(itemKey, 0L) as String
                                    String::class -> preferences.getString(itemKey, "") as String
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as String
                                    else -> null
                                }
                                else -> null
                            }
                            // Null items are dropped rather than kept as placeholders, so the
                            // result can be shorter than the stored count. Writing [3, null, 5]
                            // stores count 3 but no "#1" entry, and the list reads back as [3, 5].
                            if (item != null) result.add(item)
                        }

                        // A fresh MutableList is built on each read, so changing the returned list
                        // does not touch the stored entries; only assigning the property writes
                        // back.
                        result
                    } else {
                        // Reached when the list was never written or was cleared by assigning
                        // null, both of which leave no count entry.
                        null
                    }
                }
                else -> {
                    // For scalars, contains alone decides presence, so a stored false, 0, 0F, 0L
                    // or empty string is returned as it is, and only a missing key gives way to
                    // the default.
                    if (!preferences.contains(key ?: property.name)) {
                        null
                    } else {

                        when (T::class) {
                            Boolean::class -> preferences.getBoolean(key ?: property.name, false)
                            Float::class -> preferences.getFloat(key ?: property.name, 0F)
                            Int::class -> preferences.getInt(key ?: property.name, 0)
                            Long::class -> preferences.getLong(key ?: property.name, 0L)
                            String::class -> preferences.getString(key ?: property.name, "")
                            // Set and HashSet share one branch; a property declared as Set<String>
                            // has T::class equal to Set::class. Any T outside these six branches
                            // reads as null, so such a property returns the default on every read.
                            Set::class, HashSet::class -> preferences.getStringSet(key ?: property.name, HashSet<String>())
                            else -> null
                        }
                    }
                }
            }

            // The default applies only when the branch above produced null: a missing scalar key,
            // a missing list count, or a T with no branch. The cast to T? is unchecked at runtime,
            // so a stored value whose type differs from T would already have failed inside the
            // getter.
            return (value ?: defaultValue) as T?
        }

        /**
         * Collects every change in one editor and applies them together, so a list's count and its
         * items reach the in-memory preferences at the same moment. apply writes to disk in the
         * background and reports no failure to the caller.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            val editor = preferences.edit()

            when (T::class) {
                List::class, List::class -> {

                    // Resolved the same way as in getValue, so reads and writes pick the same
                    // getter and putter for each item.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }

                    // Assigning null to a list property removes its count, so the next read
                    // returns defaultValue.
                    if (value == null) {
                        // The "#index" entries are left in place. With no count stored, getValue
                        // does not look at them, and a later list write overwrites them starting
                        // from index 0. This path applies and returns on its own, so the apply at
                        // the end of setValue is not reached.
                        editor.remove("${key ?: property.name}-length").apply()
                        return
                    }
                    // Smart-casts value to List<*> so that size and forEachIndexed can be used;
                    // item types are not checked here but one item at a time below.
                    value as List<*>
                    // The count is the full list size with null items included, so indexes stay
                    // aligned with positions: item i is stored at key#i.
                    editor.putInt("${key ?: property.name}-length", value.size)

                    // Entries from an earlier, longer list are not removed. Writing [1, 2] after
                    // [1, 2, 3] leaves "#2" stored, but the new count of 2 stops reads before it.
                    value.forEachIndexed { i, item ->
                        val itemKey = "${key ?: property.name}#$i"

                        when (listType) {
                            // as? turns an item that is null, or not of the resolved type, into
                            // null, and that removes its key. The removal makes getValue skip that
                            // index instead of returning a value left by an earlier write to the
                            // same position.
                            Boolean::class.java -> (item as? Boolean).let {
                                if (it == null) editor.remove(itemKey) else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Float::class.java -> (item as? Float).let {
                                if (it == null) editor.remove(itemKey) else when (Float::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            // Int items go to putInt under the same key#index layout, and getValue
                            // reads them back with getInt.
                            Int::class.java -> (item as? Int).let {
                                if (it == null) editor.remove(itemKey) else when (Int::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Long::class.java -> (item as? Long).let {
                                if (it == null) editor.remove(itemKey) else when (Long::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            // A null String item takes the remove path, so it disappears from the
                            // list on the next read rather than coming back as an empty string.
                            String::class.java -> (item as? String).let {
                                if (it == null) editor.remove(itemKey) else when (String::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                else -> {
                    // A scalar null removes the key, so the next getValue finds nothing and
                    // returns defaultValue.
                    if (value == null) {
                        editor.remove(key ?: property.name)
                    } else {
                        // The casts line up with T because T::class chose the branch. A T outside
                        // the six kinds falls to the empty else, so nothing is stored and reads
                        // keep returning the default.
                        when (T::class) {
                            Boolean::class -> editor.putBoolean(key ?: property.name, value as Boolean)
                            Float::class -> editor.putFloat(key ?: property.name, value as Float)
                            Int::class -> editor.putInt(key ?: property.name, value as Int)
                            Long::class -> editor.putLong(key ?: property.name, value as Long)
                            String::class -> editor.putString(key ?: property.name, value as String)
                            Set::class, HashSet::class -> editor.putStringSet(key ?: property.name, value as Set<String>)
                            else -> {
                            }
                        }
                    }
                }
            }

            // Applies both scalar writes and non-null list writes. It is reached for every T,
            // including unsupported ones, in which case the editor holds no changes.
            editor.apply()
        }
    }
}

/**
 * Uses the same storage layout as sharedPreferenceKeyed, but takes the key and the default from a
 * PreferenceKey. The delegate reads and writes this SharedPreferences instance, captured below
 * because this means the object expression inside it.
 */
inline fun <reified T> SharedPreferences.sharedPreference(pref: PreferenceKey<T>): ReadWriteProperty<Any?, T?> {
    val preferences = this
    val key = pref.key
    // defaultValue() is called once, when the delegate is created, so every later read that falls
    // back gets that same value and does not call it again.
    val defaultValue = pref.defaultValue()

    return object : ReadWriteProperty<Any?, T?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            val value: Any? = when (T::class) {
                // A List-typed property takes this branch whatever its item type is, and the plain
                // key without a suffix is not consulted for lists.
                List::class, List::class -> {

                    // For List<Boolean>, itemClass gives java.lang.Boolean, which maps to the
                    // primitive boolean and so matches Boolean::class.java below.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }
                    val result = mutableListOf<Any>()
                    // For a property named flags with a null key, this reads "flags-length"; a
                    // PreferenceKey with a key string uses that string instead.
                    val listSize = preferences.getInt("${key ?: property.name}-length", -1)

                    // If the count is 2 but "flags#1" was removed by writing a null item, the loop
                    // still runs twice and yields a one-item list.
                    if (listSize != -1) {
                        (0 until listSize).forEach { i ->
                            val itemKey = "${key ?: property.name}#$i"

                            // listType is the same for every index, so a single branch serves all
                            // items of the list.
                            val item: Any? = when (listType) {
                                Boolean::class.java -> if (!preferences.contains(itemKey)) null else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false)
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Boolean
                                    Int::class -> preferences.getInt(itemKey, 0) as Boolean
                                    Long::class -> preferences.getLong(itemKey, 0L) as Boolean
                                    String::class -> preferences.getString(itemKey, "") as Boolean
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Boolean
                                    else -> null
                                }
                                Float::class.java -> if (!preferences.contains(itemKey)) null else when (Float::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Float
                                    Float::class -> preferences.getFloat(itemKey, 0F)
                                    Int::class -> preferences.getInt(itemKey, 0) as Float
                                    Long::class -> preferences.getLong(itemKey, 0L) as Float
                                    String::class -> preferences.getString(itemKey, "") as Float
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Float
                                    else -> null
                                }
                                Int::class.java -> if (!preferences.contains(itemKey)) null else when (Int::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Int
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Int
                                    Int::class -> preferences.getInt(itemKey, 0)
                                    Long::class -> preferences.getLong(itemKey, 0L) as Int
                                    String::class -> preferences.getString(itemKey, "") as Int
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Int
                                    else -> null
                                }
                                Long::class.java -> if (!preferences.contains(itemKey)) null else when (Long::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Long
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Long
                                    Int::class -> preferences.getInt(itemKey, 0) as Long
                                    Long::class -> preferences.getLong(itemKey, 0L)
                                    String::class -> preferences.getString(itemKey, "") as Long
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Long
                                    else -> null
                                }
                                String::class.java -> if (!preferences.contains(itemKey)) null else when (String::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as String
                                    Float::class -> preferences.getFloat(itemKey, 0F) as String
                                    Int::class -> preferences.getInt(itemKey, 0) as String
                                    Long::class -> preferences.getLong(itemKey, 0L) as String
                                    String::class -> preferences.getString(itemKey, "") as String
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as String
                                    else -> null
                                }
                                else -> null
                            }
                            // Only non-null items are added; the list holds Any, and the later
                            // cast to T? does not check each element.
                            if (item != null) result.add(item)
                        }

                        result
                    } else {
                        null
                    }
                }
                else -> {
                    // Presence is checked first because each getter needs a fallback argument and
                    // would otherwise report false, 0 or an empty string for a missing key.
                    if (!preferences.contains(key ?: property.name)) {
                        null
                    } else {

                        when (T::class) {
                            Boolean::class -> preferences.getBoolean(key ?: property.name, false)
                            Float::class -> preferences.getFloat(key ?: property.name, 0F)
                            Int::class -> preferences.getInt(key ?: property.name, 0)
                            Long::class -> preferences.getLong(key ?: property.name, 0L)
                            String::class -> preferences.getString(key ?: property.name, "")
                            Set::class, HashSet::class -> preferences.getStringSet(key ?: property.name, HashSet<String>())
                            else -> null
                        }
                    }
                }
            }

            // A stored empty list or a stored false is non-null and therefore wins over the
            // default.
            return (value ?: defaultValue) as T?
        }

        // All edits are built in a single editor, so a list's count and items are applied in one
        // batch.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            val editor = preferences.edit()

            when (T::class) {
                List::class, List::class -> {

                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }

                    // A null value removes the count, so the next read yields the default.
                    if (value == null) {
                        // Applies at once and returns; the trailing apply below is not reached on
                        // this path.
                        editor.remove("${key ?: property.name}-length").apply()
                        return
                    }
                    value as List<*>
                    // For [true, false] under "flags", this puts "flags-length" = 2, and the loop
                    // then puts "flags#0" = true and "flags#1" = false.
                    editor.putInt("${key ?: property.name}-length", value.size)

                    value.forEachIndexed { i, item ->
                        val itemKey = "${key ?: property.name}#$i"

                        when (listType) {
                            // Anything other than a Boolean, null included, becomes null under
                            // as?, and its key is removed.
                            Boolean::class.java -> (item as? Boolean).let {
                                if (it == null) editor.remove(itemKey) else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Float::class.java -> (item as? Float).let {
                                if (it == null) editor.remove(itemKey) else when (Float::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Int::class.java -> (item as? Int).let {
                                if (it == null) editor.remove(itemKey) else when (Int::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Long::class.java -> (item as? Long).let {
                                if (it == null) editor.remove(itemKey) else when (Long::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            String::class.java -> (item as? String).let {
                                if (it == null) editor.remove(itemKey) else when (String::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                else -> {
                    if (value == null) {
                        // A scalar null removes the key rather than storing a marker value.
                        editor.remove(key ?: property.name)
                    } else {
                        when (T::class) {
                            Boolean::class -> editor.putBoolean(key ?: property.name, value as Boolean)
                            Float::class -> editor.putFloat(key ?: property.name, value as Float)
                            Int::class -> editor.putInt(key ?: property.name, value as Int)
                            Long::class -> editor.putLong(key ?: property.name, value as Long)
                            String::class -> editor.putString(key ?: property.name, value as String)
                            Set::class, HashSet::class -> editor.putStringSet(key ?: property.name, value as Set<String>)
                            else -> {
                            }
                        }
                    }
                }
            }

            // apply updates the in-memory map at once and writes to disk later, so a read right
            // after this setter already sees the new value.
            editor.apply()
        }
    }
}

/**
 * Uses the same storage layout, bound to the app's default SharedPreferences looked up through the
 * dialog's context. The lookup happens once, when the delegate is created, and that instance
 * serves every later access.
 */
inline fun <reified T> Dialog.dialogPreference(pref: PreferenceKey<T>): ReadWriteProperty<Any?, T?> {
    // Default preferences are shared across the app, so a delegate here and a Context or View
    // delegate with the same key read and write the same entry.
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    val key = pref.key
    // Fixed when the delegate is created; reads do not call PreferenceKey.defaultValue() again.
    val defaultValue = pref.defaultValue()

    return object : ReadWriteProperty<Any?, T?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            val value: Any? = when (T::class) {
                List::class, List::class -> {

                    // Because the function is inline, the anonymous ListItemType subclass is
                    // generated at each caller with that caller's concrete list type, which is
                    // what itemClass reads back.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }
                    val result = mutableListOf<Any>()
                    // A missing count comes back as -1, which the check below treats as no list
                    // stored.
                    val listSize = preferences.getInt("${key ?: property.name}-length", -1)

                    // Any count from zero up is used as is, and the loop runs that many times even
                    // when some item keys are missing.
                    if (listSize != -1) {
                        (0 until listSize).forEach { i ->
                            val itemKey = "${key ?: property.name}#$i"

                            val item: Any? = when (listType) {
                                Boolean::class.java -> if (!preferences.contains(itemKey)) null else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false)
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Boolean
                                    Int::class -> preferences.getInt(itemKey, 0) as Boolean
                                    Long::class -> preferences.getLong(itemKey, 0L) as Boolean
                                    String::class -> preferences.getString(itemKey, "") as Boolean
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Boolean
                                    else -> null
                                }
                                // A stored Float item comes back boxed and is added to the Any
                                // list.
                                Float::class.java -> if (!preferences.contains(itemKey)) null else when (Float::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Float
                                    Float::class -> preferences.getFloat(itemKey, 0F)
                                    Int::class -> preferences.getInt(itemKey, 0) as Float
                                    Long::class -> preferences.getLong(itemKey, 0L) as Float
                                    String::class -> preferences.getString(itemKey, "") as Float
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Float
                                    else -> null
                                }
                                Int::class.java -> if (!preferences.contains(itemKey)) null else when (Int::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Int
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Int
                                    Int::class -> preferences.getInt(itemKey, 0)
                                    Long::class -> preferences.getLong(itemKey, 0L) as Int
                                    String::class -> preferences.getString(itemKey, "") as Int
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Int
                                    else -> null
                                }
                                Long::class.java -> if (!preferences.contains(itemKey)) null else when (Long::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Long
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Long
                                    Int::class -> preferences.getInt(itemKey, 0) as Long
                                    Long::class -> preferences.getLong(itemKey, 0L)
                                    String::class -> preferences.getString(itemKey, "") as Long
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Long
                                    else -> null
                                }
                                String::class.java -> if (!preferences.contains(itemKey)) null else when (String::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as String
                                    Float::class -> preferences.getFloat(itemKey, 0F) as String
                                    Int::class -> preferences.getInt(itemKey, 0) as String
                                    Long::class -> preferences.getLong(itemKey, 0L) as String
                                    String::class -> preferences.getString(itemKey, "") as String
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as String
                                    else -> null
                                }
                                else -> null
                            }
                            // Skipping nulls keeps placeholders out of the result; items after a
                            // missing index shift down by one position.
                            if (item != null) result.add(item)
                        }

                        result
                    } else {
                        null
                    }
                }
                else -> {
                    // The key falls back to the property's name in the same way as in the list
                    // branch, so a scalar and a list under one name use different entries ("name"
                    // versus "name-length").
                    if (!preferences.contains(key ?: property.name)) {
                        null
                    } else {

                        when (T::class) {
                            Boolean::class -> preferences.getBoolean(key ?: property.name, false)
                            Float::class -> preferences.getFloat(key ?: property.name, 0F)
                            Int::class -> preferences.getInt(key ?: property.name, 0)
                            Long::class -> preferences.getLong(key ?: property.name, 0L)
                            String::class -> preferences.getString(key ?: property.name, "")
                            Set::class, HashSet::class -> preferences.getStringSet(key ?: property.name, HashSet<String>())
                            else -> null
                        }
                    }
                }
            }

            // Falls back to the default only for a null result; an empty list is returned as it
            // is.
            return (value ?: defaultValue) as T?
        }

        // Writes go to the same default preferences instance fetched when the delegate was
        // created.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            val editor = preferences.edit()

            when (T::class) {
                List::class, List::class -> {

                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }

                    // Assigning null to a list property removes its count.
                    if (value == null) {
                        // Clearing removes only the count; item keys stay stored but are no longer
                        // read.
                        editor.remove("${key ?: property.name}-length").apply()
                        return
                    }
                    value as List<*>
                    // The count is written before the items, but because all of them share one
                    // editor, they become visible together when it is applied.
                    editor.putInt("${key ?: property.name}-length", value.size)

                    // forEachIndexed supplies the index that names each item key, so the list
                    // order is the order of the stored indexes.
                    value.forEachIndexed { i, item ->
                        val itemKey = "${key ?: property.name}#$i"

                        when (listType) {
                            Boolean::class.java -> (item as? Boolean).let {
                                if (it == null) editor.remove(itemKey) else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Float::class.java -> (item as? Float).let {
                                if (it == null) editor.remove(itemKey) else when (Float::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Int::class.java -> (item as? Int).let {
                                if (it == null) editor.remove(itemKey) else when (Int::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Long::class.java -> (item as? Long).let {
                                if (it == null) editor.remove(itemKey) else when (Long::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            String::class.java -> (item as? String).let {
                                if (it == null) editor.remove(itemKey) else when (String::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                else -> {
                    // Removing the key makes the next read return the default fixed at delegate
                    // creation.
                    if (value == null) {
                        editor.remove(key ?: property.name)
                    } else {
                        when (T::class) {
                            Boolean::class -> editor.putBoolean(key ?: property.name, value as Boolean)
                            Float::class -> editor.putFloat(key ?: property.name, value as Float)
                            Int::class -> editor.putInt(key ?: property.name, value as Int)
                            Long::class -> editor.putLong(key ?: property.name, value as Long)
                            String::class -> editor.putString(key ?: property.name, value as String)
                            Set::class, HashSet::class -> editor.putStringSet(key ?: property.name, value as Set<String>)
                            else -> {
                            }
                        }
                    }
                }
            }

            // Single apply for this write; no result is returned, so the caller cannot tell
            // whether the disk write succeeded.
            editor.apply()
        }
    }
}

/**
 * Uses the same storage layout over the default SharedPreferences of this Context, resolved once
 * when the delegate is created and kept for the delegate's whole life.
 */
inline fun <reified T> Context.contextPreference(pref: PreferenceKey<T>): ReadWriteProperty<Any?, T?> {
    val preferences = PreferenceManager.getDefaultSharedPreferences(this)
    val key = pref.key
    // Evaluated here, once; a PreferenceKey whose default changes over time is seen only as it was
    // at this call.
    val defaultValue = pref.defaultValue()

    return object : ReadWriteProperty<Any?, T?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            val value: Any? = when (T::class) {
                List::class, List::class -> {

                    // For List<Any>, the resolved class is Object, which matches no branch:
                    // setValue stores only the count, and getValue returns an empty list.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }
                    val result = mutableListOf<Any>()
                    // The count key is the base key with "-length" appended, so "volume" gives
                    // "volume-length".
                    val listSize = preferences.getInt("${key ?: property.name}-length", -1)

                    // A count of zero skips the loop and returns an empty, non-null list.
                    if (listSize != -1) {
                        (0 until listSize).forEach { i ->
                            val itemKey = "${key ?: property.name}#$i"

                            // Long items use getLong; because contains runs first, a missing index
                            // gives null here instead of 0L.
                            val item: Any? = when (listType) {
                                Boolean::class.java -> if (!preferences.contains(itemKey)) null else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false)
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Boolean
                                    Int::class -> preferences.getInt(itemKey, 0) as Boolean
                                    Long::class -> preferences.getLong(itemKey, 0L) as Boolean
                                    String::class -> preferences.getString(itemKey, "") as Boolean
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Boolean
                                    else -> null
                                }
                                Float::class.java -> if (!preferences.contains(itemKey)) null else when (Float::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Float
                                    Float::class -> preferences.getFloat(itemKey, 0F)
                                    Int::class -> preferences.getInt(itemKey, 0) as Float
                                    Long::class -> preferences.getLong(itemKey, 0L) as Float
                                    String::class -> preferences.getString(itemKey, "") as Float
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Float
                                    else -> null
                                }
                                Int::class.java -> if (!preferences.contains(itemKey)) null else when (Int::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Int
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Int
                                    Int::class -> preferences.getInt(itemKey, 0)
                                    Long::class -> preferences.getLong(itemKey, 0L) as Int
                                    String::class -> preferences.getString(itemKey, "") as Int
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Int
                                    else -> null
                                }
                                Long::class.java -> if (!preferences.contains(itemKey)) null else when (Long::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Long
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Long
                                    Int::class -> preferences.getInt(itemKey, 0) as Long
                                    Long::class -> preferences.getLong(itemKey, 0L)
                                    String::class -> preferences.getString(itemKey, "") as Long
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Long
                                    else -> null
                                }
                                String::class.java -> if (!preferences.contains(itemKey)) null else when (String::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as String
                                    Float::class -> preferences.getFloat(itemKey, 0F) as String
                                    Int::class -> preferences.getInt(itemKey, 0) as String
                                    Long::class -> preferences.getLong(itemKey, 0L) as String
                                    String::class -> preferences.getString(itemKey, "") as String
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as String
                                    else -> null
                                }
                                else -> null
                            }
                            // Worked case: stored count 3 with "#0" = 1L and "#2" = 7L but no "#1"
                            // returns [1, 7].
                            if (item != null) result.add(item)
                        }

                        // A new list is returned each time, so two reads give equal but separate
                        // lists.
                        result
                    } else {
                        null
                    }
                }
                else -> {
                    // With a missing key, the when below is skipped and null goes on to the
                    // default.
                    if (!preferences.contains(key ?: property.name)) {
                        null
                    } else {

                        when (T::class) {
                            Boolean::class -> preferences.getBoolean(key ?: property.name, false)
                            Float::class -> preferences.getFloat(key ?: property.name, 0F)
                            Int::class -> preferences.getInt(key ?: property.name, 0)
                            Long::class -> preferences.getLong(key ?: property.name, 0L)
                            String::class -> preferences.getString(key ?: property.name, "")
                            Set::class, HashSet::class -> preferences.getStringSet(key ?: property.name, HashSet<String>())
                            else -> null
                        }
                    }
                }
            }

            // Returns the stored value, or the default when nothing was found.
            return (value ?: defaultValue) as T?
        }

        // One editor per assignment; each assignment replaces what was stored under the same keys.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            val editor = preferences.edit()

            when (T::class) {
                List::class, List::class -> {

                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }

                    // A null list removes its count.
                    if (value == null) {
                        // Remove and apply on their own, then return; no item entries are touched.
                        editor.remove("${key ?: property.name}-length").apply()
                        return
                    }
                    value as List<*>
                    // Puts the full size, counting null items, so later indexes keep their
                    // positions.
                    editor.putInt("${key ?: property.name}-length", value.size)

                    value.forEachIndexed { i, item ->
                        val itemKey = "${key ?: property.name}#$i"

                        // Chooses the putter once per item from the resolved item class; an item
                        // class with no branch writes nothing for that index.
                        when (listType) {
                            Boolean::class.java -> (item as? Boolean).let {
                                if (it == null) editor.remove(itemKey) else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Float::class.java -> (item as? Float).let {
                                if (it == null) editor.remove(itemKey) else when (Float::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Int::class.java -> (item as? Int).let {
                                if (it == null) editor.remove(itemKey) else when (Int::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Long::class.java -> (item as? Long).let {
                                if (it == null) editor.remove(itemKey) else when (Long::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            String::class.java -> (item as? String).let {
                                if (it == null) editor.remove(itemKey) else when (String::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                else -> {
                    if (value == null) {
                        // A scalar null clears the entry so that the default shows through on the
                        // next read.
                        editor.remove(key ?: property.name)
                    } else {
                        when (T::class) {
                            Boolean::class -> editor.putBoolean(key ?: property.name, value as Boolean)
                            Float::class -> editor.putFloat(key ?: property.name, value as Float)
                            Int::class -> editor.putInt(key ?: property.name, value as Int)
                            Long::class -> editor.putLong(key ?: property.name, value as Long)
                            String::class -> editor.putString(key ?: property.name, value as String)
                            Set::class, HashSet::class -> editor.putStringSet(key ?: property.name, value as Set<String>)
                            else -> {
                            }
                        }
                    }
                }
            }

            // Commits the queued edits to memory at once and to disk asynchronously.
            editor.apply()
        }
    }
}

/**
 * Uses the same storage layout over the default SharedPreferences reached through the view's
 * context. The lookup happens when the delegate is created, so the preferences instance is fixed
 * from then on.
 */
inline fun <reified T> View.viewPreference(pref: PreferenceKey<T>): ReadWriteProperty<Any?, T?> {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    val key = pref.key
    // Read once when the delegate is created; all later fallbacks return this value.
    val defaultValue = pref.defaultValue()

    return object : ReadWriteProperty<Any?, T?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            val value: Any? = when (T::class) {
                List::class, List::class -> {

                    // For List<String>, itemClass gives String's class, which has no primitive, so
                    // ?: keeps it and it matches String::class.java below.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }
                    val result = mutableListOf<Any>()
                    // A stored count under "name-length" decides whether the property is a list at
                    // all; without it, the default applies.
                    val listSize = preferences.getInt("${key ?: property.name}-length", -1)

                    // Only -1 means absent; a list written as empty stores 0 and comes back as an
                    // empty list.
                    if (listSize != -1) {
                        (0 until listSize).forEach { i ->
                            val itemKey = "${key ?: property.name}#$i"

                            // Item keys are built as key#i, so "name#0" up to "name#(count - 1)"
                            // are read in order.
                            val item: Any? = when (listType) {
                                Boolean::class.java -> if (!preferences.contains(itemKey)) null else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false)
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Boolean
                                    Int::class -> preferences.getInt(itemKey, 0) as Boolean
                                    Long::class -> preferences.getLong(itemKey, 0L) as Boolean
                                    String::class -> preferences.getString(itemKey, "") as Boolean
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Boolean
                                    else -> null
                                }
                                Float::class.java -> if (!preferences.contains(itemKey)) null else when (Float::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Float
                                    Float::class -> preferences.getFloat(itemKey, 0F)
                                    Int::class -> preferences.getInt(itemKey, 0) as Float
                                    Long::class -> preferences.getLong(itemKey, 0L) as Float
                                    String::class -> preferences.getString(itemKey, "") as Float
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Float
                                    else -> null
                                }
                                Int::class.java -> if (!preferences.contains(itemKey)) null else when (Int::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Int
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Int
                                    Int::class -> preferences.getInt(itemKey, 0)
                                    Long::class -> preferences.getLong(itemKey, 0L) as Int
                                    String::class -> preferences.getString(itemKey, "") as Int
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Int
                                    else -> null
                                }
                                Long::class.java -> if (!preferences.contains(itemKey)) null else when (Long::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Long
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Long
                                    Int::class -> preferences.getInt(itemKey, 0) as Long
                                    Long::class -> preferences.getLong(itemKey, 0L)
                                    String::class -> preferences.getString(itemKey, "") as Long
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Long
                                    else -> null
                                }
                                String::class.java -> if (!preferences.contains(itemKey)) null else when (String::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as String
                                    Float::class -> preferences.getFloat(itemKey, 0F) as String
                                    Int::class -> preferences.getInt(itemKey, 0) as String
                                    Long::class -> preferences.getLong(itemKey, 0L) as String
                                    String::class -> preferences.getString(itemKey, "") as String
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as String
                                    else -> null
                                }
                                else -> null
                            }
                            // Items whose keys are missing are left out, so the result has no null
                            // entries.
                            if (item != null) result.add(item)
                        }

                        // The list is typed Any inside and reaches the caller through the
                        // unchecked cast at the end.
                        result
                    } else {
                        null
                    }
                }
                else -> {
                    // contains guards the getters, so a stored zero or empty string is still a
                    // real value and not replaced by the default.
                    if (!preferences.contains(key ?: property.name)) {
                        null
                    } else {

                        when (T::class) {
                            Boolean::class -> preferences.getBoolean(key ?: property.name, false)
                            Float::class -> preferences.getFloat(key ?: property.name, 0F)
                            Int::class -> preferences.getInt(key ?: property.name, 0)
                            Long::class -> preferences.getLong(key ?: property.name, 0L)
                            String::class -> preferences.getString(key ?: property.name, "")
                            Set::class, HashSet::class -> preferences.getStringSet(key ?: property.name, HashSet<String>())
                            else -> null
                        }
                    }
                }
            }

            // Returns the stored value, or the default when the branches gave null.
            return (value ?: defaultValue) as T?
        }

        // Writes through the same preferences instance that getValue reads.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            val editor = preferences.edit()

            when (T::class) {
                List::class, List::class -> {

                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }

                    // A null list removes its count.
                    if (value == null) {
                        // Only the count is removed, and this path applies on its own before
                        // returning.
                        editor.remove("${key ?: property.name}-length").apply()
                        return
                    }
                    value as List<*>
                    // For ["a", "b"] under "name", this stores "name-length" = 2, and the loop
                    // stores "name#0" = "a" and "name#1" = "b".
                    editor.putInt("${key ?: property.name}-length", value.size)

                    value.forEachIndexed { i, item ->
                        val itemKey = "${key ?: property.name}#$i"

                        // The item class was resolved once, above; each index only selects the
                        // putter for that class.
                        when (listType) {
                            Boolean::class.java -> (item as? Boolean).let {
                                if (it == null) editor.remove(itemKey) else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Float::class.java -> (item as? Float).let {
                                if (it == null) editor.remove(itemKey) else when (Float::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Int::class.java -> (item as? Int).let {
                                if (it == null) editor.remove(itemKey) else when (Int::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Long::class.java -> (item as? Long).let {
                                if (it == null) editor.remove(itemKey) else when (Long::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            String::class.java -> (item as? String).let {
                                if (it == null) editor.remove(itemKey) else when (String::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                else -> {
                    if (value == null) {
                        // Clearing the key makes later reads return the default.
                        editor.remove(key ?: property.name)
                    } else {
                        when (T::class) {
                            Boolean::class -> editor.putBoolean(key ?: property.name, value as Boolean)
                            Float::class -> editor.putFloat(key ?: property.name, value as Float)
                            Int::class -> editor.putInt(key ?: property.name, value as Int)
                            Long::class -> editor.putLong(key ?: property.name, value as Long)
                            String::class -> editor.putString(key ?: property.name, value as String)
                            Set::class, HashSet::class -> editor.putStringSet(key ?: property.name, value as Set<String>)
                            else -> {
                            }
                        }
                    }
                }
            }

            // Final apply for scalar writes and non-null list writes.
            editor.apply()
        }
    }
}

/**
 * Uses the same storage layout for a Fragment, with the key and default taken from the
 * PreferenceKey when the delegate is created and the preferences instance resolved lazily on first
 * use.
 */
inline fun <reified T> Fragment.fragmentPreference(pref: PreferenceKey<T>): ReadWriteProperty<Any?, T?> {
    val key = pref.key
    val defaultValue = pref.defaultValue()
    // Captured so that the lazy block below reaches the fragment and not the delegate object,
    // which this means inside the object expression.
    val fragment = this

    return object : ReadWriteProperty<Any?, T?> {
        // Fragment.context is null until the fragment is attached, so it is read once, on first
        // access, rather than when the delegate is created.
        private val preferences by lazy { PreferenceManager.getDefaultSharedPreferences(fragment.context) }

        /**
         * The first getValue or setValue call triggers the lazy lookup using fragment.context as
         * it is at that moment; the result is then kept for every later access.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            val value: Any? = when (T::class) {
                List::class, List::class -> {

                    // Resolves the item class as in the other delegates; this does not touch
                    // preferences, so the list type is known before the lazy lookup runs.
                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }
                    val result = mutableListOf<Any>()
                    // This is usually the first use of preferences in a list read, so the lazy
                    // lookup happens here when a list is read first.
                    val listSize = preferences.getInt("${key ?: property.name}-length", -1)

                    // Reads from index 0 up to count - 1 only; entries at or beyond the count are
                    // ignored.
                    if (listSize != -1) {
                        (0 until listSize).forEach { i ->
                            val itemKey = "${key ?: property.name}#$i"

                            // Each index is looked up with contains before being read, so a
                            // removed item gives null instead of a zero value.
                            val item: Any? = when (listType) {
                                Boolean::class.java -> if (!preferences.contains(itemKey)) null else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false)
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Boolean
                                    Int::class -> preferences.getInt(itemKey, 0) as Boolean
                                    Long::class -> preferences.getLong(itemKey, 0L) as Boolean
                                    String::class -> preferences.getString(itemKey, "") as Boolean
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Boolean
                                    else -> null
                                }
                                Float::class.java -> if (!preferences.contains(itemKey)) null else when (Float::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Float
                                    Float::class -> preferences.getFloat(itemKey, 0F)
                                    Int::class -> preferences.getInt(itemKey, 0) as Float
                                    Long::class -> preferences.getLong(itemKey, 0L) as Float
                                    String::class -> preferences.getString(itemKey, "") as Float
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Float
                                    else -> null
                                }
                                Int::class.java -> if (!preferences.contains(itemKey)) null else when (Int::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Int
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Int
                                    Int::class -> preferences.getInt(itemKey, 0)
                                    Long::class -> preferences.getLong(itemKey, 0L) as Int
                                    String::class -> preferences.getString(itemKey, "") as Int
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Int
                                    else -> null
                                }
                                Long::class.java -> if (!preferences.contains(itemKey)) null else when (Long::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as Long
                                    Float::class -> preferences.getFloat(itemKey, 0F) as Long
                                    Int::class -> preferences.getInt(itemKey, 0) as Long
                                    Long::class -> preferences.getLong(itemKey, 0L)
                                    String::class -> preferences.getString(itemKey, "") as Long
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as Long
                                    else -> null
                                }
                                String::class.java -> if (!preferences.contains(itemKey)) null else when (String::class as KClass<*>) {
                                    Boolean::class -> preferences.getBoolean(itemKey, false) as String
                                    Float::class -> preferences.getFloat(itemKey, 0F) as String
                                    Int::class -> preferences.getInt(itemKey, 0) as String
                                    Long::class -> preferences.getLong(itemKey, 0L) as String
                                    String::class -> preferences.getString(itemKey, "") as String
                                    Set::class, HashSet::class -> preferences.getStringSet(itemKey, HashSet<String>()) as String
                                    else -> null
                                }
                                else -> null
                            }
                            // A null item is skipped, so the returned list can be shorter than the
                            // stored count.
                            if (item != null) result.add(item)
                        }

                        // A new list is built on every read; changes to it are not stored until
                        // the property is assigned.
                        result
                    } else {
                        // No count stored, so the default takes over below.
                        null
                    }
                }
                else -> {
                    // The scalar entry is read only when present, so its stored value is returned
                    // even if it equals zero or false.
                    if (!preferences.contains(key ?: property.name)) {
                        null
                    } else {

                        when (T::class) {
                            Boolean::class -> preferences.getBoolean(key ?: property.name, false)
                            Float::class -> preferences.getFloat(key ?: property.name, 0F)
                            Int::class -> preferences.getInt(key ?: property.name, 0)
                            Long::class -> preferences.getLong(key ?: property.name, 0L)
                            String::class -> preferences.getString(key ?: property.name, "")
                            Set::class, HashSet::class -> preferences.getStringSet(key ?: property.name, HashSet<String>())
                            else -> null
                        }
                    }
                }
            }

            // The default is the one captured when the delegate was created.
            return (value ?: defaultValue) as T?
        }

        /**
         * The first write can also trigger the lazy lookup, if no read came before it.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // edit() on the lazily resolved instance; all edits below go through this one editor.
            val editor = preferences.edit()

            when (T::class) {
                List::class, List::class -> {

                    val listType = object : ListItemType<T>() {}.itemClass().let { it?.kotlin?.javaPrimitiveType ?: it }

                    // A null list removes its count.
                    if (value == null) {
                        // Removes the count and applies at once, leaving item entries stored but
                        // unread.
                        editor.remove("${key ?: property.name}-length").apply()
                        return
                    }
                    value as List<*>
                    // The count includes null items, so each item's index matches its position in
                    // the list.
                    editor.putInt("${key ?: property.name}-length", value.size)

                    // Each item is written or removed under key#index in list order.
                    value.forEachIndexed { i, item ->
                        val itemKey = "${key ?: property.name}#$i"

                        // An item class with no branch writes nothing for that index, while the
                        // count above is still stored.
                        when (listType) {
                            Boolean::class.java -> (item as? Boolean).let {
                                if (it == null) editor.remove(itemKey) else when (Boolean::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Float::class.java -> (item as? Float).let {
                                if (it == null) editor.remove(itemKey) else when (Float::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Int::class.java -> (item as? Int).let {
                                if (it == null) editor.remove(itemKey) else when (Int::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            Long::class.java -> (item as? Long).let {
                                if (it == null) editor.remove(itemKey) else when (Long::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it)
                                    String::class -> editor.putString(itemKey, it as String)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            String::class.java -> (item as? String).let {
                                if (it == null) editor.remove(itemKey) else when (String::class as KClass<*>) {
                                    Boolean::class -> editor.putBoolean(itemKey, it as Boolean)
                                    Float::class -> editor.putFloat(itemKey, it as Float)
                                    Int::class -> editor.putInt(itemKey, it as Int)
                                    Long::class -> editor.putLong(itemKey, it as Long)
                                    String::class -> editor.putString(itemKey, it)
                                    Set::class, HashSet::class -> editor.putStringSet(itemKey, it as Set<String>)
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                else -> {
                    if (value == null) {
                        // A null scalar clears the entry so that the next read yields the default.
                        editor.remove(key ?: property.name)
                    } else {
                        when (T::class) {
                            Boolean::class -> editor.putBoolean(key ?: property.name, value as Boolean)
                            Float::class -> editor.putFloat(key ?: property.name, value as Float)
                            Int::class -> editor.putInt(key ?: property.name, value as Int)
                            Long::class -> editor.putLong(key ?: property.name, value as Long)
                            String::class -> editor.putString(key ?: property.name, value as String)
                            Set::class, HashSet::class -> editor.putStringSet(key ?: property.name, value as Set<String>)
                            else -> {
                            }
                        }
                    }
                }
            }

            // Applies the collected edits in one batch.
            editor.apply()
        }
    }
}

// Subclassed anonymously to capture a list type; resolves the class of that list's items.
abstract class ListItemType<L> {
    /**
     * Returns the class of the list's items, or null when it cannot be narrowed to a single Class.
     */
    fun itemClass(): Class<*>? {
        // Works through the subclass: the anonymous object's genericSuperclass is ListItemType<X>,
        // and argument 0 is X, the whole list type, such as List<Integer>. A subclass that extends
        // ListItemType without a type argument has a plain Class as its superclass, and this cast
        // throws ClassCastException.
        val listType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // Takes the list's first type argument; if X is not itself parameterized, the result is
        // null.
        val itemType = (listType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        // Kotlin's covariant List may appear as List<? extends Integer>, so a wildcard resolves to
        // its first upper bound. A nested generic item, such as the inner list of List<List<Int>>,
        // is a ParameterizedType and not a Class, so it returns null.
        return when (itemType) {
            is Class<*> -> itemType
            is WildcardType -> itemType.upperBounds.firstOrNull() as? Class<*>
            else -> null
        }
    }
}
