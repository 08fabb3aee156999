/*
 * Hosts the app's four tabs. Each tab view's click replaces whatever fragment sits in the
 * container with a newly built one, so switching tabs rebuilds the page instead of reusing it. On
 * a fresh start it opens the first map tab, and it asks for location permission on every creation.
 */
package com.alveno.kudo.wifimienphifree.activities

import android.Manifest
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View

import com.alveno.kudo.wifimienphifree.R
import com.alveno.kudo.wifimienphifree.fragments.AboutFragment
import com.alveno.kudo.wifimienphifree.fragments.ListFragment
import com.alveno.kudo.wifimienphifree.fragments.Tab1Fragment
import com.alveno.kudo.wifimienphifree.fragments.Tab2Fragment

/**
 * The launcher: four tabs along the bottom, each showing its fragment above them.
 */
class BottomTabsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_tabs)

        findViewById<View>(R.id.tab1).setOnClickListener { show(Tab1Fragment.newInstance(0)) }
        findViewById<View>(R.id.tab2).setOnClickListener { show(Tab2Fragment.newInstance(1)) }
        findViewById<View>(R.id.tab3).setOnClickListener { show(ListFragment()) }
        findViewById<View>(R.id.tab4).setOnClickListener { show(AboutFragment()) }
        // This runs only on a first start. After a recreation the fragment manager restores the
        // shown fragment, and showing one here would replace it.
        if (savedInstanceState == null)
            show(Tab1Fragment.newInstance(0))

        // The map tabs' location button reads the last known position.
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 0)
    }

    /**
     * commit is asynchronous, so the new fragment appears only once the main thread handles the
     * transaction.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
