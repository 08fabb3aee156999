/*
 * Open base fragment for WebView screens that inflates a shared layout, initializes Mobile Ads and
 * binds its views to lateinit fields that subclasses use. It also wires a settings button and a
 * reload button. Two inner classes keep page loads inside the WebView and grant geolocation
 * requests from pages. Host navigation and the argument integer are captured as in the about
 * screen.
 */
package com.alveno.kudo.wifimienphifree.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.alveno.kudo.wifimienphifree.R
import com.alveno.kudo.wifimienphifree.activities.BottomTabsActivity

open class BaseFragment: Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null)
            // Falls back to 0 when the key is missing, as getInt's default.
            mInt = args.getInt(ARGS_INSTANCE)
    }

    /**
     * All these views are bound in onCreateView, so subclasses may use them only after
     * super.onCreateView has run.
     */
    lateinit var mWebView: WebView
    lateinit var mAdView: AdView
    lateinit var txtview: TextView
    lateinit var pbar: ProgressBar
    lateinit var listProvince: Spinner
    lateinit var getLocation: ImageButton
    lateinit var setting: Button
    lateinit var noNetWorkingText: TextView
    lateinit var reload: Button

    internal var mInt: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        view?.apply {

            val context = inflater.context

            // Initializes the ads SDK with the app id before any ad on this screen is requested.
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000")

            mWebView = findViewById(R.id.webView1)
            mAdView = findViewById(R.id.adView)
            txtview = findViewById(R.id.tV1)
            pbar = findViewById(R.id.pB1)
            listProvince = findViewById(R.id.province)
            getLocation = findViewById(R.id.get_location)
            setting = findViewById(R.id.settings)
            noNetWorkingText = findViewById(R.id.no_network_text)
            reload = findViewById(R.id.reload)

            setting.setOnClickListener(View.OnClickListener {
                // Open the system settings screen.
                val oIntent = Intent(android.provider.Settings.ACTION_SETTINGS)
                startActivity(oIntent)
            })

            // Reload launches a fresh BottomTabsActivity rather than reloading the WebView, so the
            // tab screen is rebuilt from scratch.
            reload.setOnClickListener {
                val intent = Intent(context, BottomTabsActivity::class.java)
                startActivity(intent)
            }
        }
        return view
    }

    lateinit var mFragmentNavigation: FragmentNavigation

    interface FragmentNavigation {
        fun pushFragment(fragment: Fragment)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

    companion object {
        val ARGS_INSTANCE = "com.ncapdevi.sample.argsInstance"
    }

    inner class GeoWebViewClient : WebViewClient() {

        /**
         * Loads every link in this same WebView and returns true, so the system does not hand the
         * URL to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    inner class GeoWebChromeClient : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // The arguments grant permission to this origin (true) without remembering it (false),
            // so the prompt callback runs again on the next request.
            callback.invoke(origin, true, false)
        }
    }
}
