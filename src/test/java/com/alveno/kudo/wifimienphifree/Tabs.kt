/*
 * Test helpers that build the tab activity and click a tab view. They drain the main looper so the
 * fragment transaction commits, then return the fragment in the container.
 */
package com.alveno.kudo.wifimienphifree

import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import com.alveno.kudo.wifimienphifree.activities.BottomTabsActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app's launcher activity and picks the given tab, as a user does. */
fun startTab(tabId: Int): BottomTabsActivity {
    val activity = Robolectric.buildActivity(BottomTabsActivity::class.java).setup().get()
    activity.pick(tabId)
    return activity
}

fun BottomTabsActivity.pick(tabId: Int) {
    findViewById<View>(tabId).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Throws if the container holds no fragment.
 */
fun BottomTabsActivity.shownFragment(): Fragment = supportFragmentManager.findFragmentById(R.id.container)!!
