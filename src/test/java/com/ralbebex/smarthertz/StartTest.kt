package com.ralbebex.smarthertz

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.ralbebex.smarthertz.views.TutorialActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsTheTutorial() {
        Host.device()
        val launch = Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        assertEquals(TutorialActivity::class.java, activity.javaClass)
    }
}
