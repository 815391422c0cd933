/*
 * Describes a target resolution by a label, a width and a height. A static companion object
 * supplies a fixed set of presets, from 640×480 up to 3840×2160.
 */
package com.miretix.shrinker.resize;

import java.util.Arrays;
import java.util.List;

/**
 * A named target resolution for pixel-mode resizing, e.g. "1280×720".
 */
public final class ResolutionData {

    public static final Companion companion = new Companion();

    private final String name;
    private final int width;
    private final int height;

    public ResolutionData(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public final String getName() {
        return this.name;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The presets offered after the custom entry, smallest first.
         */
        public final List<ResolutionData> getResolutions() {
            // A new fixed-size list is built on every call. Callers may not add or remove entries,
            // and nothing one caller does to its list reaches another caller.
            return Arrays.asList(
                    preset(640, 480),
                    preset(800, 600),
                    preset(1024, 768),
                    preset(1280, 720),
                    preset(1280, 960),
                    preset(1600, 1200),
                    preset(1920, 1080),
                    preset(2048, 1536),
                    preset(2560, 1440),
                    preset(3840, 2160));
        }

        private ResolutionData preset(int width, int height) {
            // The label is the width, a multiplication sign and the height, so preset(1280, 720)
            // is named "1280×720".
            return new ResolutionData(width + "×" + height, width, height);
        }
    }
}
