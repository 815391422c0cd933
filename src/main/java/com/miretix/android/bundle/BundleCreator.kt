/*
 * Builds a Bundle from key/value pairs, choosing a BundleWriter for each value from its runtime
 * class. createBundle rejects arrays, asks adapterFor for a writer and has it put the value under
 * its key. adapterFor tests the class against a fixed sequence of types through TypeMatcher, and
 * the first match wins. The order of that sequence therefore decides the writer for types that
 * match more than one check.
 */
package com.miretix.android.bundle

import android.os.Bundle
import android.os.Parcelable
import com.miretix.android.bundle.adapter.BooleanWriter
import com.miretix.android.bundle.adapter.CharSequenceWriter
import com.miretix.android.bundle.adapter.DoubleWriter
import com.miretix.android.bundle.adapter.EnumWriter
import com.miretix.android.bundle.adapter.FloatWriter
import com.miretix.android.bundle.adapter.IntWriter
import com.miretix.android.bundle.adapter.LongWriter
import com.miretix.android.bundle.adapter.ParcelableWriter
import com.miretix.android.bundle.adapter.SerializableWriter
import com.miretix.android.bundle.adapter.StringWriter
import java.io.Serializable

object BundleCreator {
    fun createBundle(vararg pairs: Pair<String, Any>): Bundle {
        return Bundle().apply {
            // Pairs are written in argument order, each through a writer looked up afresh.
            pairs.forEach { (key, value) ->
                if (value is Array<*>) {
                    throw UnsupportedOperationException("Unable to create a type Adapter for \"${value.javaClass.name}\"")
                } else {
                    adapterFor(value.javaClass).put(this, key, value)
                }
            }
        }
    }

    fun <T> adapterFor(clazz: Class<T>): BundleWriter<T> {
        @Suppress("UNCHECKED_CAST")
        return with(clazz.type) {
            when {
                isAssignableTo(Boolean::class.java) -> BooleanWriter.INSTANCE
                isAssignableTo(Double::class.java) -> DoubleWriter.INSTANCE
                isAssignableTo(Float::class.java) -> FloatWriter.INSTANCE
                isAssignableTo(Int::class.java) -> IntWriter.INSTANCE
                isAssignableTo(Long::class.java) -> LongWriter.INSTANCE
                // String is tested before CharSequence because a String also matches CharSequence
                // and would otherwise get CharSequenceWriter.
                isAssignableTo(String::class.java) -> StringWriter.INSTANCE
                isAssignableTo(CharSequence::class.java) -> CharSequenceWriter.INSTANCE
                // Unlike the shared INSTANCE writers, a new EnumWriter is built on each call and
                // is given the concrete enum class.
                isAssignableTo(Enum::class.java) -> EnumWriter(clazz as Class<Enum<*>>)

                isAssignableTo(Boolean::class.javaObjectType) -> BooleanWriter.INSTANCE
                isAssignableTo(Double::class.javaObjectType) -> DoubleWriter.INSTANCE
                isAssignableTo(Float::class.javaObjectType) -> FloatWriter.INSTANCE
                isAssignableTo(Int::class.javaObjectType) -> IntWriter.INSTANCE
                isAssignableTo(Long::class.javaObjectType) -> LongWriter.INSTANCE
                isAssignableTo(String::class.java) -> StringWriter.INSTANCE
                isAssignableTo(CharSequence::class.java) -> CharSequenceWriter.INSTANCE

                isAssignableTo(Enum::class.java) -> EnumWriter(clazz as Class<Enum<*>>)
                // Parcelable is tested before Serializable, so a class implementing both is
                // written as a Parcelable.
                isAssignableTo(Parcelable::class.java) -> ParcelableWriter.INSTANCE
                isAssignableTo(Serializable::class.java) -> SerializableWriter.INSTANCE

                else -> throw UnsupportedOperationException("Unable to create a type Adapter for \"${clazz.name}\"")
            }
        } as BundleWriter<T>
    }

    private val Class<*>.type: TypeMatcher
        get() = TypeMatcher(this)

    private class TypeMatcher(private val clazz: Class<*>) {
        fun isAssignableTo(desiredClass: Class<*>): Boolean {
            // True when clazz equals desiredClass or is a subclass or implementation of it.
            return desiredClass.isAssignableFrom(clazz)
        }
    }
}
