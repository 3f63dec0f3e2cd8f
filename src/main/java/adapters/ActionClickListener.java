package adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralbebex.smarthertz.views.CategoryDetailActivity;

import ui.dialogs.PaymentModal;
import ui.dialogs.RefreshRateSheet;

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
        this.screen = null;
    }

    /** For the category screen's button: sets the category's own rate. */
    public ActionClickListener(final CategoryDetailActivity screen) {
        this.owner = null;
        this.screen = screen;
    }

    /** For the buy dialog's guide button: opens the buy guide page. */
    public ActionClickListener(final PaymentModal screen) {
        this.owner = null;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (screen instanceof CategoryDetailActivity) {
            final CategoryDetailActivity activity = (CategoryDetailActivity) screen;
            final RefreshRateSheet sheet = new RefreshRateSheet(activity.category.getRefreshRate(), 0, true, 0);
            sheet.setOnRadioCheckListener((group, checkedId) -> {
                activity.categoryViewModel.changeCategoryRefreshRate(activity.category, checkedId);
                activity.applicationsViewModel.refreshValues();
                sheet.dismiss();
            });
            sheet.show(activity.getSupportFragmentManager(), "ModalBottomSheet");
            return;
        }
        if (screen instanceof PaymentModal) {
            ((PaymentModal) screen).startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(com.ralbebex.smarthertz.views.modals.PaymentModal.GUIDE_URL)));
            return;
        }
        // Each click invokes the owner's finish callback once.
        owner.finishCallback.invoke();
    }

    /** The owner adapter */
    private final TutorialPagerAdapter owner;
    /** The screen of the other two uses */
    private final Object screen;
}
