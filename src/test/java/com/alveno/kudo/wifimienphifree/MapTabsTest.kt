/*
 * Robolectric tests that run each check on both map tabs through the shared BaseFragment views.
 * They cover the online start, province picks, the location button's permission, provider and fix
 * checks, and the offline notice. Network state is faked by swapping the shadow
 * ConnectivityManager's active network for null, and location goes through the shadow
 * LocationManager. Outcomes are read from the web view's last loaded URL, view visibilities and
 * the latest toast.
 */
package com.alveno.kudo.wifimienphifree

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.alveno.kudo.wifimienphifree.activities.BottomTabsActivity
import com.alveno.kudo.wifimienphifree.fragments.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Each job runs on both map tabs: Tab1Fragment and Tab2Fragment each hold their own copy of it. */
@RunWith(RobolectricTestRunner::class)
class MapTabsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Each call starts a fresh activity, so every check gets its own fragment. The cast fails if
     * the tab does not show a BaseFragment.
     */
    private fun mapTab(tabId: Int): BaseFragment = startTab(tabId).shownFragment() as BaseFragment

    private fun lastUrl(fragment: BaseFragment): String? = shadowOf(fragment.mWebView).lastLoadedUrl

    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The network active at setup is kept so that setOnline(true) can restore it after a test has
     * set it to null.
     */
    private val network = connectivity.activeNetworkInfo
    private val locationManager = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    private fun setOnline(online: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)

    /**
     * The spinner delivers the selection through the main looper, so the looper is drained before
     * the URL is read.
     */
    private fun pickProvince(fragment: BaseFragment, position: Int) {
        fragment.listProvince.setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun onlineStartLoadsBannerAndStartMapAndTracksProgress() {
        // Each tab starts on its own view. Only this query fragment is matched, so the URL's host
        // and other parameters go unchecked.
        val startViews = mapOf(R.id.tab1 to "lat=16.67656541223581&lng=106.7527709900595&t=1&z=6&",
                R.id.tab2 to "lat=21.02557764788018&lng=105.84607629634684&t=1&z=16&")
        for ((tabId, startView) in startViews) {
            val fragment = mapTab(tabId)
            assertNotNull(fragment.mAdView.adListener)
            assertEquals(View.VISIBLE, fragment.mAdView.visibility)
            assertTrue(lastUrl(fragment)!!.contains(startView))
            // Drives the chrome client by hand. Below 100 the progress bar and its text show, and
            // at 100 both are gone.
            val chrome = shadowOf(fragment.mWebView).webChromeClient
            chrome.onProgressChanged(fragment.mWebView, 10)
            assertEquals(View.VISIBLE, fragment.pbar.visibility)
            assertEquals(View.VISIBLE, fragment.txtview.visibility)
            chrome.onProgressChanged(fragment.mWebView, 100)
            assertEquals(View.GONE, fragment.pbar.visibility)
            assertEquals(View.GONE, fragment.txtview.visibility)
            for (hidden in listOf(fragment.setting, fragment.noNetWorkingText, fragment.reload))
                assertEquals(View.INVISIBLE, hidden.visibility)
        }
    }

    @Test
    fun provinceLoadsItsMapPlaceholderNothingAndOfflineWarns() {
        val names = context.resources.getStringArray(R.array.province_array)
        val values = context.resources.getStringArray(R.array.province_array_value)
        // Entry 0 is a heading, not a place. Names and values are parallel arrays indexed by
        // spinner position.
        assertEquals("Tỉnh / Thành", names[0])
        assertEquals(names.size, values.size)
        for (tabId in listOf(R.id.tab1, R.id.tab2)) {
            setOnline(true)
            val fragment = mapTab(tabId)
            assertEquals(names.size, fragment.listProvince.adapter.count)
            // Position 5 loads a map built from values[5] at zoom 16.
            pickProvince(fragment, 5)
            assertTrue(lastUrl(fragment)!!.contains("&" + values[5] + "&t=1&z=16&"))
            val provinceUrl = lastUrl(fragment)
            // Picking the heading loads nothing, so the last URL stays unchanged.
            pickProvince(fragment, 0)
            assertEquals(provinceUrl, lastUrl(fragment))
            // Offline, a province pick loads nothing and shows this toast instead.
            setOnline(false)
            pickProvince(fragment, 7)
            assertEquals(provinceUrl, lastUrl(fragment))
            assertEquals("Không có mạng, Xin vui lòng kiểm tra lại!", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun myLocationNeedsAProviderAndAFixThenLoadsItsMap() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        for (tabId in listOf(R.id.tab1, R.id.tab2)) {
            // With both providers off the button gives the first warning. With the network
            // provider on but no fix it gives the second, and neither case loads a URL.
            locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
            locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
            locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null)
            val fragment = mapTab(tabId)
            val startUrl = lastUrl(fragment)
            fragment.getLocation.performClick()
            assertEquals("Bạn vui lòng bật chức năng định vị && kiểm tra mạng!", ShadowToast.getTextOfLatestToast())

            locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            fragment.getLocation.performClick()
            assertEquals("Định vị tạm thời không khả dụng, xin vui lòng thử lại sau.", ShadowToast.getTextOfLatestToast())
            assertEquals(startUrl, lastUrl(fragment))

            val fix = Location(LocationManager.NETWORK_PROVIDER)
            fix.latitude = 10.7769
            fix.longitude = 106.7009
            locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix)
            // A province is picked first, so the later check can show that a location load resets
            // the spinner to position 0.
            pickProvince(fragment, 3)
            fragment.getLocation.performClick()
            // The fix's coordinates go into the URL as given, at zoom 16.
            assertTrue(lastUrl(fragment)!!.contains("&lat=10.7769&lng=106.7009&t=1&z=16&"))
            assertEquals(0, fragment.listProvince.selectedItemPosition)
            // After a fix is fed and the looper drained, no location update listener may remain
            // registered.
            locationManager.simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(emptyList<Any>(), locationManager.locationUpdateListeners)
        }
    }

    @Test
    fun myLocationWithoutPermissionWarnsAndRequestsNothing() {
        // Permission is never granted in this test, so even with GPS enabled the button only shows
        // a toast and registers no update listener.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        for (tabId in listOf(R.id.tab1, R.id.tab2)) {
            val fragment = mapTab(tabId)
            fragment.getLocation.performClick()
            assertEquals("Không có mạng!", ShadowToast.getTextOfLatestToast())
            assertEquals(emptyList<Any>(), locationManager.locationUpdateListeners)
        }
    }

    @Test
    fun offlineShowsNoticeSettingsAndReload() {
        setOnline(false)
        for (tabId in listOf(R.id.tab1, R.id.tab2)) {
            val fragment = mapTab(tabId)
            // Offline, the map controls are hidden and the ad and web view take no space. The
            // settings button, the notice and the reload button show instead.
            for (hidden in listOf(fragment.listProvince, fragment.getLocation, fragment.txtview, fragment.pbar))
                assertEquals(View.INVISIBLE, hidden.visibility)
            assertEquals(View.GONE, fragment.mAdView.visibility)
            assertEquals(View.GONE, fragment.mWebView.visibility)
            for (shown in listOf(fragment.setting, fragment.noNetWorkingText, fragment.reload))
                assertEquals(View.VISIBLE, shown.visibility)
            assertEquals("Không có mạng!", ShadowToast.getTextOfLatestToast())

            // The same shadow application records both starts. Reload must restart the tab
            // activity itself.
            val started = shadowOf(context)
            fragment.setting.performClick()
            assertEquals(Settings.ACTION_SETTINGS, started.nextStartedActivity.action)
            fragment.reload.performClick()
            assertEquals(BottomTabsActivity::class.java.name, started.nextStartedActivity.component!!.className)
        }
    }
}
