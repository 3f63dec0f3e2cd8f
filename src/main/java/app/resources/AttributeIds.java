/*
 * Holds a fixed array of twelve integer ids, built once when the class loads.
 */
package app.resources;

public final class AttributeIds {
    public static final int[] ids;

    static {
        ids = new int[]{16842948, 16842987, 16842993, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969090, 2130969359, 2130969407, 2130969418};
    }
}
