/*
 * Delegates a property to one SharedPreferences key, reading through the getter chosen by the
 * declared class and writing through the putter chosen by the runtime value. An absent key falls
 * back to the default lambda, which is called again on every such read.
 */
package com.miretix.android.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property stored under one key of a SharedPreferences file. String, Long and Boolean values are
 * supported. A key that is not stored yet reads as the default; writes go out with apply().
 */
class PreferenceProperty<T>(
        private val type: Class<T>,
        private val preferences: SharedPreferences,
        private val key: String,
        private val default: () -> T
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!preferences.contains(key)) return default()
        // type must be the boxed class, such as java.lang.Long or java.lang.Boolean; a primitive
        // class matches no branch and throws.
        val value: Any? = when (type) {
            String::class.java -> preferences.getString(key, null)
            java.lang.Long::class.java -> preferences.getLong(key, 0L)
            java.lang.Boolean::class.java -> preferences.getBoolean(key, false)
            else -> throw IllegalArgumentException("unsupported preference type: $type")
        }
        return type.cast(value)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.edit()
        // The putter is chosen by the value, not by type, and a null value falls to the else
        // branch and throws.
        when (value) {
            is String -> editor.putString(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("unsupported preference type: $type")
        }
        editor.apply()
    }
}
