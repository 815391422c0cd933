/*
 * Supplies read-only property delegates that read typed values out of an Android Bundle by key,
 * falling back to a value the caller gives. Each interface default method forwards to a static
 * method in DefaultImpls, and that method returns an anonymous delegate. On each read, the
 * delegate gets the bundle from the object whose property is being read (thisRef), not from the
 * BundleExtras instance that built it.
 */
package com.miretix.android.tools;

import android.os.Bundle;

import com.miretix.android.host.BundleProvider;

import java.util.ArrayList;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * Property delegates that read getBundle() on every access, so later changes to the bundle are seen;
 * a null bundle always yields the default.
 */
public interface BundleExtras extends BundleProvider {

    default ReadOnlyProperty<BundleProvider, ArrayList<String>> extraStringList(String name, ArrayList<String> defaultValue) { return DefaultImpls.extraStringList(this, name, defaultValue); }

    default ReadOnlyProperty<BundleProvider, String> extraString(String name, String defaultValue) { return DefaultImpls.extraString(this, name, defaultValue); }

    default ReadOnlyProperty<BundleProvider, Integer> extraInt(String name, int defaultValue) { return DefaultImpls.extraInt(this, name, defaultValue); }

    default ReadOnlyProperty<BundleProvider, Boolean> extraBoolean(String name, boolean defaultValue) { return DefaultImpls.extraBoolean(this, name, defaultValue); }

    /**
     * Holds the static bodies behind the default methods, plus the $default variants, which fill
     * in an omitted default argument according to a bit mask.
     */
    final class DefaultImpls {
        public static ReadOnlyProperty<BundleProvider, Integer> extraInt(BundleExtras extras, String name, int defaultValue) {
            return new ReadOnlyProperty<BundleProvider, Integer>() {
                @Override
                public Integer getValue(BundleProvider thisRef, KProperty<?> property) {
                    Bundle bundle = thisRef.getBundle();
                    // Bundle.getInt gives defaultValue both when the key is absent and when it
                    // holds a non-int value. For example, a key that holds the string "5" yields
                    // defaultValue, not 5.
                    return bundle != null ? bundle.getInt(name, defaultValue) : defaultValue;
                }
            };
        }

        public static ReadOnlyProperty<BundleProvider, String> extraString(BundleExtras extras, String name, String defaultValue) {
            return new ReadOnlyProperty<BundleProvider, String>() {
                @Override
                public String getValue(BundleProvider thisRef, KProperty<?> property) {
                    Bundle bundle = thisRef.getBundle();
                    if (bundle != null) {
                        // getString returns null both for a missing key and for a key stored with
                        // a null value, so both cases fall back to defaultValue.
                        String string = bundle.getString(name);
                        if (string != null) {
                            return string;
                        }
                    }
                    return defaultValue;
                }
            };
        }

        /**
         * Bit 2 of mask marks defaultValue as omitted: mask 2 uses an empty string, while mask 0
         * or 1 keeps the value passed in. Any non-null marker throws before the delegate is built.
         */
        public static ReadOnlyProperty extraString$default(BundleExtras extras, String name, String defaultValue, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: extraString");
            }
            return extras.extraString(name, (mask & 2) != 0 ? "" : defaultValue);
        }

        public static ReadOnlyProperty<BundleProvider, ArrayList<String>> extraStringList(BundleExtras extras, String name, ArrayList<String> defaultValue) {
            return new ReadOnlyProperty<BundleProvider, ArrayList<String>>() {
                @Override
                public ArrayList<String> getValue(BundleProvider thisRef, KProperty<?> property) {
                    Bundle bundle = thisRef.getBundle();
                    if (bundle != null) {
                        ArrayList<String> stringArrayList = bundle.getStringArrayList(name);
                        if (stringArrayList != null) {
                            return stringArrayList;
                        }
                    }
                    // Every fallback returns the same defaultValue object that was given when the
                    // delegate was created.
                    return defaultValue;
                }
            };
        }

        public static ReadOnlyProperty extraStringList$default(BundleExtras extras, String name, ArrayList list, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: extraStringList");
            }
            // When bit 2 is set, a new empty ArrayList is made on this call and is then shared by
            // every fallback of the delegate it builds.
            return extras.extraStringList(name, (mask & 2) != 0 ? new ArrayList<>() : list);
        }

        public static ReadOnlyProperty<BundleProvider, Boolean> extraBoolean(BundleExtras extras, String name, boolean defaultValue) {
            return new ReadOnlyProperty<BundleProvider, Boolean>() {
                @Override
                public Boolean getValue(BundleProvider thisRef, KProperty<?> property) {
                    Bundle bundle = thisRef.getBundle();
                    // Works like extraInt: a missing key or a non-boolean value gives
                    // defaultValue.
                    return bundle != null ? bundle.getBoolean(name, defaultValue) : defaultValue;
                }
            };
        }
    }

}
