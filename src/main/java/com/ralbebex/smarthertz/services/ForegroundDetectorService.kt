/*
 * Watches window-state changes as an accessibility service and, when an installed app's activity
 * comes to the front, sends that app's stored refresh rate to RefreshSwitcher. onCreate loads the
 * preference files, the set of installed package names and the launcher package, registers a
 * preference listener, and starts the battery and screen receivers. Those receivers, together with
 * tile mode, set shared flags (batteryLow, active, tileMode) that make onAccessibilityEvent skip
 * events. onServiceConnected runs a license check; when the trial has expired, the callback posts
 * a notification and the service disables itself. onDestroy undoes the registrations made in
 * onCreate.
 */
package com.ralbebex.smarthertz.services

import android.accessibilityservice.AccessibilityService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.views.TabActivity
import com.ralbebex.smarthertz.util.display.RefreshSwitcher
import com.ralbebex.smarthertz.util.ApplicationsLoader
import app.billing.isTrialExpired
import com.ralbebex.smarthertz.util.PurchaseComponent
import listeners.PreferenceListener
import receivers.ActionReceiver
import java.util.HashSet

class ForegroundDetectorService : AccessibilityService() {

	val logTag = "FOREGROUND_SERVICE"
	/**
	 * Window changes from this package are skipped in onAccessibilityEvent.
	 */
	val playStorePackage = "com.android.vending"

	/**
	 * One hour: 60 × 60 × 1000 = 3,600,000 ms. This and licenseRetries are passed to
	 * PurchaseComponent.checkLicense.
	 */
	val licenseCheckIntervalMillis: Long = 3600000
	val licenseRetries = 5

	lateinit var launcherPackageName: String
	/**
	 * Package names of installed applications. Only events from these packages are acted on.
	 */
	lateinit var applicationHashes: HashSet<String>

	lateinit var userPreferences: SharedPreferences
	lateinit var categoriesPreferences: SharedPreferences
	lateinit var refreshRateSwitcher: RefreshSwitcher

	lateinit var defaultPreferences: SharedPreferences
	lateinit var onConfigurationChangeListener: SharedPreferences.OnSharedPreferenceChangeListener

	var batteryReceiver: ActionReceiver? = null
	var screenReceiver: ActionReceiver? = null
	var currentBatteryLevel = 100
	var batteryThreshold = 0

	/**
	 * batteryLow is set by updateBatteryLevel and active by the screen receiver. Either flag stops
	 * onAccessibilityEvent from switching rates.
	 */
	var batteryLow = false
	var active = true

	/**
	 * True when the stored tile mode int is non-zero. It is read once in onCreate.
	 */
	var tileMode = false

	override fun onInterrupt() {
		Log.i(logTag, "On interrupt fired")
	}

	override fun onServiceConnected() {
		super.onServiceConnected()
		Log.i(logTag, "Service connected")
		Log.i("PURCHASE_COMPONENT", "Checking license")
		PurchaseComponent.checkLicense(
			applicationContext,
			licenseCheckIntervalMillis,
			licenseRetries
		) {
			// The callback uses refreshRateSwitcher, which onCreate has already set up because
			// onCreate runs before onServiceConnected.
			if (isTrialExpired()) {
				Log.i(logTag, "TRIAL ENDED")
				val intent = Intent(applicationContext, TabActivity::class.java)
				val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
				val notification = NotificationCompat.Builder(
					applicationContext,
					resources.getString(R.string.channel_id)
				)
					.setSmallIcon(R.drawable.ic_notification)
					.setColor(ContextCompat.getColor(applicationContext, R.color.notification_icon))
					.setContentTitle(resources.getString(R.string.expired_title))
					.setContentText(resources.getString(R.string.expired_description))
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.build()
				val notificationManager =
					getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
				// Uses the channel id that MainApplication registered at startup.
				notificationManager.notify(10, notification)
				refreshRateSwitcher.changeRefreshRate(0)
				disableSelf()
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		Log.i(logTag, "I'm alive and well")

		userPreferences = getSharedPreferences(
			resources.getString(R.string.user_preferences),
			Context.MODE_PRIVATE
		)
		categoriesPreferences = getSharedPreferences(
			resources.getString(R.string.categories_preferences),
			Context.MODE_PRIVATE
		)

		// Any exception from the launcher lookup becomes null, and null becomes an empty package
		// name.
		val launcherPackage = runCatching { ApplicationsLoader.getLauncherPackageName(this) }.getOrNull()
		launcherPackageName = if (launcherPackage == null) "" else launcherPackage
		// A snapshot taken at creation, so apps installed later are not in the set while this
		// instance lives.
		applicationHashes = ApplicationsLoader.getInstalledApplications(this).map { it.packageName }.toHashSet()

		refreshRateSwitcher = RefreshSwitcher(this)
		defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
		onConfigurationChangeListener = PreferenceListener(this)
		defaultPreferences.registerOnSharedPreferenceChangeListener(onConfigurationChangeListener)
		tileMode = defaultPreferences.getInt(getString(R.string.tile_mode_key), 0) != 0

		Log.i(logTag, "Initializing receivers")
		// Both receivers read defaultPreferences, so they must start after it is assigned.
		startBatteryMonitoring()
		startScreenMonitoring()
	}

	override fun onAccessibilityEvent(event: AccessibilityEvent) {

		// Only TYPE_WINDOW_STATE_CHANGED events with both a package and a class name get past this
		// check, and only while no gating flag is set.
		if (tileMode || batteryLow || !active ||
			event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED ||
			event.packageName == null || event.className == null ||
			event.packageName == playStorePackage) return

		if (applicationHashes.contains(event.packageName)) {
			// Ignore the launcher's recents screen
			if (event.packageName == launcherPackageName &&
				event.className.toString().lowercase().contains(Regex("recent|scrollview"))
			) return
			val componentName = ComponentName(
				event.packageName.toString(),
				event.className.toString()
			)
			var activityInfo: ActivityInfo? = null
			// Class names that are not activities of that package throw NameNotFoundException
			// here, so activityInfo stays null and the rate is left unchanged.
			try {
				activityInfo = packageManager.getActivityInfo(componentName, 0)
			} catch (e: PackageManager.NameNotFoundException) {
			}
			activityInfo?.let {
				// A per-package value takes priority. Otherwise the value stored for the app's
				// category, keyed by the category number as a string (an uncategorised app uses
				// "-1"), is used. If neither is stored, the rate is 0.
				val refreshRate = userPreferences.getInt(
					activityInfo.packageName,
					categoriesPreferences.getInt(activityInfo.applicationInfo.category.toString(), 0)
				)
				refreshRateSwitcher.changeRefreshRate(refreshRate)
			}
		}
	}

	override fun onDestroy() {
		Log.w(logTag, "I'm being killed")
		// Only receivers that are currently registered are unregistered.
		screenReceiver?.let { unregisterReceiver(it) }
		batteryReceiver?.let { unregisterReceiver(it) }
		defaultPreferences.unregisterOnSharedPreferenceChangeListener(onConfigurationChangeListener)
		super.onDestroy()
	}

	/**
	 * Can be called again: it clears batteryLow and removes any earlier receiver before
	 * registering a new one from the current preferences.
	 */
	fun startBatteryMonitoring() {
		batteryLow = false
		val enabled = defaultPreferences.getBoolean(getString(R.string.battery_enabled_key), false)
		batteryReceiver?.let {
			unregisterReceiver(batteryReceiver)
			batteryReceiver = null
		}
		if (enabled) {
			batteryReceiver = ActionReceiver(::updateBatteryLevel, 0)
			// The threshold is kept as a string preference and parsed to an int here.
			batteryThreshold = defaultPreferences.getString(
				getString(R.string.battery_level_key),
				"0"
			)!!.toInt()
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the last battery state is available
			// as soon as the receiver is registered.
			registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
			Log.i(logTag, "BATTERY RECEIVER DONE")
		}
	}

	fun updateBatteryLevel(level: Int) {
		currentBatteryLevel = level
		// With a threshold of 15, level 15 sets batteryLow and drops to the lowest rate. Level 16
		// clears batteryLow, but the rate changes again only on the next window event.
		batteryLow = currentBatteryLevel <= batteryThreshold
		if (batteryLow)
			refreshRateSwitcher.changeRefreshRateToLowest()
	}

	/**
	 * Like startBatteryMonitoring, this resets its flag and replaces any earlier receiver, so it
	 * can be called again.
	 */
	fun startScreenMonitoring() {
		active = true
		val lockscreenEnabled = defaultPreferences.getBoolean(
			getString(R.string.lockscreen_enabled_key),
			false
		)
		val onlyAmbient = defaultPreferences.getBoolean(
			getString(R.string.only_ambient_key),
			false
		)
		screenReceiver?.let {
			unregisterReceiver(screenReceiver)
			screenReceiver = null
		}
		if (lockscreenEnabled) {
			screenReceiver = ActionReceiver({ screenOn: Boolean ->
				if (tileMode || batteryLow)
					return@ActionReceiver
				active = screenOn
				if (active) refreshRateSwitcher.changeRefreshRateToAuto()
				else refreshRateSwitcher.changeRefreshRateToLowest()
			}, 1)
			val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
			// With onlyAmbient, the screen turning on counts as active; otherwise only the user
			// unlocking the device does.
			intentFilter.addAction(if (onlyAmbient) Intent.ACTION_SCREEN_ON else Intent.ACTION_USER_PRESENT)
			registerReceiver(screenReceiver, intentFilter)
		}
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		if (intent != null) {
			// The extra name matches DISABLE_KEY.
			val disable = intent.getBooleanExtra("disable_foreground_detector_service", false)
			if (disable) {
				Log.i(logTag, "Disabling received, killing service...")
				disableSelf()
			}
		}
		return START_STICKY
	}

	companion object {
		const val DISABLE_KEY = "disable_foreground_detector_service"
	}
}
