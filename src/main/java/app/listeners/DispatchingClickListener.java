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

import app.billing.PurchaseComponent;
import ui.dialogs.PaymentModal;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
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

import k1.c_2;
import k1.j_2;
import k1.q_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serving two screens; the constructor used fixes mode, and mode decides how
 * target, payload and owner are cast in onClick.
 */
public final class DispatchingClickListener implements View.OnClickListener {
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
				// On the last tutorial page the tutorial is marked done and the tile mode setting
				// is cleared before opening the permissions screen; otherwise the pager just moves
				// forward one page.
				if (viewPager.getCurrentItem() == tutorialPages.size() - 1) {
					SharedPreferences sharedPref = tutorialActivity.getSharedPreferences(
							tutorialActivity.getString(R.string.device_preferences), Context.MODE_PRIVATE);
					sharedPref.edit()
							.putBoolean(tutorialActivity.getString(R.string.tutorial_done_key), true)
							.remove(tutorialActivity.getString(R.string.tile_mode_key))
							.apply();
					Intent permissionsIntent = new Intent(tutorialActivity, PermissionsActivity.class);
					tutorialActivity.startActivity(permissionsIntent);
				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				return;
			}
			default: {
				PurchaseComponent purchaseComponent = (PurchaseComponent) target;
				SkuDetails product = (SkuDetails) payload;
				PaymentModal paymentModal = (PaymentModal) owner;
				Activity activity = paymentModal.g();
				x.d_2.b(activity);
				// Builds the billing flow parameters for the selected product and launches the purchase flow.
				ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
				skuDetailsList.add(product);
				// The list always holds exactly one product here, so this check and the multi-item
				// checks below never fail unless a null product is passed, which the null loop
				// rejects.
				if (skuDetailsList.isEmpty()) {
					throw new IllegalArgumentException("SkuDetails must be provided.");
				}
				for (int i = 0; i < skuDetailsList.size(); i++) {
					if (skuDetailsList.get(i) == null) {
						throw new IllegalArgumentException("SKU cannot be null.");
					}
				}

				// Items of mixed type or package are rejected, except that "play_pass_subs" items
				// are exempt from both comparisons.
				if (skuDetailsList.size() > 1) {
					String type = ((SkuDetails) skuDetailsList.get(0)).b();
					int count = skuDetailsList.size();

					int i;
					SkuDetails skuDetails;
					for (i = 0; i < count; ++i) {
						skuDetails = (SkuDetails) skuDetailsList.get(i);
						if (!type.equals("play_pass_subs") && !skuDetails.b().equals("play_pass_subs") && !type.equals(skuDetails.b())) {
							throw new IllegalArgumentException("SKUs should have the same type.");
						}
					}

					String skusPackageName = ((SkuDetails) skuDetailsList.get(0)).c();
					count = skuDetailsList.size();

					for (i = 0; i < count; ++i) {
						skuDetails = (SkuDetails) skuDetailsList.get(i);
						if (!type.equals("play_pass_subs") && !skuDetails.b().equals("play_pass_subs") && !skusPackageName.equals(skuDetails.c())) {
							throw new IllegalArgumentException("All SKUs must have the same package name.");
						}
					}
				}

				c_2 billingFlowParams = new c_2();
				// The extra-params flag is set whenever the first product has a non-empty package
				// name, which in turn requires billingClientImpl.j below or the flow fails with
				// j_2.g.
				billingFlowParams.a = !((SkuDetails) skuDetailsList.get(0)).c().isEmpty();
				billingFlowParams.b = null;
				billingFlowParams.d = null;
				billingFlowParams.c = null;
				billingFlowParams.e = 0;
				billingFlowParams.f = skuDetailsList;
				billingFlowParams.g = false;
				a_2 billingClient = purchaseComponent.billingClient;
				// With no billing client there is nothing to report to, so the click is silently
				// ignored.
				if (billingClient == null) {
					return;
				}
				b_2 billingClientImpl = (b_2) billingClient;
				k1.d_2 result;
				// Every break below reports its result to the billing client; a launched flow returns directly.
				do {
					String skuType;
					// A client that is not ready reports j_2.l without building any intent.
					if (!billingClientImpl.b()) {
						result = j_2.l;
						break;
					}

					List skusList = new ArrayList();
					skusList.addAll(billingFlowParams.f);
					SkuDetails firstSkuDetails = (SkuDetails) skusList.get(0);
					skuType = firstSkuDetails.b();
					if (skuType.equals("subs") && !billingClientImpl.h) {
						l1.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
						result = j_2.n;
						break;
					}

					boolean isExtraParamsForBuyIntent = billingFlowParams.g || billingFlowParams.b != null || billingFlowParams.d != null || billingFlowParams.e != 0 || billingFlowParams.a;
					if (isExtraParamsForBuyIntent && !billingClientImpl.j) {
						l1.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
						result = j_2.g;
						break;
					}

					if (skusList.size() > 1 && !billingClientImpl.o) {
						l1.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
						result = j_2.o;
						break;
					}

					String skusDescription = "";

					for (int i = 0; i < skusList.size(); ++i) {
						String skuText = String.valueOf(skusList.get(i));
						// Builds a comma-separated product list for log lines only; for three
						// items it reads "A, B, C".
						skusDescription = (new StringBuilder(skusDescription.length() + skuText.length())).append(skusDescription).append(skuText).toString();
						if (i < skusList.size() - 1) {
							skusDescription = skusDescription.concat(", ");
						}
					}

					l1.a_2.e("BillingClient", (new StringBuilder(41 + skusDescription.length() + skuType.length())).append("Constructing buy intent for ").append(skusDescription).append(", item type: ").append(skuType).toString());
					Callable callable;
					if (billingClientImpl.j) {
						boolean isPrepaidPlansType = billingClientImpl.k;
						boolean isPaymentsConsentSupports = billingClientImpl.p;
						String libraryVersion = billingClientImpl.b;
						Bundle extrasBundle = new Bundle();
						extrasBundle.putString("playBillingLibraryVersion", libraryVersion);
						int prorationMode = billingFlowParams.e;
						if (prorationMode != 0) {
							extrasBundle.putInt("prorationMode", prorationMode);
						}

						if (!TextUtils.isEmpty(billingFlowParams.b)) {
							extrasBundle.putString("accountId", billingFlowParams.b);
						}

						if (!TextUtils.isEmpty(billingFlowParams.d)) {
							extrasBundle.putString("obfuscatedProfileId", billingFlowParams.d);
						}

						if (billingFlowParams.g) {
							extrasBundle.putBoolean("vr", true);
						}

						if (!TextUtils.isEmpty(null)) {
							extrasBundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
						}

						if (!TextUtils.isEmpty(billingFlowParams.c)) {
							extrasBundle.putString("oldSkuPurchaseToken", billingFlowParams.c);
						}

						if (!TextUtils.isEmpty(null)) {
							extrasBundle.putString("oldSkuPurchaseId", null);
						}

						if (!TextUtils.isEmpty(null)) {
							extrasBundle.putString("paymentsPurchaseParams", null);
						}

						if (isPrepaidPlansType && isPaymentsConsentSupports) {
							extrasBundle.putBoolean("enablePendingPurchases", true);
						}

						ArrayList<String> skuDetailsTokens = new ArrayList<>();
						ArrayList<String> offerIdTokens = new ArrayList<>();
						ArrayList<String> offerIds = new ArrayList<>();
						ArrayList<Integer> offerTypes = new ArrayList<>();
						ArrayList<String> serializedDocids = new ArrayList<>();
						boolean hasOfferIdTokenList = false;
						boolean hasOfferIdList = false;
						boolean hasOfferTypeList = false;
						boolean hasSerializedDocidList = false;

						// The offer lists are filled for every product, even with empty values, so
						// index i in each list matches product i; each list is added to the bundle
						// only if at least one entry is non-empty or non-zero.
						for (int i = 0; i < skusList.size(); i++) {
							SkuDetails details = (SkuDetails) skusList.get(i);
							if (!details.b.optString("skuDetailsToken").isEmpty()) {
								skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
							}

							String originalJson = details.a;
							String offerIdToken;

							// Unparseable product JSON is treated as having no offer id token
							// rather than aborting the purchase.
							try {
								JSONObject originalJsonObject = new JSONObject(originalJson);
								offerIdToken = originalJsonObject.optString("offer_id_token");
							} catch (JSONException exception) {
								offerIdToken = "";
							}

							String offerId = details.b.optString("offer_id");
							int offerType = details.b.optInt("offer_type");
							String serializedDocid = details.b.optString("serializedDocid");
							offerIdTokens.add(offerIdToken);
							hasOfferIdTokenList |= !TextUtils.isEmpty(offerIdToken);
							offerIds.add(offerId);
							hasOfferIdList |= !TextUtils.isEmpty(offerId);
							offerTypes.add(offerType);
							hasOfferTypeList |= offerType != 0;
							hasSerializedDocidList |= !TextUtils.isEmpty(serializedDocid);
							serializedDocids.add(serializedDocid);
						}

						if (!skuDetailsTokens.isEmpty()) {
							extrasBundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
						}

						// Offer id tokens need billingClientImpl.m; without it the flow stops with
						// j_2.h before anything is sent.
						if (hasOfferIdTokenList) {
							if (!billingClientImpl.m) {
								result = j_2.h;
								break;
							}

							extrasBundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
						}

						if (hasOfferIdList) {
							extrasBundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
						}

						if (hasOfferTypeList) {
							extrasBundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
						}

						if (hasSerializedDocidList) {
							extrasBundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
						}

						boolean isPackageNameSet = !TextUtils.isEmpty(firstSkuDetails.c());
						if (isPackageNameSet) {
							extrasBundle.putString("skuPackageName", firstSkuDetails.c());
						}

						if (!TextUtils.isEmpty(null)) {
							extrasBundle.putString("accountName", null);
						}

						// The first product travels as the main item; any others go in
						// additionalSkus and additionalSkuTypes in list order, starting at index
						// 1.
						if (skusList.size() > 1) {
							ArrayList<String> skusToUpdateList = new ArrayList<>(skusList.size() - 1);
							ArrayList<String> oldSkuTypeList = new ArrayList<>(skusList.size() - 1);

							for (int index = 1; index < skusList.size(); ++index) {
								skusToUpdateList.add(((SkuDetails) skusList.get(index)).a());
								oldSkuTypeList.add(((SkuDetails) skusList.get(index)).b());
							}

							extrasBundle.putStringArrayList("additionalSkus", skusToUpdateList);
							extrasBundle.putStringArrayList("additionalSkuTypes", oldSkuTypeList);
						}

						// The proxy package is copied from the calling activity's intent; if that
						// package is not installed, its version is recorded as "package not found"
						// instead of failing.
						if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
							String proxyPackageName = activity.getIntent().getStringExtra("PROXY_PACKAGE");
							extrasBundle.putString("proxyPackage", proxyPackageName);

							try {
								String packageVersion = billingClientImpl.e.getPackageManager().getPackageInfo(proxyPackageName, 0).versionName;
								extrasBundle.putString("proxyPackageVersion", packageVersion);
							} catch (PackageManager.NameNotFoundException exception) {
								extrasBundle.putString("proxyPackageVersion", "package not found");
							}
						}

						// The highest applicable API version wins: 15 when supported and a package
						// name is set, then 9, then 7, else 6.
						int apiVersion = 6;
						if (billingClientImpl.n && isPackageNameSet) {
							apiVersion = 15;
						} else if (isPrepaidPlansType) {
							apiVersion = 9;
						} else if (billingFlowParams.g) {
							apiVersion = 7;
						}

						callable = new q_2(billingClientImpl, apiVersion, firstSkuDetails, skuType, billingFlowParams, extrasBundle);
					} else {
						callable = new k1.n_2(billingClientImpl, firstSkuDetails, skuType);
					}

					// The same 5000 ms limit is used for both scheduling and waiting; a timeout or
					// cancellation maps to j_2.m, any other exception to j_2.l.
					Future purchaseFuture = billingClientImpl.f(callable, 5000L, null, billingClientImpl.c);

					try {
						Bundle responseBundle = (Bundle) purchaseFuture.get(5000L, TimeUnit.MILLISECONDS);
						int responseCode = l1.a_2.a(responseBundle, "BillingClient");
						l1.a_2.d(responseBundle, "BillingClient");
						// A non-zero response code from the service is reported as-is in a new
						// result rather than mapped to a fixed constant.
						if (responseCode != 0) {
							l1.a_2.f("BillingClient", (new StringBuilder(52)).append("Unable to buy item, Error response code: ").append(responseCode).toString());
							result = new k1.d_2();
							result.a = responseCode;
							break;
						}

						// The pending buy intent is handed to ProxyBillingActivity, which launches
						// it from the current activity.
						Intent intent = new Intent(activity, ProxyBillingActivity.class);
						PendingIntent pendingIntent = responseBundle.getParcelable("BUY_INTENT");
						intent.putExtra("BUY_INTENT", pendingIntent);
						activity.startActivity(intent);
					} catch (CancellationException | TimeoutException exception) {
						l1.a_2.f("BillingClient", (new StringBuilder(68 + String.valueOf(skusDescription).length())).append("Time out while launching billing flow: ; for sku: ").append(skusDescription).append("; try to reconnect").toString());
						result = j_2.m;
						break;
					} catch (Exception exception) {
						l1.a_2.f("BillingClient", (new StringBuilder(69 + String.valueOf(skusDescription).length())).append("Exception while launching billing flow: ; for sku: ").append(skusDescription).append("; try to reconnect").toString());
						result = j_2.l;
						break;
					}

					return;
				} while (false);

				billingClientImpl.d(result);
				return;
			}
		}
	}

}
