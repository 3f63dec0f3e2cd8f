/*
 * Shows a purchase dialog that offers one price button per product from the shared
 * PurchaseComponent or, for builds targeting API 22, a single buy-guide button in place of those
 * buttons. onCreateView fills the layout, marks products the user already owns and registers an
 * observer on the component's bought flag. When that flag turns true, the observer records the
 * purchase and dismisses the dialog. onDismiss then reads the purchased and exitIfNotPurchased
 * fields to decide whether to finish the task, call AccessibilityManager's enableAccessibility, or
 * open PermissionsActivity.
 */
package ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.button.MaterialButton;
import com.ralbebex.smarthertz.R;
import com.ralbebex.smarthertz.views.PermissionsActivity;

import adapters.ActionClickListener;
import com.ralbebex.smarthertz.util.AccessibilityManager;
import com.ralbebex.smarthertz.util.PurchaseComponent;
import androidx.viewbinding.ViewBindings;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Reflection;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import app.listeners.DispatchingClickListener;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;
import com.ralbebex.smarthertz.util.ExtensionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * purchased starts false and is set only by the bought-flag observer, so a dialog closed without
 * buying leaves it false.
 */
public final class PaymentModal extends DialogFragment {
    /**
     * When true, dismissing the dialog without a purchase finishes the host activity and the
     * activities below it in its task.
     */
    public final boolean exitIfNotPurchased;
    public boolean purchased;

    /**
     * Passes mask 1, so exitIfNotPurchased ends up false; DialogFragment needs this public
     * no-argument form so the framework can re-create the dialog.
     */
    public PaymentModal(){
        this(false, 1);
    }

    public PaymentModal(boolean exitIfNotPurchased) {
        this.exitIfNotPurchased = exitIfNotPurchased;
    }

    // Bit 0 of defaultsMask replaces exitIfNotPurchased with its default (false)
    public PaymentModal(boolean exitIfNotPurchased, int defaultsMask) {
        // Example: (true, 0) keeps true, while (true, 1) gives false.
        this.exitIfNotPurchased = (defaultsMask & 1) != 0 ? false : exitIfNotPurchased;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates with the fragment's own inflater; the parameter is only checked for null.
        View view = getLayoutInflater().inflate(R.layout.payment_modal, container, false);
        // missingId always holds the id about to be looked up, so a failed lookup leaves the
        // exception below naming that exact view.
        int missingId = R.id.bottomSheet;
        if (ViewBindings.findChildViewById(view, R.id.bottomSheet) != null) {
            missingId = R.id.buttonsContainer;
            LinearLayout buttonsContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.buttonsContainer);
            if (buttonsContainer != null) {
                missingId = R.id.highSdkContainer;
                View highSdkContainer = ViewBindings.findChildViewById(view, R.id.highSdkContainer);
                if (highSdkContainer != null) {
                    missingId = R.id.lowSdkContainer;
                    View lowSdkContainer = ViewBindings.findChildViewById(view, R.id.lowSdkContainer);
                    if (lowSdkContainer != null) {
                        missingId = R.id.openBuyGuideButton;
                        Button openBuyGuideButton = ViewBindings.findChildViewById(view, R.id.openBuyGuideButton);
                        if (openBuyGuideButton != null) {
                            // All five required views are present here, and this root is what the
                            // method returns.
                            ConstraintLayout root = (ConstraintLayout) view;

                            // Builds targeting API 22 show the buy guide instead of the price buttons
                            boolean legacySpoofing = false;
                            // Without a context the check is skipped and the normal price buttons
                            // are built.
                            Context context = getContext();
                            if(context != null){
                                ApplicationInfo appInfo = context.getApplicationInfo();
                                if (appInfo != null && appInfo.targetSdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1)
                                    legacySpoofing = true;
                            }
                            // If the build is not API 22 and no activity is attached, the layout
                            // is returned as inflated, with no price buttons added.
                            if(legacySpoofing){
                                lowSdkContainer.setVisibility(View.VISIBLE);
                                highSdkContainer.setVisibility(View.GONE);

                                openBuyGuideButton.setOnClickListener(new ActionClickListener(this));
                            } else if(getActivity() != null) {
                                Activity activity = getActivity();
                                Intrinsics.checkNotNull(activity);
                                Context applicationContext = activity.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext, "activity!!.applicationContext");
                                final PurchaseComponent purchaseComponent = PurchaseComponent.getInstance(applicationContext);
                                // The observer is bound to this fragment's lifecycle, so LiveData
                                // drops it once the fragment is destroyed.
                                purchaseComponent.getItemBought().observe(this, new Observer<Boolean>() {
                                    @Override
                                    public void onChanged(Boolean state) {
                                        // Only a true value acts; the false this observer writes
                                        // back is ignored.
                                        if (state) {
                                            purchased = state;

                                            // The observer is removed before the flag is reset, so
                                            // setValue(false) does not call back into it.
                                            // Resetting to false keeps a later dialog's new
                                            // observer from receiving this purchase as its current
                                            // value.
                                            purchaseComponent.getItemBought().removeObserver(this);
                                            purchaseComponent.getItemBought().setValue(false);

                                            Toast.makeText(getContext(), getString(R.string.purchase_thanks), Toast.LENGTH_SHORT).show();
                                            // dismiss leads to onDismiss, which now sees purchased
                                            // as true.
                                            dismiss();
                                        }
                                    }
                                });

                                // With no products to show, the dialog closes at once and the user
                                // is told there is no connection.
                                if (ExtensionsKt.isNullOrEmpty(purchaseComponent.getProductsList())) {
                                    this.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.purchase_no_connection), Toast.LENGTH_SHORT).show();
                                    Log.w("PaymentModal", "Product list is empty");
                                } else {
                                    // Both the product list and the purchase list must hold a
                                    // value here; checkNotNull fails otherwise.
                                    Object skuDetails = purchaseComponent.getProductsList().getValue();
                                    Intrinsics.checkNotNull(skuDetails);
                                    for (SkuDetails skuDetail : (Iterable<SkuDetails>) skuDetails) {
                                        // The purchase list is read again for each product, so
                                        // every product is matched against all current purchases.
                                        Object purchaseList = purchaseComponent.getPurchasesList().getValue();
                                        Intrinsics.checkNotNull(purchaseList);
                                        boolean alreadyOwned;
                                        Iterable<Purchase> purchases = (Iterable<Purchase>) purchaseList;
                                        // An empty collection skips the scan and leaves the
                                        // product unowned.
                                        if ((purchases instanceof Collection) && ((Collection) purchases).isEmpty()) {
                                            alreadyOwned = false;
                                        } else {
                                            alreadyOwned = false;
                                            Iterator iterator = purchases.iterator();

                                            while(iterator.hasNext()) {
                                                Object next = iterator.next();
                                                Purchase purchase = (Purchase) next;
                                                Objects.requireNonNull(purchase);
                                                JSONObject purchaseJson;
                                                try {
                                                    // A purchase whose JSON cannot be parsed stops the
                                                    // dialog from being built, with an
                                                    // IllegalStateException.
                                                    purchaseJson = new JSONObject(purchase.getOriginalJson());
                                                } catch (JSONException exception) {
                                                    throw new IllegalStateException(exception);
                                                }
                                                List<String> skus = new ArrayList<>();
                                                // The productIds array wins, and productId is read
                                                // only when that key is absent. Example:
                                                // {"productIds":["a","b"]} gives skus [a, b],
                                                // {"productId":"a"} gives [a], and a purchase with
                                                // neither key gives an empty list that matches
                                                // nothing.
                                                if (purchaseJson.has("productIds")) {
                                                    JSONArray jsonArray = purchaseJson.optJSONArray("productIds");
                                                    if (jsonArray != null) {
                                                        for (int i = 0; i < jsonArray.length(); ++i) {
                                                            skus.add(jsonArray.optString(i));
                                                        }
                                                    }
                                                } else if (purchaseJson.has("productId")) {
                                                    skus.add(purchaseJson.optString("productId"));
                                                }
                                                // The first purchase that lists this product's SKU
                                                // marks it owned and ends the scan.
                                                if (skus.contains(skuDetail.getSku())) {
                                                    alreadyOwned = true;
                                                    break;
                                                }
                                            }
                                        }

                                        Activity hostActivity = getActivity();
                                        Intrinsics.checkNotNull(hostActivity);
                                        // Wrapping the activity's base context in Theme_SmartHertz
                                        // gives the new MaterialButton the app theme's styling.
                                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(hostActivity.getBaseContext(), R.style.Theme_SmartHertz);
                                        Button priceButton = new MaterialButton(contextThemeWrapper, null);
                                        // An owned product stays visible but cannot be clicked,
                                        // and its price is struck through.
                                        if (alreadyOwned) {
                                            priceButton.setEnabled(false);
                                            priceButton.setPaintFlags(priceButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        String price = skuDetail.getPrice();
                                        priceButton.setText(price);
                                        // Here this is the dialog, not the observer; the listener
                                        // receives the component, this product and the dialog.
                                        priceButton.setOnClickListener(new DispatchingClickListener(purchaseComponent, skuDetail, this));
                                        // Buttons are appended in the order of the product list.
                                        buttonsContainer.addView(priceButton);
                                    }
                                }
                            }

                            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent; the message carries the resource name of
        // the first missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // Closing without buying in exit mode finishes the host and the activities below it in its
        // task; the log line is written even when no activity is attached.
        if (exitIfNotPurchased && !purchased) {
            Activity activity = getActivity();
            if (activity != null)
                activity.finishAffinity();
            Log.i("PaymentModal", "Nothing was bought, exiting...");
        } else if(purchased && getActivity() != null) {
            Context context = getActivity();
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNullParameter(context, "context");
            boolean permissionGranted;
            // The check uses this process's own pid and uid, so it reports whether the app itself
            // holds WRITE_SECURE_SETTINGS.
            if (context.checkPermission("android.permission.WRITE_SECURE_SETTINGS", android.os.Process.myPid(),
                    android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                permissionGranted = false;
            }

            Log.i("Utils", Intrinsics.stringPlus("Permission state: ", Boolean.valueOf(permissionGranted)));

            // With the permission, enableAccessibility is called on the host and the app stays
            // open.
            if (permissionGranted) {
                FragmentActivity hostActivity = getActivity();
                Intrinsics.checkNotNull(hostActivity);
                AccessibilityManager.Companion.enableAccessibility(hostActivity);
            } else {
                FragmentActivity hostActivity = getActivity();
                Intrinsics.checkNotNull(hostActivity);
                // Without the permission, the permission screen opens only if
                // isAccessibilitySettingsOn reports false; otherwise the dialog simply closes.
                if (!AccessibilityManager.Companion.isAccessibilitySettingsOn(hostActivity)) {
                    Activity activity = getActivity();
                    Intrinsics.checkNotNull(activity);
                    KClass activityToLaunch = Reflection.getOrCreateKotlinClass(PermissionsActivity.class);
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    Intrinsics.checkNotNullParameter(activityToLaunch, "activityToLaunch");
                    Intrinsics.checkNotNullParameter(activityToLaunch, "<this>");
                    // The Kotlin class reference is turned back into PermissionsActivity's Java
                    // class for the Intent.
                    Class targetClass = ((ClassReference) activityToLaunch).getJClass();
                    Intent intent = new Intent(activity, targetClass);
                    // PermissionsActivity starts with NEW_TASK and CLEAR_TOP, and finishAffinity
                    // then closes the host and the activities below it, leaving the user on the
                    // permission screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                }
            }
        }

        // The default dismissal runs last, after the host may already be finishing.
        super.onDismiss(dialog);
    }

    public static final int DEFAULT_REQUEST_CODE = 0;
}
