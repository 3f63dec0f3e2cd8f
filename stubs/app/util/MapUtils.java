// Stand-in for a shrunk map helper: the initial capacity of a hash map for a number of entries,
// handing on to kotlin.collections.MapsKt.mapCapacity.
package app.util;

import kotlin.collections.MapsKt;

public final class MapUtils {
    private MapUtils() {
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
