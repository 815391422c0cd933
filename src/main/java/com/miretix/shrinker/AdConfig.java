/*
 * Maps numbered ad slots to on/off flags and ad unit IDs. Each row of adUnitIds belongs to one
 * slot. Index 0 of a row is used when Channel reports a Google Play build, and index 1 otherwise.
 * isAdEnabled turns on only slots 5, 6 and 7.
 */
package com.miretix.shrinker;

public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();
    private static final String[][] adUnitIds = new String[][]{new String[]{"YOUR_AD_UNIT_ID_01", "YOUR_AD_UNIT_ID_02"}, new String[]{"YOUR_AD_UNIT_ID_01", "YOUR_AD_UNIT_ID_02"}, new String[]{"YOUR_AD_UNIT_ID_03", "YOUR_AD_UNIT_ID_04"}, new String[]{"YOUR_AD_UNIT_ID_05", "YOUR_AD_UNIT_ID_06"}, new String[]{"YOUR_AD_UNIT_ID_05", "YOUR_AD_UNIT_ID_06"}, new String[]{"YOUR_AD_UNIT_ID_07", "YOUR_AD_UNIT_ID_08"}, new String[]{"YOUR_AD_UNIT_ID_09", "YOUR_AD_UNIT_ID_10"}, new String[]{"YOUR_AD_UNIT_ID_11", "YOUR_AD_UNIT_ID_12"}};

    private AdConfig() {
    }

    public final boolean isAdEnabled(int slot) {
        switch (slot) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    public final String getAdUnitId(int slot) {
        // Out-of-range slots, negative or 8 and above, get an empty string rather than an index
        // exception.
        if (slot < 0 || slot >= adUnitIds.length) {
            return "";
        }
        return adUnitIds[slot][!Channel.INSTANCE.isGooglePlayBuild() ? 1 : 0];
    }
}
