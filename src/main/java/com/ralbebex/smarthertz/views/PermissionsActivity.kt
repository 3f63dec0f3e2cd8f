/*
 * Guides the user through granting the access the app needs, then leaves for TabActivity once
 * canModifySettings reports true. The ROM version and the Samsung check are read once at
 * construction. Together with root access and the target SDK, they decide in onCreate which
 * permission rows appear. Each row is a RateItemBinding whose button gets a
 * PermissionClickListener with a numeric code from 0 to 6, or an AutoLaunchClickListener for the
 * first resolvable auto-start intent. checkPermissionsAndProceed runs at the end of onCreate and
 * again on every resume, posting a PermissionRunnable for each step already satisfied, while
 * tabLaunched keeps TabActivity from being started twice.
 */
package com.ralbebex.smarthertz.views

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.ralbebex.smarthertz.R
import app.binding.DetailBinding
import app.binding.RateItemBinding
import com.ralbebex.smarthertz.util.AccessibilityManager
import com.ralbebex.smarthertz.util.PurchaseComponent
import app.billing.getRomVersion
import app.billing.isSamsung
import app.billing.canModifySettings
import app.billing.hasWriteSecureSettings
import com.ralbebex.smarthertz.app.billing.LaunchIntents
import com.ralbebex.smarthertz.app.billing.PermissionUtils
import com.ralbebex.smarthertz.util.display.DisplayHelper
import com.ralbebex.smarthertz.app.listeners.AutoLaunchClickListener
import com.ralbebex.smarthertz.app.listeners.PermissionClickListener
import com.ralbebex.smarthertz.app.listeners.PermissionRunnable

class PermissionsActivity : AppCompatActivity() {
    lateinit var binding: DetailBinding

    val isOemSpecificOs: Boolean
    val osVersionCode: Int?
    val isSamsungDevice: Boolean
    /**
     * Set once TabActivity has been started, so that later calls to checkPermissionsAndProceed,
     * such as the one from the onResume that follows onCreate, do not start it again.
     */
    var tabLaunched = false

    init {
        // The init block runs during construction, before onCreate, so these three values stay
        // fixed for the activity's lifetime.
        val osVersion = getRomVersion()
        // True only when getRomVersion returns 11; a null result counts as false.
        isOemSpecificOs = osVersion != null &&
                osVersion == 11
        // The same getRomVersion result is kept here and compared with 12 further down.
        osVersionCode = getRomVersion()
        isSamsungDevice = isSamsung()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bindingRoot =
            layoutInflater.inflate(R.layout.activity_permissions, null, false) as ScrollView

        // A missing view is a fatal layout error, reported by its resource name
        fun <T : View> requireView(id: Int): T =
            bindingRoot.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + bindingRoot.resources.getResourceName(id)
                )

        // All permission rows use the same item layout, so each binding exposes the same
        // container, name, image and descriptionAfter views.
        val accessibility = RateItemBinding.bind(requireView<View>(R.id.accessibility))
        val adb = RateItemBinding.bind(requireView<View>(R.id.adb))
        val autoLaunch = RateItemBinding.bind(requireView<View>(R.id.autoLaunch))
        val batteryOptimization = RateItemBinding.bind(requireView<View>(R.id.batteryOptimization))
        val buyApp = RateItemBinding.bind(requireView<View>(R.id.buyApp))
        val scrollMain = bindingRoot
        val downloadButton: MaterialButton = requireView(R.id.downloadButton)
        val innerContainer: LinearLayout = requireView(R.id.innerContainer)
        val notSupportedContainer: LinearLayout = requireView(R.id.not_supported_container)
        val permissionsMessage: TextView = requireView(R.id.permissions_message)
        val rootPermissions = RateItemBinding.bind(requireView<View>(R.id.rootPermissions))
        val writeSettings = RateItemBinding.bind(requireView<View>(R.id.writeSettings))
        binding = DetailBinding(
            scrollMain,
            accessibility,
            adb,
            autoLaunch,
            batteryOptimization,
            buyApp,
            scrollMain,
            downloadButton,
            innerContainer,
            notSupportedContainer,
            permissionsMessage,
            rootPermissions,
            writeSettings
        )
        setContentView(binding.scrollMain)
        // The status and navigation bar heights are looked up by name among the platform's own
        // dimension resources.
        val statusBarHeightId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
        val navBarHeightId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // An id of 0 means no such resource exists, so no bottom padding is added.
        val navBarHeight = if (navBarHeightId > 0) resources.getDimensionPixelSize(navBarHeightId)
        else 0
        // The top padding keeps the content below the status bar, and the inner container's bottom
        // padding keeps it above the navigation bar.
        binding.scrollDetails.setPadding(0, statusBarHeight, 0, 0)
        binding.innerContainer.setPadding(0, 0, 0, navBarHeight)
        binding.downloadButton.setOnClickListener(PermissionClickListener(this, 0))
        (binding.accessibility.image as MaterialButton).text = getString(R.string.accessibility_grant_button)
        binding.accessibility.name.text = getString(R.string.accessibility_grant_description)
        binding.accessibility.image.setOnClickListener(PermissionClickListener(this, 1))
        binding.adb.name.text = getString(R.string.adb_explanation)
        binding.adb.descriptionAfter.text = getString(R.string.adb_explanation_after)
        (binding.adb.image as MaterialButton).text = getString(R.string.open_page)
        (binding.adb.image as MaterialButton).setOnClickListener(PermissionClickListener(this, 2))

        // Intents are tried in LaunchIntents order and only the first that resolves is used;
        // MATCH_DEFAULT_ONLY counts only activities accepting the DEFAULT category. For example,
        // if the first entry does not resolve and the second does, the second one is wired to the
        // button.
        val knownAutoLaunchIntents: Array<Intent> = LaunchIntents.intents
        var intentResolved: Intent? = null

        for (autoLaunchIntent in knownAutoLaunchIntents) {
            val resolveInfo = packageManager.resolveActivity(autoLaunchIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfo != null) {
                intentResolved = autoLaunchIntent
                break
            }
        }

        // When no intent resolves there is no auto-start page to open, so the row is hidden.
        if (intentResolved == null) {
            binding.autoLaunch.container.visibility = View.GONE
        } else {
            binding.autoLaunch.name.text = getString(R.string.auto_launch_description)
            (binding.autoLaunch.image as MaterialButton).text =
                getString(R.string.auto_launch_button)
            (binding.autoLaunch.image as MaterialButton).setOnClickListener(
                AutoLaunchClickListener(this, intentResolved)
            )
        }

        binding.rootPermissions.name.text = getString(R.string.root_permissions)
        binding.rootPermissions.descriptionAfter.text = getString(R.string.root_permissions_after)
        (binding.rootPermissions.image as MaterialButton).text = getString(R.string.root_confirm)

        // The buy row starts hidden; only the branch for devices with no root and a ROM version
        // other than 11 makes it visible.
        binding.buyApp.container.visibility = View.GONE
        binding.buyApp.name.text = getString(R.string.buy_explanation)
        binding.buyApp.descriptionAfter.text = getString(R.string.buy_explanation2)
        (binding.buyApp.image as MaterialButton).text = getString(R.string.free_trial_buy)
        binding.buyApp.image.setOnClickListener(PermissionClickListener(this, 3))

        (binding.batteryOptimization.image as MaterialButton).text = getString(R.string.battery_optimization_button)
        binding.batteryOptimization.name.text = getString(R.string.battery_optimization_description)

        // Only a getRomVersion result of 12 swaps in this text; on any other result the layout's
        // own text stays.
        if (osVersionCode == 12)
            binding.batteryOptimization.descriptionAfter.text =
                getString(R.string.battery_optimization_description_after_oos)
        // The row shows only while the app is not yet exempt from battery optimizations. onResume
        // repeats this check, so the row disappears once the user grants the exemption.
        val powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
        binding.batteryOptimization.container.visibility =
            if (!powerManager.isIgnoringBatteryOptimizations(applicationContext.packageName))
                View.VISIBLE else View.GONE
        binding.batteryOptimization.image.setOnClickListener(PermissionClickListener(this, 4))

        (binding.writeSettings.image as MaterialButton).text = getString(R.string.write_settings_button)
        binding.writeSettings.name.text = getString(R.string.write_settings_description)
        binding.writeSettings.image.setOnClickListener(PermissionClickListener(this, 5))
        binding.rootPermissions.image.setOnClickListener(PermissionClickListener(this, 6))

        // Read once here to choose the rows; checkPermissionsAndProceed queries root again every
        // time it runs.
        val rootAccess = PermissionUtils.hasRootPermission(this)

        // There are three layouts: target SDK equal to LOLLIPOP_MR1; no root and a ROM version
        // other than 11, which shows the not-supported notice and the buy row; and otherwise the
        // root and ADB rows. For example, a Samsung device without root, any other target SDK and
        // a ROM version other than 11 takes the second branch.
        if (applicationInfo?.targetSdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Hidden on the version-11 ROM, or when Settings.System.canWrite already returns true.
            binding.writeSettings.container.visibility =
                if (isOemSpecificOs || Settings.System.canWrite(this)) View.GONE
                else View.VISIBLE
            binding.accessibility.container.visibility =
                if (isOemSpecificOs || isSamsungDevice) View.GONE
                else View.VISIBLE
            // In this branch the ADB row uses the opposite condition of the accessibility row, so
            // exactly one of the two is visible.
            binding.adb.container.visibility =
                if (isOemSpecificOs || isSamsungDevice) View.VISIBLE
                else View.GONE
        } else if (!rootAccess && !isOemSpecificOs) {
            binding.notSupportedContainer.visibility = View.VISIBLE
            binding.buyApp.container.visibility = View.VISIBLE
            // Billing answers asynchronously: ask for the products now, before Buy is pressed
            PurchaseComponent.getInstance(applicationContext)

        } else {

            // This branch is reached only with root or the version-11 ROM, so the root row is
            // hidden only on that ROM without root.
            binding.rootPermissions.container.visibility =
                if (rootAccess) View.VISIBLE
                else View.GONE

            binding.adb.container.visibility =
                if (isOemSpecificOs || isSamsungDevice) View.VISIBLE
                else View.GONE
            // The extra text under the root row is shown only on the version-11 ROM.
            binding.rootPermissions.descriptionAfter.visibility =
                if (isOemSpecificOs) View.VISIBLE
                else View.GONE

            if (!rootAccess && !isOemSpecificOs && !isSamsungDevice) {
                binding.permissionsMessage.visibility = View.GONE
            } else {
                binding.permissionsMessage.visibility = View.VISIBLE
            }
        }
        // Runs once at creation, so a user who already holds the needed access goes straight on to
        // TabActivity.
        checkPermissionsAndProceed()
    }

    public override fun onResume() {
        // Checked again when the user returns from a settings page, so access granted there moves
        // the flow on without further input.
        checkPermissionsAndProceed()
        val powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
        binding.batteryOptimization.container.visibility =
            if (!powerManager.isIgnoringBatteryOptimizations(applicationContext.packageName))
                View.VISIBLE else View.GONE
        super.onResume()
    }

    companion object {
        const val REQUEST_CODE_UNUSED = 0
    }

    /**
     * Posts a PermissionRunnable for each step already satisfied: 0 for root, 1 for write secure
     * settings, 2 for accessibility unless that step is skipped, and 3 for system write settings.
     * Once canModifySettings returns true, it leaves for TabActivity.
     */
    fun checkPermissionsAndProceed() {
        val rootPermissions = PermissionUtils.hasRootPermission(this)
        val accessibilityPermission = AccessibilityManager.isAccessibilitySettingsOn(this)

        if (rootPermissions) {
            // Called here from onCreate and onResume on the main thread, where runOnUiThread runs
            // the runnable at once.
            runOnUiThread(PermissionRunnable(this, 0))
        }

        if (hasWriteSecureSettings()) {
            runOnUiThread(PermissionRunnable(this, 1))
        }

        // The step counts as skipped only when accessibility is off and either the target SDK is
        // LOLLIPOP_MR1 or the ROM version is 11. For example, with accessibility off, another
        // target SDK and version 12, the step is not skipped and runnable 2 is still posted.
        val accessibilityStepSkipped =
            !accessibilityPermission && (applicationInfo?.targetSdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1 || isOemSpecificOs)

        if (!accessibilityStepSkipped) {
            runOnUiThread(PermissionRunnable(this, 2))
        }

        // Step 3 is never reported on the version-11 ROM, which matches the write-settings row
        // being hidden there.
        if (!isOemSpecificOs && Settings.System.canWrite(this)) {
            runOnUiThread(PermissionRunnable(this, 3))
        }

        if (canModifySettings()) {
            // Access is confirmed!

            if (PermissionUtils.hasRootPermission(this)) {
                // Enable accessibility service not via intent!
                AccessibilityManager.enableAccessibility(this)
            }

            // onCreate and the onResume right after it both reach this point; the flag lets only
            // the first call start TabActivity.
            if (!tabLaunched) {
                tabLaunched = true
                DisplayHelper.getInstance(this)

                val tabActivityIntent = Intent(this, TabActivity::class.java)
                // finishAffinity then closes this activity and those below it that share its
                // affinity, so backing out of TabActivity does not return to this screen.
                tabActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                this.startActivity(tabActivityIntent)

                finishAffinity()
            }
        }
    }
}
