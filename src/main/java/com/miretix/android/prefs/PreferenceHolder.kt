/*
 * Gives subclasses a private-mode SharedPreferences file named by prefName, opened from the app
 * context only when preference is first read.
 */
package com.miretix.android.prefs

import android.content.Context
import android.content.SharedPreferences
import com.miretix.android.AppContextHolder

/**
 * Base class for holders of a named SharedPreferences file.
 */
abstract class PreferenceHolder(prefName: String) {

    /**
     * Deferring the lookup lets holders be created before the app context is available.
     */
    private val preferenceLazy: Lazy<SharedPreferences> = lazy {
        AppContextHolder.getAppContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    protected val preference: SharedPreferences
        get() = preferenceLazy.value
}
