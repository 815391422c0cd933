/*
 * Empties FileProvider's static root cache by reflection, so the next Uri a test asks for is
 * resolved against that test's own storage folder.
 */
package com.miretix.picker.utils;

import android.support.v4.content.FileProvider;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives each test its own storage folder, while FileProvider keeps the roots it first
 * resolved in a static cache; tests that go through the provider start with that cache empty.
 */
public final class FileProviderCache {

    private FileProviderCache() {
    }

    public static void clear() throws Exception {
        // get(null) reads the field because it is static; if the field does not exist,
        // getDeclaredField throws NoSuchFieldException and clear passes it on to the caller.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
