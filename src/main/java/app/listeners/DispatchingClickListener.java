/*
 * Serves two click roles in one listener, chosen by which constructor built it: stepping through a
 * tutorial pager and finishing it, or starting a purchase for a product from a payment dialog.
 * Each constructor stores a mode tag and three untyped references, and onClick casts them back to
 * the types that mode implies.
 */
package app.listeners;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralbebex.smarthertz.util.PurchaseComponent;
import ui.dialogs.PaymentModal;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.ralbebex.smarthertz.R;
import com.ralbebex.smarthertz.views.PermissionsActivity;
import com.ralbebex.smarthertz.views.TutorialActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;


import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchingClickListener implements View.OnClickListener {
	/**
	 * Mode 0 means tutorial and any other value means purchase; the three fields below hold the
	 * constructor arguments in the order given.
	 */
	public final int mode;
	public final Object target;
	public final Object payload;
	public final Object owner;

	public DispatchingClickListener(ViewPager viewPager, List<?> tutorialPages, TutorialActivity tutorialActivity) {
		mode = 0;
		this.target = viewPager;
		this.payload = tutorialPages;
		this.owner = tutorialActivity;
	}

	public DispatchingClickListener(PurchaseComponent purchaseComponent, SkuDetails product, PaymentModal paymentModal) {
		mode = 1;
		this.target = purchaseComponent;
		this.payload = product;
		this.owner = paymentModal;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0: {
				final ViewPager viewPager = (ViewPager) target;
				List<?> tutorialPages = (List<?>) payload;
				TutorialActivity tutorialActivity = (TutorialActivity) owner;
				// The last page index is size minus one, so with 4 pages a click on page 3
				// finishes the tutorial and a click on pages 0 to 2 advances.
				if (viewPager.getCurrentItem() == tutorialPages.size() - 1) {
					SharedPreferences sharedPref = tutorialActivity.getSharedPreferences(
							tutorialActivity.getString(R.string.device_preferences), Context.MODE_PRIVATE);
					// Marks the tutorial done and clears any stored tile mode before the
					// permissions screen opens; apply saves in the background rather than blocking
					// the click.
					sharedPref.edit()
							.putBoolean(tutorialActivity.getString(R.string.tutorial_done_key), true)
							.remove(tutorialActivity.getString(R.string.tile_mode_key))
							.apply();
					Intent permissionsIntent = new Intent(tutorialActivity, PermissionsActivity.class);
					tutorialActivity.startActivity(permissionsIntent);
				} else {
					// This cannot step past the end, since the last page is handled above.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				return;
			}
			default: {
				PurchaseComponent purchaseComponent = (PurchaseComponent) target;
				SkuDetails product = (SkuDetails) payload;
				PaymentModal paymentModal = (PaymentModal) owner;
				// The dialog's host activity is passed because the billing flow is launched from
				// an activity.
				purchaseComponent.launchBillingFlow(product, paymentModal.requireActivity());
				return;
			}
		}
	}

}
