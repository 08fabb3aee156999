/*
 * Builds a map tab. When DetectConnection reports a connection, it loads a banner ad that reloads
 * after a failure or a close. It also fills a province spinner whose choice reloads a WebView map
 * for that entry, and wires a button that reads the device's last known location and loads a map
 * there. Without a connection, it hides the map, ad, spinner and progress views and shows the
 * setting and noNetWorkingText views. latitude and longitude persist between clicks, and the
 * spinner position indexes province_array_value, so the two province arrays must stay aligned.
 */
package com.alveno.kudo.wifimienphifree.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.alveno.kudo.wifimienphifree.R

/**
 * Basic page layout
 */
class Tab1Fragment : BaseFragment() {
    private var mContext: Context? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLastLocation: LatLng? = null
    // flag for GPS status
    var isGPSEnabled = false
    // flag for network status
    var isNetworkEnabled = false
    // flag for location availability
    var canGetLocation = false
    /**
     * Nothing in this class assigns it, so it stays null and the GPS branch of the click handler
     * runs whenever GPS is enabled.
     */
    var location: Location? = null // location
    /**
     * latitude and longitude start at 0.0, which the click handler treats as no fix; they keep the
     * last fix across clicks, so a later click with no fresh fix reuses the earlier coordinates.
     */
    var latitude: Double = 0.0 // latitude
    var longitude: Double = 0.0 // longitude
    var locationManager: LocationManager? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context = view.context
        // Connectivity is checked once here to pick a layout; the spinner listener, the first map
        // load and the location click each check again when they run.
        val checkInternet = DetectConnection.checkInternetConnection(context)
        if (!checkInternet) {
            listProvince.visibility = View.INVISIBLE
            getLocation.visibility = View.INVISIBLE
            // GONE rather than INVISIBLE, so the ad takes no space; onAdLoaded only reveals the
            // view from this GONE state.
            mAdView.visibility = View.GONE
            txtview.visibility = View.INVISIBLE
            pbar.visibility = View.INVISIBLE

            mWebView.visibility = View.GONE
            setting.visibility = View.VISIBLE
            noNetWorkingText.visibility = View.VISIBLE
            Toast.makeText(context, "Không có mạng!", Toast.LENGTH_SHORT).show()
        } else {
            setting.visibility = View.INVISIBLE
            noNetWorkingText.visibility = View.INVISIBLE
            reload.visibility = View.INVISIBLE
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000")

            // Devices listed with addTestDevice receive test ads; the failure and close callbacks
            // below rebuild the same request.
            val adRequest = AdRequest.Builder()
                       .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                       .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                       .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                       .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                       .addTestDevice("4AE55875140351777F72C22317032077")
                       .build()
            mAdView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Only a GONE view is switched to VISIBLE; a view that is already VISIBLE or
                    // INVISIBLE keeps its state.
                    if(mAdView.visibility == View.GONE){
                        mAdView.setVisibility(View.VISIBLE)
                    }
                }
                override fun onAdFailedToLoad(errorCode: Int) {
                   // A failed load immediately starts a new request with the same test-device
                   // settings.
                   val request = AdRequest.Builder()
                                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                    .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                                    .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                                    .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                                    .addTestDevice("4AE55875140351777F72C22317032077")
                                    .build()
                    mAdView.loadAd(request)
                }
                override fun onAdOpened() {
                }
                override fun onAdLeftApplication() {
                }
                override fun onAdClosed() {
                    // After the user closes the ad, a new request is loaded so the banner is
                    // refreshed.
                    val adRequest =  AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                            .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                            .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                            .addTestDevice("4AE55875140351777F72C22317032077")
                            .build()
                    mAdView.loadAd(adRequest)
                }
            }

            mAdView.loadAd(adRequest)
            // Spinner entries come from province_array; the selected position also indexes
            // province_array_value, so both arrays need the same order and length.
            val adapter = ArrayAdapter.createFromResource(context, R.array.province_array,
                    android.R.layout.simple_spinner_item)
// Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            listProvince.adapter = adapter
            val valuesLongLat = resources.getStringArray(R.array.province_array_value)

            listProvince.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?,
                                            position: Int, rowId: Long) {
                    // Position 0 loads nothing, so the first entry acts as a placeholder; the
                    // location click resets the spinner to it.
                    if (position > 0) {
                        if (DetectConnection.checkInternetConnection(context)) {
                            // valuesLongLat[position] is spliced between two & separators, so each
                            // entry must already be valid query parameters.
                            mWebView.loadUrl("https://fusiontables.google.com/embedviz?q=select+col2+from+1VWm67higSrJ--DupE-zQBTGZgRLHAQnkTgMxTPO-&viz=MAP&h=false&" + valuesLongLat[position] + "&t=1&z=16&l=col2&y=3&tmplt=3&hml=ONE_COL_LAT_LNG")
                        } else {
                            Toast.makeText(context, "Không có mạng, Xin vui lòng kiểm tra lại!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    Toast.makeText(context, "Tỉnh / Thành", Toast.LENGTH_SHORT).show()
                }
            }
            // These settings are applied before any loadUrl call, so the first map load already
            // uses them.
            mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
            mWebView.settings.builtInZoomControls = true
            mWebView.webViewClient = GeoWebViewClient()
// Enable JavaScript
            mWebView.settings.javaScriptEnabled = true
            mWebView.settings.setGeolocationEnabled(true)
            mWebView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Example: progress 30 makes a GONE bar and text visible and sets the bar to
                    // 30; progress 100 sets 100 and then hides both.
                    if (progress < 100 && pbar.visibility == View.GONE) {
                        pbar.visibility = View.VISIBLE
                        txtview.visibility = View.VISIBLE
                    }
                    pbar.progress = progress
                    if (progress == 100) {
                        pbar.visibility = View.GONE
                        txtview.visibility = View.GONE
                    }
                }
            }

            // The first load uses fixed coordinates with z=6, while province and location loads
            // use z=16.
            if (!DetectConnection.checkInternetConnection(context)) {
                Toast.makeText(context, "Không có mạng, Xin vui lòng kiểm tra lại!", Toast.LENGTH_SHORT).show()
            } else {
                mWebView.loadUrl("https://fusiontables.googleusercontent.com/embedviz?q=select+col2+from+1VWm67higSrJ--DupE-zQBTGZgRLHAQnkTgMxTPO-&viz=MAP&h=false&lat=16.67656541223581&lng=106.7527709900595&t=1&z=6&" + "l=col2&y=3&tmplt=3&hml=ONE_COL_LAT_LNG")
            }

// Get Location
            getLocation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The lookup needs fine or coarse location permission; with neither, it shows
                    // a toast and returns before touching LocationManager.
                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "Không có mạng!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    try {
                        // This local manager shadows the locationManager field, which stays null.
                        val locationManager = context
                                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        // one listener shared by both providers; updates are not used
                        val locationListener = object : LocationListener {
                            // On the first delivered update, the listener unregisters itself, and
                            // removeUpdates with a listener drops its registrations for both
                            // providers.
                            override fun onLocationChanged(location: Location) { locationManager.removeUpdates(this) }
                            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
                            override fun onProviderEnabled(provider: String) {}
                            override fun onProviderDisabled(provider: String) {}
                        }
                        // getting GPS status
                        isGPSEnabled = locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER)

                        // getting network status
                        isNetworkEnabled = locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        // With neither provider enabled, nothing is requested, and latitude and
                        // longitude keep their earlier values.
                        if (!isGPSEnabled && !isNetworkEnabled) {
                            // no network provider is enabled
                            Toast.makeText(context, "Bạn vui lòng bật chức năng định vị && kiểm tra mạng!", Toast.LENGTH_SHORT).show()
                        } else {
                            canGetLocation = true
                            // First get location from Network Provider
                            if (isNetworkEnabled) {
                                // Network is read first and GPS second, so when both have a last
                                // known fix, the GPS coordinates overwrite the network ones.
                                locationManager.requestLocationUpdates(
                                            LocationManager.NETWORK_PROVIDER,
                                            MIN_TIME_BW_UPDATES,
                                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener)
                                Log.d("Network", "Network")
                                val locationNW = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                // A null last known location leaves the coordinates from an
                                // earlier click in place.
                                if (locationNW != null) {
                                    latitude = locationNW.latitude
                                    longitude = locationNW.longitude
                                }
                            }
                            // If GPS enabled, get latitude/longitude using GPS Services
                            if (isGPSEnabled) {
                                if (location == null) {
                                    locationManager.requestLocationUpdates(
                                                LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                                                MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener)
                                    Log.d("GPS Enabled", "GPS Enabled")
                                    val locationGPS = locationManager
                                            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                    if (locationGPS != null) {
                                        latitude = locationGPS.latitude
                                        longitude = locationGPS.longitude
                                    }
                                }
                            }

                            // 0.0 for both coordinates means no fix was ever stored; a real fix at
                            // exactly that point would also be reported as unavailable.
                            if (!DetectConnection.checkInternetConnection(context)) {
                                Toast.makeText(context, "Không có mạng, Xin vui lòng kiểm tra lại!", Toast.LENGTH_SHORT).show()
                            } else if (latitude == 0.0 && longitude == 0.0) {
                                Toast.makeText(context, "Định vị tạm thời không khả dụng, xin vui lòng thử lại sau.", Toast.LENGTH_SHORT).show()
                            } else {
                                // Coordinates are concatenated through Double.toString; for
                                // example, latitude 21.03 becomes lat=21.03 in the query.
                                mWebView.loadUrl("https://fusiontables.google.com/embedviz?q=select+col2+from+1VWm67higSrJ--DupE-zQBTGZgRLHAQnkTgMxTPO-&viz=MAP&h=false&lat=" + latitude + "&lng=" + longitude + "&t=1&z=16&l=col2&y=3&tmplt=3&hml=ONE_COL_LAT_LNG")
                            }

                            // Resetting to position 0, which the spinner listener ignores, keeps
                            // the location map from being replaced by a province map.
                            listProvince.setSelection(0)
                        }

                    } catch (e: SecurityException) {
                        // Catches a SecurityException thrown by requestLocationUpdates or
                        // getLastKnownLocation, so a revoked permission shows a toast instead of
                        // crashing.
                        Toast.makeText(context, "Xảy ra lỗi định vị!", Toast.LENGTH_SHORT).show()
                    }

                }
            })
        }
    }

    companion object {
        /**
         * Return a instance of this fragment
         */
        fun newInstance(instance: Int): Tab1Fragment {
            // The instance number is stored under BaseFragment.ARGS_INSTANCE in the arguments
            // bundle, which the fragment manager keeps when it recreates the fragment.
            val args = Bundle()
            args.putInt(BaseFragment.ARGS_INSTANCE, instance)
            val fragment = Tab1Fragment()
            fragment.arguments = args
            return fragment
        }
    }
    // The minimum distance to change updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Float = 10f

    // The minimum time between updates in milliseconds
    private  val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong()
}
