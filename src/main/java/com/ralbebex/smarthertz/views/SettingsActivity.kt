/*
 * Shows the preference screen from R.xml.preferences as the activity's whole content, through a
 * nested PreferenceFragmentCompat.
 */
package com.ralbebex.smarthertz.views

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.ralbebex.smarthertz.R

/**
 * The settings the service and the rate sheet read, kept in the default preferences.
 */
class SettingsActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing one, and a second add would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // When rootKey is given, opens that sub-screen of the XML instead of its root.
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }
    }
}
