// Stand-in for the Play Store's billing service, which is absent here. A Binder speaking the
// in-app billing protocol that com.android.billingclient:billing:4.0.0 uses; the start and the
// tests register it with Robolectric for the billing intent. It is a store that takes no payment
// here: it knows three products with prices, holds no purchase and answers a buy request with
// "billing unavailable". Only a test's own call to addPurchase adds a purchase.
package playstore;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingServiceStandIn extends Binder {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;

    private final Context context;
    /** Product id to price in micros of euro. */
    private final Map<String, Long> prices = new LinkedHashMap<>();
    /** Purchase token to purchase JSON. */
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
        prices.put("unlock_1", 990_000L);
        prices.put("unlock_2", 1_990_000L);
        prices.put("unlock_3", 4_990_000L);
    }

    /** A test's own call: the user bought the product; the app is told as the store tells it. */
    public synchronized void addPurchase(String productId) throws JSONException {
        String token = "token-" + productId + "-" + purchases.size();
        JSONObject purchase = new JSONObject()
                .put("orderId", "order-" + purchases.size())
                .put("packageName", context.getPackageName())
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("quantity", 1)
                .put("acknowledged", false);
        purchases.put(token, purchase);
        Intent intent = new Intent(PURCHASES_UPDATED).setPackage(context.getPackageName());
        intent.putExtra("RESPONSE_CODE", OK);
        intent.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", list(purchase.toString()));
        intent.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", list(""));
        context.sendBroadcast(intent);
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws android.os.RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // api version
        data.readString(); // package name
        switch (code) {
            // Billing support is answered OK for every type and version, whereas the Play Store
            // can report a type or version as unsupported.
            case 1: // isBillingSupported(version, package, type)
            case 10: // isBillingSupportedExtraParams
                reply.writeNoException();
                reply.writeInt(OK);
                return true;
            case 2: // getSkuDetails(version, package, type, {ITEM_ID_LIST})
            case 901: // getSkuDetailsExtraParams
                writeBundle(reply, skuDetails(data.readString(), readBundle(data)));
                return true;
            case 4: // getPurchases(version, package, type, continuationToken)
            case 9:
            case 11: // getPurchasesExtraParams
                writeBundle(reply, purchases(data.readString()));
                return true;
            case 3: // getBuyIntent
            case 8: // getBuyIntentExtraParams
                Bundle refused = response(BILLING_UNAVAILABLE);
                refused.putString("DEBUG_MESSAGE", "This store takes no payment");
                writeBundle(reply, refused);
                return true;
            case 902: // acknowledgePurchaseExtraParams(version, package, token, {..})
                JSONObject purchase = purchases.get(data.readString());
                if (purchase == null) {
                    writeBundle(reply, response(ITEM_UNAVAILABLE));
                } else {
                    put(purchase, "acknowledged", true);
                    writeBundle(reply, response(OK));
                }
                return true;
            default:
                writeBundle(reply, response(BILLING_UNAVAILABLE));
                return true;
        }
    }

    private Bundle skuDetails(String type, Bundle query) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = query == null ? null : query.getStringArrayList("ITEM_ID_LIST");
        if ("inapp".equals(type) && ids != null) {
            for (String id : ids) {
                Long micros = prices.get(id);
                if (micros == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                put(json, "productId", id);
                put(json, "type", "inapp");
                // The price is always formatted as euro in the ROOT locale, while the Play Store
                // formats it in the user's own currency and locale.
                put(json, "price", String.format(java.util.Locale.ROOT, "€%.2f", micros / 1e6));
                put(json, "price_amount_micros", micros);
                put(json, "price_currency_code", "EUR");
                put(json, "title", id);
                put(json, "description", id);
                put(json, "skuDetailsToken", "details-" + id);
                details.add(json.toString());
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private Bundle purchases(String type) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (JSONObject purchase : purchases.values()) {
                items.add(purchase.optString("productId"));
                data.add(purchase.toString());
                // Each purchase is sent with an empty signature, whereas the Play Store signs each
                // purchase's data.
                signatures.add("");
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static ArrayList<String> list(String value) {
        ArrayList<String> list = new ArrayList<>();
        list.add(value);
        return list;
    }
}
