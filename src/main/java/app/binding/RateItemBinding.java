/*
 * Binds a rate row, a rate card or a description layout by finding its required child views by id
 * and wrapping them in a RateItemBinding. Each static bind method checks the children in a fixed
 * order and tracks the id under test. If a child is missing, it throws NullPointerException naming
 * the first missing id. Otherwise it casts the root to the layout's expected type and calls the
 * matching constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.ralbebex.smarthertz.R;

import androidx.viewbinding.ViewBindings;

/**
 * One binding type serves three layouts, so chip, image and container hold different views depending on
 * which constructor built it; chip and image are typed loosely for that reason.
 */
public final class RateItemBinding {

    public final Object chip;
    public final View image;
    public final TextView name;
    /**
     * Holds the overridden text for list items, the rate text for cards and the second description
     * line for the description layout.
     */
    public final TextView descriptionAfter;

    /**
     * This is the root for list items and description layouts, but the inner rate layout for
     * cards.
     */
    public final LinearLayout container;

    /**
     * List item form: the root is kept as container and the Chip showing the rate is kept as chip.
     */
    public RateItemBinding(LinearLayout root, ImageView image, TextView name, TextView overridden, Chip chip) {
        this.chip = chip;
        this.image = image;
        this.name = name;
        this.descriptionAfter = overridden;
        this.container = root;
    }

    /**
     * Here chip holds the CardView root, descriptionAfter holds the rate text and container holds the rate
     * layout.
     */
    public RateItemBinding(final CardView root, ImageView image, TextView name,
                           final TextView refreshRate, LinearLayout refreshRateLayout) {
        this.chip = root;
        this.image = image;
        this.name = name;
        this.descriptionAfter = refreshRate;
        this.container = refreshRateLayout;
    }

    /**
     * For the description layout, chip and container both end up as the same LinearLayout when built by
     * bind.
     */
    public RateItemBinding(LinearLayout root, MaterialButton button, LinearLayout layout, TextView description, final TextView descriptionAfter) {
        this.image = button;
        this.container = root;
        this.chip = layout;
        this.name = description;
        this.descriptionAfter = descriptionAfter;
    }

    /**
     * Looks up image, name, overridden and refreshRate in that order, and each lookup runs only if
     * the one before it succeeded. The id left in missingId is therefore the first one that
     * failed. For example, with image and name present but overridden absent, the error message
     * names the overridden id.
     */
    public static RateItemBinding bindListItem(View rootView) {
        // The id of the child being looked up, reported if it is missing
        int missingId = R.id.image;
        ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image);
        if (image != null) {
            missingId = R.id.name;
            TextView name = (TextView) ViewBindings.findChildViewById(rootView, R.id.name);
            if (name != null) {
                missingId = R.id.overridden;
                TextView overridden = (TextView) ViewBindings.findChildViewById(rootView, R.id.overridden);
                if (overridden != null) {
                    missingId = R.id.refreshRate;
                    Chip chip = (Chip) ViewBindings.findChildViewById(rootView, R.id.refreshRate);
                    if (chip != null) {
                        // The root is cast only after all four children are found. A root that is
                        // not a LinearLayout throws ClassCastException here instead of the
                        // missing-view error.
                        return new RateItemBinding((LinearLayout) rootView, image, name, overridden, chip);
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name so the message is
        // readable. This runs only when a lookup has failed.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same lookup chain as bindListItem, but here refreshRate is a TextView and the root must be a
     * CardView.
     */
    public static RateItemBinding bindRefreshRateLayout(View rootView) {
        int missingId = R.id.image;
        ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image);
        if (image != null) {
            missingId = R.id.name;
            TextView name = (TextView) ViewBindings.findChildViewById(rootView, R.id.name);
            if (name != null) {
                missingId = R.id.refreshRate;
                TextView refreshRate = (TextView) ViewBindings.findChildViewById(rootView, R.id.refreshRate);
                if (refreshRate != null) {
                    missingId = R.id.refreshRateLayout;
                    LinearLayout refreshRateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.refreshRateLayout);
                    if (refreshRateLayout != null) {
                        // Passing a CardView selects the card constructor, which stores the root
                        // in chip.
                        return new RateItemBinding((CardView) rootView, image, name, refreshRate, refreshRateLayout);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Checks button, then description, then descriptionAfter. The root is cast once the button
     * exists and is passed twice, as container and as chip.
     */
    public static RateItemBinding bind(View rootView) {
        int missingId = R.id.button;
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.button);
        if (button != null) {
            // The cast follows the button check, so a missing button is reported before a wrong
            // root type could throw.
            LinearLayout layout = (LinearLayout) rootView;
            missingId = R.id.description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, R.id.description);
            if (description != null) {
                missingId = R.id.descriptionAfter;
                TextView descriptionAfter = (TextView) ViewBindings.findChildViewById(rootView, R.id.descriptionAfter);
                if (descriptionAfter != null) {
                    return new RateItemBinding(layout, button, layout, description, descriptionAfter);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
