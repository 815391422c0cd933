/*
 * Holds one application Context for the whole process. A context set through setAppContext or
 * ensureAppContext wins. Otherwise getAppContext falls back to one found once by reflection, and
 * it throws when neither exists.
 */
package com.miretix.android

import android.annotation.SuppressLint
import android.content.Context
import com.miretix.android.logging.TaggedLogger

@SuppressLint("StaticFieldLeak")
object AppContextHolder : TaggedLogger {
    private var appContext: Context? = null

    // Fallback used when no context has been set explicitly
    private val _appContextFromReflection: Context? by lazy { getAppContextFromReflection() }

    override fun getLabel(): String = "app-context"

    @SuppressLint("PrivateApi")
    private fun getAppContextFromReflection(): Context? {
        debug("getAppContextFromReflection")
        return try {
            val clazz = Class.forName("android.app.ActivityThread")
            val currentApplication = clazz.getMethod("currentApplication")
            // invoke(null) calls the static method; a null return fails the cast and is caught
            // below, yielding null.
            currentApplication.invoke(null) as Context
        } catch (throwable: Throwable) {
            error(throwable)
            null
        }
    }

    fun setAppContext(context: Context) {
        debug("initAppContext")
        appContext = context.applicationContext
    }

    fun getAppContext(): Context {
        // The set field is checked before the reflective fallback, so an explicit context always
        // takes precedence.
        return appContext ?: run { _appContextFromReflection ?: throw NullPointerException("can not find app context!!") }
    }

    fun ensureAppContext(context: Context) {
        // Writes the given context only when getAppContext throws, so an already available context
        // is never replaced.
        try {
            getAppContext()
        } catch (throwable: Throwable) {
            error(throwable)
            appContext = context.applicationContext
        }
    }
}
