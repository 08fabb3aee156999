/*
 * Robolectric test that the app's launcher is the tab activity. It checks that the activity opens
 * on Tab1Fragment and requests fine and coarse location, and that each bottom tab then swaps in
 * its own fragment, ending back at tab1.
 */
package com.alveno.kudo.wifimienphifree

import android.Manifest
import android.support.v4.app.FragmentActivity
import com.alveno.kudo.wifimienphifree.activities.BottomTabsActivity
import com.alveno.kudo.wifimienphifree.fragments.AboutFragment
import com.alveno.kudo.wifimienphifree.fragments.ListFragment
import com.alveno.kudo.wifimienphifree.fragments.Tab1Fragment
import com.alveno.kudo.wifimienphifree.fragments.Tab2Fragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomTabsActivityTest {

    @Test
    fun launcherShowsTab1AndEachTabShowsItsFragment() {
        val context = RuntimeEnvironment.getApplication()
        // The launcher is resolved from the manifest rather than by naming the class, so the test
        // fails if another activity becomes the launch target.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get() as BottomTabsActivity

        assertTrue(activity.shownFragment() is Tab1Fragment)
        // Robolectric records permission requests instead of showing a dialog. The last request
        // must list both permissions in this order.
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                shadowOf(activity).lastRequestedPermission.requestedPermissions)
        activity.pick(R.id.tab2)
        assertTrue(activity.shownFragment() is Tab2Fragment)
        activity.pick(R.id.tab3)
        assertTrue(activity.shownFragment() is ListFragment)
        activity.pick(R.id.tab4)
        assertTrue(activity.shownFragment() is AboutFragment)
        activity.pick(R.id.tab1)
        assertTrue(activity.shownFragment() is Tab1Fragment)
    }
}
