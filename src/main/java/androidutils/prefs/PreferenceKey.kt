/*
 * A typed preference entry that implementations read and write through a Context. The
 * defaultValue() function returns the defaultValue property unless it is overridden.
 */
package androidutils.prefs

import android.content.Context

/**
 * A stored preference: its key (null means the property name), its default, and reading and
 * writing it in the app's default preferences.
 */
interface PreferenceKey<T> {
    val key: String?
    val defaultValue: T?

    fun defaultValue(): T? = defaultValue

    fun set(ctx: Context, value: T?)

    fun get(ctx: Context): T?
}
