package adapters;

import android.content.Context;

import com.ralbebex.smarthertz.R;

import org.jetbrains.annotations.NotNull;

import fragment.FragmentRegistry;
import fragment.TitledPagerAdapter;

/**
 * This class manage tab adapter
 */
public final class TabPagerAdapter extends TitledPagerAdapter {
    /**
     * The default class constructor
     *
     * @param   context        App context
     * @param   supportManager The fragment registry
     */
    public TabPagerAdapter(final Context context, final FragmentRegistry supportManager) {
        // Only the registry and the constant 1 are passed to the superclass; the title count comes
        // from titles.length.
        super(supportManager, 1);
        titles[0] = context.getResources().getString(R.string.tab_applications_text);
        // The constructor fills exactly two titles, so getCount always returns 2.
        titles[1] = context.getResources().getString(R.string.tab_categories_test);
    }

    @Override
    public @NotNull CharSequence getPageTitle(final int position) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /** The titles of the tabs */
    public final String[] titles = new String[2];
}
