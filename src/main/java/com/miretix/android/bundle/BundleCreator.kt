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
            pairs.forEach { (key, value) ->
                if (value is Array<*>) {
                    throw UnsupportedOperationException("Unable to create a type Adapter for \"${value.javaClass.name}\"")
                } else {
                    // value is non-null Any, so javaClass is the boxed type. For example, 1 gives
                    // java.lang.Integer and matches the javaObjectType branches, not the primitive
                    // ones.
                    adapterFor(value.javaClass).put(this, key, value)
                }
            }
        }
    }

    fun <T> adapterFor(clazz: Class<T>): Adapter<T> {
        @Suppress("UNCHECKED_CAST")
        return with(clazz.type) {
            // Order matters, and the first match wins. String is tested before CharSequence, and
            // Enum and Parcelable before Serializable, because each later type is a supertype of,
            // or commonly co-implemented by, the earlier one.
            when {
                // These match only primitive classes such as Int::class.java passed directly to
                // adapterFor.
                isAssignableTo(Boolean::class.java) -> BooleanWriter
                isAssignableTo(Double::class.java) -> DoubleWriter
                isAssignableTo(Float::class.java) -> FloatWriter
                isAssignableTo(Int::class.java) -> IntWriter
                isAssignableTo(Long::class.java) -> LongWriter
                isAssignableTo(String::class.java) -> StringWriter
                isAssignableTo(CharSequence::class.java) -> CharSequenceWriter
                // Enum constants with bodies are subclasses, and they still match here.
                isAssignableTo(Enum::class.java) -> EnumWriter(clazz as Class<Enum<*>>)

                isAssignableTo(Boolean::class.javaObjectType) -> BooleanWriter
                isAssignableTo(Double::class.javaObjectType) -> DoubleWriter
                isAssignableTo(Float::class.javaObjectType) -> FloatWriter
                isAssignableTo(Int::class.javaObjectType) -> IntWriter
                isAssignableTo(Long::class.javaObjectType) -> LongWriter
                isAssignableTo(String::class.java) -> StringWriter
                isAssignableTo(CharSequence::class.java) -> CharSequenceWriter

                isAssignableTo(Enum::class.java) -> EnumWriter(clazz as Class<Enum<*>>)
                isAssignableTo(Parcelable::class.java) -> ParcelableWriter
                isAssignableTo(Serializable::class.java) -> SerializableWriter

                else -> throw UnsupportedOperationException("Unable to create a type Adapter for \"${clazz.name}\"")
            }
        } as Adapter<T>
    }

    private val Class<*>.type: TypeMatcher
        get() = TypeMatcher(this)

    private class TypeMatcher(private val clazz: Class<*>) {
        fun isAssignableTo(desiredClass: Class<*>): Boolean {
            return desiredClass.isAssignableFrom(clazz)
        }
    }
}
