/*
 * Runs the first-run tutorial in a ViewPager unless the saved flag says it is done. In that case
 * it starts PermissionsActivity and closes itself before any view is built. The pages report their
 * checkbox through a callback that sets accepted and enables Next. Each page change enables Next
 * before the last page and leaves it up to accepted on the last one.
 */
package com.ralbebex.smarthertz.views

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.listeners.DispatchingClickListener
import com.ralbebex.smarthertz.R
import com.ralbebex.smarthertz.adapters.TutorialPagerAdapter
import com.ralbebex.smarthertz.models.TutorialPage

/**
 * The first-run tutorial; once it is done the app goes straight on to the permissions screen.
 */
class TutorialActivity : AppCompatActivity() {
    private var accepted = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = getSharedPreferences(getString(R.string.device_preferences), MODE_PRIVATE)
        // finish removes this screen from the back stack, and return stops the tutorial views from
        // being set up.
        if (settings.getBoolean(getString(R.string.tutorial_done_key), false)) {
            startActivity(Intent(this, PermissionsActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_tutorial)

        val pages = TutorialPage.getPages(this)
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        val nextButton: Button = findViewById(R.id.nextButton)
        // getIdentifier returns 0 when the system has no such dimension, so the height passed to
        // the pages falls back to 0.
        val statusBarHeightId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarHeightId > 0) resources.getDimensionPixelSize(statusBarHeightId) else 0

        // The first callback takes the checkbox state. The second runs finishAffinity, which
        // closes this activity and those below it in the task.
        viewPager.adapter = TutorialPagerAdapter(pages, statusBarHeight, { isChecked ->
            accepted = isChecked
            nextButton.isEnabled = isChecked
        }, { finishAffinity() })
        // The last page keeps Next off until its checkbox is checked
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With four pages, positions 0 to 2 always enable Next, and position 3 enables it
                // only once accepted is true.
                nextButton.isEnabled = position < pages.size - 1 || accepted
            }
        })
        nextButton.setOnClickListener(DispatchingClickListener(viewPager, pages, this))
    }
}
