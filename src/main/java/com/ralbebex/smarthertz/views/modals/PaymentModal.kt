/*
 * Sells in-app products in a dialog and, once it closes, either quits the app or moves on to
 * accessibility setup. When the app targets API 22 it only offers a button that opens an external
 * buy guide. Otherwise it reads products and purchases from the shared PurchaseComponent and adds
 * one price button per product. A completed purchase arrives through the itemBought LiveData,
 * which sets the local flag and dismisses, and onDismiss reads that flag to choose what happens
 * next.
 */
package com.ralbebex.smarthertz.views.modals

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.databinding.PaymentModalBinding
import com.ralbebex.smarthertz.util.AccessibilityManager
import com.ralbebex.smarthertz.util.PurchaseComponent
import app.billing.hasWriteSecureSettings
import app.billing.restartActivity
import com.ralbebex.smarthertz.util.isNullOrEmpty
import com.ralbebex.smarthertz.views.PermissionsActivity

class PaymentModal(private val forced: Boolean = false) : DialogFragment() {

    companion object {
        const val TAG: String = "PaymentModal"
        const val GUIDE_URL = "https://forum.xda-developers.com/t/app-root-noroot-smarthertz-control-your-display-refresh-rate.4383823"
    }

    /**
     * Only the purchase observer sets this; onDismiss reads it to choose between exiting and
     * enabling accessibility.
     */
    private var itemBought: Boolean = false

    override fun onDismiss(dialog: DialogInterface) {
        // Close app if the modal was forced and nothing was bought
        if (forced && !itemBought) {
            // finishAffinity finishes this activity and those below it in the task, so closing a
            // mandatory dialog without buying leaves the app.
            activity?.finishAffinity()
            Log.i(TAG, "Nothing was bought, exiting...")
        } else if (itemBought && activity != null) {
            // With WRITE_SECURE_SETTINGS granted the service is switched on directly; without it,
            // restartActivity with PermissionsActivity is called only while accessibility is still
            // off.
            val activity: FragmentActivity = requireActivity()
            if (activity.hasWriteSecureSettings())
                AccessibilityManager.enableAccessibility(activity)
            else if (!AccessibilityManager.isAccessibilitySettingsOn(activity))
                activity.restartActivity(PermissionsActivity::class)
        }
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: PaymentModalBinding =
            PaymentModalBinding.inflate(layoutInflater, container, false)

        // Only an exact target of API 22 takes this branch; every other target goes to billing.
        if (context?.applicationInfo?.targetSdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Show the buy guide instead of in-app purchases
            binding.lowSdkContainer.visibility = View.VISIBLE
            binding.highSdkContainer.visibility = View.GONE
            binding.openBuyGuideButton.setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(GUIDE_URL)
                    )
                )
            }

        } else if (activity != null) {
            val purchaseComponent = PurchaseComponent.getInstance(requireActivity().applicationContext)

            // This is an object rather than a lambda so that `this` is the observer itself and
            // removeObserver can detach it. The fragment is the lifecycle owner.
            purchaseComponent.itemBought.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // False values are ignored, including the reset posted below.
                    if (!t)
                        return

                    itemBought = t
                    purchaseComponent.itemBought.removeObserver(this)
                    // The LiveData belongs to a singleton and hands its latest value to each new
                    // observer, so posting false stops a later dialog from treating this purchase
                    // as a fresh one.
                    purchaseComponent.itemBought.postValue(false)

                    Toast.makeText(
                        context,
                        getString(R.string.purchase_thanks),
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }
            })

            // With no products there is nothing to offer, so the dialog closes and explains that
            // there is no connection.
            if (purchaseComponent.productsList.isNullOrEmpty()) {
                dismiss()
                Toast.makeText(
                    context,
                    getString(R.string.purchase_no_connection),
                    Toast.LENGTH_SHORT
                ).show()
                Log.w(TAG, "Product list is empty")
            } else purchaseComponent.productsList.value!!.forEach { product ->
                val isBought =
                    purchaseComponent.purchasesList.value!!.any { purchase -> purchase.skus.contains(product.sku) }

                val baseContext = requireActivity().baseContext
                // The button is built on a theme wrapper, so it is styled with Theme_SmartHertz.
                val contextThemeWrapper =
                    ContextThemeWrapper(baseContext, R.style.Theme_SmartHertz)
                val button = MaterialButton(contextThemeWrapper)

                if (isBought) {
                    button.isEnabled = false
                    button.paintFlags = button.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                button.text = product.price
                button.setOnClickListener {
                    // The result of the billing flow comes back through itemBought and is handled
                    // by the observer above.
                    purchaseComponent.launchBillingFlow(product, requireActivity())
                }
                binding.buttonsContainer.addView(button)
            }
        }

        return binding.root
    }
}
