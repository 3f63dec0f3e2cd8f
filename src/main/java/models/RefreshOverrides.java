package models;

import java.util.Arrays;
import java.util.List;

/**
 * The refresh override modes of the settings screen, by position. Mode 3 is a device that knows
 * only its lowest and highest rate.
 */
public final class RefreshOverrides {
    private static final List<String> NAMES = Arrays.asList("AUTO", "SAMSUNG", "ONEPLUS", "REALME");

    private RefreshOverrides() {
    }

    public static int valueOf(String name) {
        // The mode is the name's position in NAMES, so reordering the list changes every mode. The
        // match is case-sensitive.
        int mode = NAMES.indexOf(name);
        if (mode < 0) {
            throw new IllegalArgumentException("No refresh override mode " + name);
        }
        return mode;
    }
}
