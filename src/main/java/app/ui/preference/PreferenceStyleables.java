/*
 * Holds fixed arrays of integer attribute ids, one per kind of preference widget, filled once by a
 * static initializer when the class first loads. Each array lists its ids in ascending order,
 * which Android's styled-attribute lookup expects, so an index into the values it returns matches
 * the position of the id here.
 */
package app.ui.preference;

/**
 * Contains styleable attributes for <i>preference</i> package.
 */
public final class PreferenceStyleables {

    public static final int[] checkableAttrs;
    public static final int[] compoundButtonAttrs;
    public static final int[] dividerAttrs;
    public static final int[] elevationAttrs;
    public static final int[] listAttrs;
    public static final int[] listItemAttrs;
    public static final int[] preferenceAttrs;
    public static final int[] seekBarAttrs;
    public static final int[] switchAttrs;
    public static final int[] textAttrs;
    public static final int[] themeAttrs;
    public static final int[] widgetAttrs;
    public static final int[] widgetAttrsAlt;
    static {
        elevationAttrs = new int[] {16843534, 2130969376};
        checkableAttrs = new int[] {16843247, 16843248, 16843249, 2130968886, 2130969448, 2130969449};
        compoundButtonAttrs = new int[] {16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
                        2130968879, 2130968880, 2130968881, 2130968885, 2130969271, 2130969322};
        dividerAttrs = new int[] {2130969599};
        listAttrs = new int[] {16842930, 16843256, 2130968930, 2130968931, 2130969599};
        // Same ids as listAttrs except for its last entry, which listAttrs shares with
        // dividerAttrs.
        listItemAttrs = new int[] {16842930, 16843256, 2130968930, 2130968931};
        // Inserting an id anywhere here changes the index of each id after it, so code reading
        // values by position must change with it.
        preferenceAttrs = new int[] {16842754, 16842765, 16842766, 16842994, 16843233, 16843238,
                        16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491,
                        16844124, 16844129, 2130968620, 2130968622, 2130968873, 2130968876, 2130968918,
                        2130968920, 2130968999, 2130969024, 2130969029, 2130969053, 2130969078,
                        2130969087, 2130969284, 2130969311, 2130969375, 2130969387, 2130969400,
                        2130969447, 2130969553, 2130969616};
        seekBarAttrs = new int[] {16842994, 16843049, 16843050, 2130968621};
        switchAttrs = new int[] {16843239, 2130969049, 2130969285};
        textAttrs = new int[] {16843039, 16843040, 2130969214, 2130969218};
        themeAttrs = new int[] {16842994, 16843062, 2130968615, 2130969223, 2130969372, 2130969394,
                        2130969596};
        widgetAttrs = new int[] {16843247, 16843248, 16843249, 16843627, 16843628, 2130968886,
                        2130969448, 2130969449, 2130969456, 2130969457};
        // Holds the same ids in the same order as widgetAttrs but is a separate array, so both
        // give the same indices.
        widgetAttrsAlt = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968886,
                        2130969448, 2130969449, 2130969456, 2130969457};
    }
}
