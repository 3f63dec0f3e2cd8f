/*
 * Connects to the Play Billing client, loads product details and owned in-app purchases, and
 * exposes them through LiveData along with a bought flag. Construction starts the connection. Once
 * setup succeeds, a normal instance queries products and purchases, while an instance given a
 * failure callback only checks for existing purchases. New purchases arrive through the update
 * listener, are posted to the purchase list and acknowledged. Query results pass through onQuery,
 * which runs the success or retry callback on a fresh thread.
 */
package com.ralbebex.smarthertz.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode as BillingResponse
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlin.concurrent.thread

/**
 * retryDelay is in milliseconds and is used by Handler.postDelayed and Thread.sleep. A non-null
 * onLicenseFailed puts the instance into license-check mode after setup.
 */
class PurchaseComponent private constructor(
    private val applicationContext: Context,
    private val retryDelay: Long = 2000,
    private val retryLimit: Int = 5,
    private val onLicenseFailed: (() -> Unit)? = null
){

    companion object {
        private const val TAG = "PURCHASE_COMPONENT"

        private var instance: PurchaseComponent? = null

        @JvmStatic
        fun getInstance(applicationContext: Context): PurchaseComponent {
            // Locking on the class stops two threads from both creating an instance. The context
            // from the first call is kept, and contexts passed in later calls are ignored.
            synchronized(PurchaseComponent::class) {
                if (instance == null)
                    instance =
                        PurchaseComponent(applicationContext = applicationContext)
            }
            return instance!!
        }

        fun checkLicense(
            applicationContext: Context,
            retryDelay: Long,
            retryAmount: Int,
            onFailed: () -> Unit,
        ) {
            Log.i(TAG, "Checking license")
            // The instance is not stored anywhere. It starts its own connection in init and
            // reports only through onFailed, separately from the shared instance.
            PurchaseComponent(
                applicationContext = applicationContext,
                retryDelay = retryDelay,
                retryLimit = retryAmount,
                onLicenseFailed = onFailed
            )
        }

//         Adds SKUs here
        private val skuList =
            listOf("unlock_1", "unlock_2", "unlock_3")
    }

    /**
     * Values are set with postValue because onQuery delivers results on a background thread, where
     * setValue is not allowed.
     */
    var productsList = MutableLiveData<List<SkuDetails>>()
    var purchasesList = MutableLiveData<List<Purchase>?>()
    /**
     * Set to true only by a purchased update from the listener, never by queryPurchases, and never
     * reset to false in this class.
     */
    var itemBought = MutableLiveData(false)


    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult!!.responseCode == BillingResponse.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingResponse.USER_CANCELED) {
                // User cancelled the purchase, nothing to report
            } else {
                // Reached for any other response code, and also for OK with a null purchase list.
                Toast.makeText(
                    applicationContext,
                    "Error processing purchase, try again",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    /**
     * Declared after the listener and before init because properties initialise in order: the
     * listener must exist when the builder takes it, and startConnection needs this client.
     */
    private var billingClient: BillingClient? = BillingClient.newBuilder(applicationContext)
        .setListener(purchasesUpdatedListener).enablePendingPurchases().build()

    init {
        startConnection()
    }

    private fun handlePurchase(purchase: Purchase) {
        // Pending and other states are ignored. Only a PURCHASED purchase marks itemBought and,
        // when unacknowledged, is appended to a copy of the current list and acknowledged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            itemBought.postValue(true)
            if (!purchase.isAcknowledged) {
                val pList = purchasesList.value?.toMutableList() ?: mutableListOf()
                pList.add(purchase)
                purchasesList.postValue(pList)
                acknowledgePurchase(purchase)

            }
        }
    }

    internal fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        // A failed acknowledgement that onQuery judges retryable calls this method again with the
        // same token.
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build()) {
            onQuery(
                billingResult = it,
                onSuccess = {},
                onFail = {
                    acknowledgePurchase(purchase)
                }
            )
        }
    }

    private fun startConnection() {
        billingClient?.startConnection(object :
            BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponse.OK) {
                    Log.i(TAG, "PURCHASE COMPONENT READY")
                    // A license instance skips loading products and purchases and only runs
                    // checkLicense.
                    if (onLicenseFailed == null) {
                        querySkuDetails()
                        queryPurchases()
                    } else {
                        checkLicense()
                    }
                } else {
                    Log.i(TAG, "Billing start failed, retrying later")
                    // Setup failures retry without limit, each after retryDelay on the main
                    // thread; retryLimit does not apply here.
                    Handler(Looper.getMainLooper()).postDelayed({
                        startConnection()
                    }, retryDelay)
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing client disconnected")
                // A dropped connection reconnects the same way, with no limit on attempts.
                Handler(Looper.getMainLooper()).postDelayed({
                    startConnection()
                }, retryDelay)
            }
        })
    }

    private fun onQuery(
        billingResult: BillingResult,
        onSuccess: () -> Unit,
        onFail: () -> Unit,
        retries: Int = 0
    ) {
        // Starts a new thread for each result, so onSuccess and onFail run off the caller's
        // thread.
        thread(true) {
            if (billingResult.responseCode == BillingResponse.OK) {
                onSuccess()
            } else {
                // && binds tighter than ||, so retries and retryLimit gate only ERROR, and the
                // three service codes always retry. With retryLimit 5 and retries 5, ERROR stops
                // while SERVICE_TIMEOUT still retries.
                val shouldRetry =
                    retries < retryLimit && billingResult.responseCode == BillingResponse.ERROR ||
                            billingResult.responseCode == BillingResponse.SERVICE_DISCONNECTED ||
                            billingResult.responseCode == BillingResponse.SERVICE_TIMEOUT ||
                            billingResult.responseCode == BillingResponse.SERVICE_UNAVAILABLE
                Log.w(TAG, "Query failed with response code ${billingResult.responseCode}")
                // onFail runs before the sleep, so the retried request is issued at once and the
                // sleep only holds this thread for retryDelay. Codes outside the retry set are
                // only logged.
                if (shouldRetry) {
                    onFail()
                    Thread.sleep(retryDelay)
                }
            }
        }
    }

    fun queryPurchases(
        customListener: PurchasesResponseListener? = null,
        retries: Int = 0
    ) {
        // Without a custom listener, success posts the whole purchase list, replacing entries
        // added by handlePurchase. A license instance reports through onLicenseFailed instead.
        val listener = customListener ?: PurchasesResponseListener { billingResult, purchasesListQuery ->
            onQuery(
                billingResult = billingResult,
                onSuccess = {
                    if (onLicenseFailed == null) {
                        purchasesList.postValue(
                            purchasesListQuery
                        )
                    } else {
                        onLicenseFailed.invoke()
                    }
                },
                onFail = {
                    queryPurchases(null,retries +1)
                }
            )
        }
        // Only in-app products are queried, not subscriptions.
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener)
    }

    internal fun querySkuDetails(retries: Int = 0) {
        val params =
            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            onQuery(
                billingResult = billingResult,
                onSuccess = {
                    productsList.postValue(
                        skuDetailsList
                    )
                }, onFail = {
                    querySkuDetails(retries + 1)
                },
            )
        }
    }

    /**
     * Returns null when there is no client. The purchase outcome arrives later through
     * purchasesUpdatedListener, not in this result.
     */
    fun launchBillingFlow(sku: SkuDetails, activity: Activity): BillingResult? {
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
        return billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    private fun checkLicense(retries: Int = 0) {
        if (retries == 0 && !purchasesList.isNullOrEmpty()) return
        // This custom listener bypasses onQuery, so its retries follow checkLicense's own counter
        // and delay.
        queryPurchases(customListener = PurchasesResponseListener { billingResult, purchasesListQuery ->
            Log.i(TAG, "Check license response code ${billingResult.responseCode}")
            // An OK result that contains purchases does nothing, which leaves the license accepted
            // and the connection open.
            if (billingResult.responseCode == BillingResponse.OK && purchasesListQuery.isEmpty()) {
                Log.i(TAG, "Non purchases made")
                billingClient?.endConnection()
                // Reached only through the setup branch, which calls checkLicense when
                // onLicenseFailed is set.
                onLicenseFailed!!.invoke()
            } else if (billingResult.responseCode != BillingResponse.OK) {
                Log.i(
                    TAG,
                    "Check license failed, retry ${retries + 1}, error code ${billingResult.responseCode}"
                )
                // With retryLimit 5, attempts at retries 0 to 5 reschedule, and the failure at
                // retries 6 gives up, so failure is reported after seven failed responses.
                if (retries > retryLimit) {
                    billingClient?.endConnection()
                    onLicenseFailed!!.invoke()
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        checkLicense(retries = retries + 1)
                    }, retryDelay)

                }
            }
        })
    }
}
