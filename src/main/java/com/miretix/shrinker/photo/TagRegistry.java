/*
 * Keeps named string lists in one static map. getOrCreate returns the instance for a tag and
 * creates it on first use, so callers using the same tag share the same items. getItems returns a
 * copy, and setItems replaces the whole contents.
 */
package com.miretix.shrinker.photo;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TagRegistry {

    public static final Companion Companion = new Companion();
    private static final Map<String, TagRegistry> registry = new LinkedHashMap<>();
    private final List<String> items = new ArrayList<>();

    public static final Map getRegistry() {
        return registry;
    }

    public final List<String> getItems() {
        return CollectionsKt.toList(items);
    }

    public final void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
    }

    public final void clear() {
        items.clear();
    }

    public static final class Companion {

        public final TagRegistry getOrCreate(String tag) {
            if (!TagRegistry.getRegistry().containsKey(tag)) {
                TagRegistry.getRegistry().put(tag, new TagRegistry());
            }

            TagRegistry registered = (TagRegistry) TagRegistry.getRegistry().get(tag);
            // The fallback is reached only if the map holds null for the tag. The fresh instance
            // it returns is not registered.
            return registered != null ? registered : new TagRegistry();
        }

        private Companion() {
        }
    }
}
