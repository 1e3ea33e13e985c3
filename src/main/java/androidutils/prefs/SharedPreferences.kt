package androidutils.prefs

import android.content.SharedPreferences
import java.util.ArrayList
import java.util.HashSet

/**
 * [SharedPreferences.edit] commits a new set of changes at once, whether through chaining or
 * [SharedPreferences.Editor] itself.
 *
 * This will cleanly apply the new changes through like so:
 * ```
 * preferences.edit {
 *     putPrimitive("int", 5)
 *     putBoolean("boolean", true)
 *     ...
 * }
 * ```
 */
inline fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) {
	// Every change made in the block goes through this one editor and is written by a single
	// apply(). If the block throws, apply() is never reached and nothing is written.
	val editor = edit()
	block(editor)
	editor.apply()
}

/**
 * Retrieve the reified type of this function (or null if there is no stored value). This is
 * an easy way to simply pass the type as an argument:
 * ```
 * val int: Int? = preferences.get("int")
 * ```
 *
 * Some note should be made about lists. Since the SharedPreferences does not directly support
 * storage of list types (only their primitive values), they're stored individually with index
 * markers and retrieved as a [List] of the stored element type. If you are dealing with more complex data
 * types (such as complex Objects), use a data binder such as JSON/YAML serialization or SQL.
 */
inline operator fun <reified T> SharedPreferences.get(key: String): T? {
	val type = T::class

	// Lists are stored as a length entry plus one entry per index
	@Suppress("UNCHECKED_CAST")
	if (type == List::class || type == MutableList::class) {
		val clazz: Class<in T> = object: TypeCapture<T>() {}.boundClass
		val list: MutableList<Any?> = ArrayList()
		// A missing length entry reads as -1 and gives null, so an absent list differs from a
		// stored empty one, which has length 0 and gives an empty list.
		val count = getInt("$key-length", -1)
		if (count == -1)
			return null
		for (i in 0 until count) {
			// Element keys are the key, then '#', then the index. For key "scores" with 3 items
			// the entries are "scores-length" = 3 and "scores#0" to "scores#2".
			val index = "$key#$i"
			val objectArg: Any? = when {
				clazz == Boolean::class.javaObjectType -> getPrimitive<Boolean>(index)
				clazz == Float::class.javaObjectType -> getPrimitive<Float>(index)
				clazz == Int::class.javaObjectType -> getPrimitive<Int>(index)
				clazz == Long::class.javaObjectType -> getPrimitive<Long>(index)
				clazz == String::class.java -> getPrimitive<String>(index)
				else -> null
			}

			// Only add the values if they exist
			objectArg?.let { list.add(it) }
		}

		return list as? T
	}

	return when {
		// Checking contains first means an absent key gives null, never the 0, false or ""
		// defaults below.
		!contains(key) -> null
		type == Boolean::class -> getBoolean(key, false)
		type == Float::class -> getFloat(key, 0F)
		type == Int::class -> getInt(key, 0)
		type == Long::class -> getLong(key, 0L)
		type == String::class -> getString(key, "")
		type == Set::class || type == HashSet::class -> getStringSet(key, HashSet())
		else -> null
	} as T?
}

/**
 * Returns a primitive-level type from [SharedPreferences] if present, otherwise null. Types that
 * cannot be stored also give null.
 */
inline fun <reified T> SharedPreferences.getPrimitive(key: String): T? {
	return if (!contains(key)) null else when (T::class) {
		Boolean::class -> getBoolean(key, false)
		Float::class -> getFloat(key, 0F)
		Int::class -> getInt(key, 0)
		Long::class -> getLong(key, 0L)
		String::class -> getString(key, "")
		Set::class, HashSet::class -> getStringSet(key, HashSet())
		else -> return null
	} as T
}

/**
 * Creates a new primitive-level type to [SharedPreferences.Editor] of type [T]. This does not cast to
 * the [T] type for you.
 * @param key The key to use for lookup.
 * @param value The value to use for storage.
 */
inline fun <reified T> SharedPreferences.Editor.putPrimitive(key: String, value: T?) {
	when {
		// A null value removes the key instead of storing anything.
		value == null -> remove(key)
		T::class == Boolean::class -> putBoolean(key, value as Boolean)
		T::class == Float::class -> putFloat(key, value as Float)
		T::class == Int::class -> putInt(key, value as Int)
		T::class == Long::class -> putLong(key, value as Long)
		T::class == String::class -> putString(key, value as String)
		T::class == Set::class || T::class == HashSet::class -> putStringSet(key, value as Set<String>)
		else -> Unit
	}
}

/**
 * Sets a given key-value pairing with the receiving type if possible. This may throw a cast
 * exception if you attempt to a pass a type that does not match a primitive structure.
 */
inline operator fun <reified T> SharedPreferences.set(key: String, value: T?) {
	val editor: SharedPreferences.Editor = edit()
	val type = T::class

	// Lists are stored as a length entry plus one entry per index
	@Suppress("UNCHECKED_CAST")
	if (type == List::class || type == MutableList::class) {
		val clazz: Class<out T> = object: TypeCapture<T>() {}.boundClass
		val list: List<*> = value as List<*>

		// The length is written before the elements. Reads stop at this length, so entries left
		// from an earlier, longer list are not returned.
		editor.putInt("$key-length", list.size)
		for ((i, objectArg) in list.withIndex()) {
			val index = "$key#$i"

			// Similar mechanic to above
			when {
				// An element that is null, or not of the element type, becomes null here, so its
				// index key is removed and later skipped on read.
				clazz == Boolean::class.javaObjectType -> editor.putPrimitive(index, objectArg as? Boolean)
				clazz == Float::class.javaObjectType -> editor.putPrimitive(index, objectArg as? Float)
				clazz == Int::class.javaObjectType -> editor.putPrimitive(index, objectArg as? Int)
				clazz == Long::class.javaObjectType -> editor.putPrimitive(index, objectArg as? Long)
				clazz == String::class.java -> editor.putPrimitive(index, objectArg as? String)
				else -> null
			}
		}
	} else {
		when {
			value == null -> editor.remove(key)
			type == Boolean::class -> editor.putBoolean(key, value as Boolean)
			type == Float::class -> editor.putFloat(key, value as Float)
			type == Int::class -> editor.putInt(key, value as Int)
			type == Long::class -> editor.putLong(key, value as Long)
			type == String::class -> editor.putString(key, value as String)
			type == Set::class || type == HashSet::class -> editor.putStringSet(key, value as Set<String>)
		}
	}

	// The length and all element entries are written together by this single apply().
	editor.apply()
}
