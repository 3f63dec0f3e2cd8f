package adapters;

import android.widget.CompoundButton;

/**
 * This class manage the check listener events for tutorial check box
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The default class constructor
     *
     * @param   owner        The owner {@link TutorialPagerAdapter}.
     */
    public CheckChangeListener(final TutorialPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new checked state is passed through unchanged to the owner's dontShowCallback.
        owner.dontShowCallback.invoke(isChecked);
    }

    /** The owner adapter */
    private final TutorialPagerAdapter owner;
}
