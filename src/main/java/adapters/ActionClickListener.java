package adapters;

import android.view.View;

/**
 * This class manage click events for tutorial's action button
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The default class constructor
     *
     * @param   owner        The owner {@link TutorialPagerAdapter}.
     */
    public ActionClickListener(final TutorialPagerAdapter owner) {
        // The listener holds the owner adapter for as long as the view keeps this listener.
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Each click invokes the owner's finish callback once.
        owner.finishCallback.invoke();
    }

    /** The owner adapter */
    private final TutorialPagerAdapter owner;
}
