/*
 * Shows a map in a WebView and a banner ad. The map is centred on a fixed default point, on a
 * province picked from a spinner, or on the device's last known position. All wiring happens in
 * onViewCreated. With no connection, the content views are hidden and only the settings and
 * no-network views are shown. Otherwise the ad, spinner, WebView and locate button each get a
 * listener. Each map path calls mWebView.loadUrl with the same Fusion Tables embed query, changing
 * only the coordinate part. The latitude and longitude fields keep their values between clicks.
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
import android.widget.ProgressBar
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.alveno.kudo.wifimienphifree.R

class Tab2Fragment : BaseFragment() {
    /**
     * Minimum movement, in metres, before the location listener is called again.
     */
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Float = 10f
    /**
     * Minimum time between location updates, in milliseconds: 1000 * 60 * 1 = 60000, which is one
     * minute.
     */
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong()

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var mContext: Context? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLastLocation: LatLng? = null
    /**
     * These flags are filled in by the locate button handler on each click; canGetLocation is only
     * ever set to true there, never reset.
     */
    var isGPSEnabled = false
    var isNetworkEnabled = false
    var canGetLocation = false

    var location: Location? = null
    /**
     * Holds the last coordinates read by the locate button. Both stay 0.0 until a provider returns
     * a fix, and the pair 0.0/0.0 is treated as "no fix yet".
     */
    var latitude = 0.0
    var longitude = 0.0
    var locationManager: LocationManager? = null


    companion object {
        /**
         * Builds the fragment and stores the instance number in its arguments under
         * BaseFragment.ARGS_INSTANCE, so it is still there when the fragment is recreated.
         */
        fun newInstance(instance: Int): Tab2Fragment {
            val args = Bundle()
            args.putInt(BaseFragment.ARGS_INSTANCE, instance)
            val fragment = Tab2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Chooses between the offline layout and the full map layout once, when the view is created.
     * Listeners are attached only in the online branch, so nothing here reacts if the connection
     * comes back later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.getContext()
        // Offline layout: map, spinner, ad and progress views are hidden, and the settings and
        // no-network views are shown instead.
        if (!DetectConnection.checkInternetConnection(context)) {

            listProvince.visibility = View.INVISIBLE
            getLocation.visibility = View.INVISIBLE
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

            // Google AdMob
            MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
            // The request lists several test devices; on those devices the ad service serves test
            // ads rather than live ones.
            val request = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                .addTestDevice("4AE55875140351777F72C22317032077")
                .build()
                .also {
                // The listener is attached inside also, before loadAd below, so the first load's
                // callbacks reach it.
                mAdView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        if(mAdView.visibility == View.GONE){
                            mAdView.visibility = View.VISIBLE
                        }
                    }

                    // A failed load immediately triggers a new request built with the same test
                    // devices, so loading retries after every failure.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        // Code to be executed when an ad request fails.
                        val rebuild = AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                            .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                            .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                            .addTestDevice("4AE55875140351777F72C22317032077")
                            .build()

                        mAdView.loadAd(rebuild)
                    }

                    override fun onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    // Closing an ad requests a fresh one, so the banner is refilled after each
                    // close.
                    override fun onAdClosed() {
                        // Load a new ad once the current one is closed.
                        val rebuild = AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                            .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                            .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                            .addTestDevice("4AE55875140351777F72C22317032077")
                            .build()
                        mAdView.loadAd(rebuild)
                    }

                    override fun onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }
                }
            }
            // Starts the first ad load. mAdView stays in whatever visibility it had until
            // onAdLoaded shows it.
            mAdView.loadAd(request)


            //Get long, lat value province
            var adapter = ArrayAdapter.createFromResource(context, R.array.province_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            listProvince.setAdapter(adapter);
            // Coordinate strings by spinner position: entry i belongs to the province at position
            // i of province_array, so both arrays must keep the same order and length.
            val valuesLongLat = resources.getStringArray(R.array.province_array_value)


            listProvince.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, rowId: Long) {
                    // Position 0 is skipped, so the first spinner entry never reloads the map.
                    // This is why the locate button can reset the spinner to 0 without overwriting
                    // its result.
                    if (position > 0) {
                        if (!DetectConnection.checkInternetConnection(context)) {
                            Toast.makeText(context, "Không có mạng, Xin vui lòng kiểm tra lại!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The entry from valuesLongLat is spliced into the query string as it
                            // stands. It must therefore already be formatted as URL parameters, in
                            // place of the lat and lng pair used in the other loads.
                            mWebView.loadUrl("https://fusiontables.google.com/embedviz?q=select+col2+from+1VWm67higSrJ--DupE-zQBTGZgRLHAQnkTgMxTPO-&viz=MAP&h=false&${valuesLongLat[position]}&t=1&z=16&l=col2&y=3&tmplt=3&hml=ONE_COL_LAT_LNG")
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    Toast.makeText(context, "Tỉnh / Thành", Toast.LENGTH_SHORT).show();
                }
            }


            // Web view
            mWebView.settings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.settings.builtInZoomControls = true;
            // The web client, JavaScript and geolocation settings are all applied before the first
            // loadUrl below, so the first page loads with them.
            mWebView.webViewClient = GeoWebViewClient()

            mWebView.settings.setJavaScriptEnabled(true);

            mWebView.settings.setGeolocationEnabled(true);

            mWebView.webChromeClient = object : WebChromeClient() {

                // Shows the bar and label on the first progress below 100 while they are hidden,
                // and hides both at 100. For example, 30 shows them, 70 updates the bar, and 100
                // hides them again.
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // The progress meter will automatically disappear when we reach 100%
                    if (progress < 100 && pbar.visibility == ProgressBar.GONE) {
                        pbar.visibility = ProgressBar.VISIBLE
                        txtview.visibility = View.VISIBLE
                    }
                    pbar.progress = progress
                    if (progress == 100) {
                        pbar.visibility = ProgressBar.GONE
                        txtview.visibility = View.GONE
                    }
                }
            }

            // Web view load url
            if (!DetectConnection.checkInternetConnection(context)) {
                Toast.makeText(context,"Không có mạng, Xin vui lòng kiểm tra lại!",Toast.LENGTH_SHORT).show();
            } else {
                // Initial map, centred on fixed coordinates. The connection is checked again here
                // because it may have dropped since the check at the top.
                mWebView.loadUrl("https://fusiontables.google.com/embedviz?q=select+col2+from+1VWm67higSrJ--DupE-zQBTGZgRLHAQnkTgMxTPO-&viz=MAP&h=false&lat=21.02557764788018&lng=105.84607629634684&t=1&z=16&l=col2&y=3&tmplt=3&hml=ONE_COL_LAT_LNG")
            }


            // On click location
            getLocation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The rest of the handler runs only when fine or coarse location permission is
                    // granted; if neither is, it shows a toast and returns.
                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "Không có mạng!", Toast.LENGTH_SHORT).show();
                        return
                    }
                    try {
                        // The SecurityException catch at the end covers the location calls in this
                        // block if a permission is revoked between the check above and these
                        // calls.
                        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        var locationListener: LocationListener; // GPS location service listener
                        // Coordinates are read from getLastKnownLocation below, not from updates: the
                        // first update only refreshes it, and the listener then removes itself.
                        locationListener = object : LocationListener {
                            override fun onLocationChanged(location: Location) { locationManager.removeUpdates(this) }
                            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
                            override fun onProviderEnabled(provider: String) {}
                            override fun onProviderDisabled(provider: String) {}
                        };

                        // getting GPS status
                        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        // getting network status
                        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                        // With neither provider enabled, there is nothing to query, so only a
                        // toast is shown and the stored coordinates are left unchanged.
                        if (!isGPSEnabled && !isNetworkEnabled) {
                            Toast.makeText(context, "Bạn vui lòng bật chức năng định vị && kiểm tra mạng!", Toast.LENGTH_SHORT).show()
                        } else {
                            this@Tab2Fragment.canGetLocation = true
                            // First get location from Network Provider
                            if (isNetworkEnabled) {
                                // Registering for updates asks the provider for a new fix; the
                                // coordinates themselves come from getLastKnownLocation right
                                // after.
                                locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES,
                                    locationListener)
                                Log.d("Network", "Network");
                                if (locationManager != null) {
                                    val lastKnownLocation = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                    if (lastKnownLocation != null) {
                                        latitude = lastKnownLocation.getLatitude()
                                        longitude = lastKnownLocation.getLongitude()
                                    }
                                }
                            }
                            // if GPS Enabled get lat/long using GPS Services
                            if (isGPSEnabled) {
                                // The GPS read runs after the network read, so when both return a
                                // fix the GPS coordinates overwrite the network ones. The GPS
                                // block also runs only while the location field is null.
                                if (location == null) {
                                    locationManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        MIN_TIME_BW_UPDATES,
                                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                                        locationListener)
                                    Log.d("GPS Enabled", "GPS Enabled")
                                    if (locationManager != null) {
                                        val lastKnownLocation = locationManager
                                            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                        if (lastKnownLocation != null) {
                                            latitude = lastKnownLocation.getLatitude()
                                            longitude = lastKnownLocation.getLongitude()
                                        }
                                    }
                                }
                            }

                            // When neither provider returned a fix, latitude and longitude keep
                            // the values from an earlier click. Only when nothing has ever been
                            // found (still 0.0/0.0) is the unavailable toast shown instead of a
                            // map.
                            if (!DetectConnection.checkInternetConnection(context)) {
                                Toast.makeText(context, "Không có mạng, Xin vui lòng kiểm tra lại!", Toast.LENGTH_SHORT).show();
                            } else {
                                if (latitude == 0.0 && longitude == 0.0 ) {
                                    Toast.makeText(context, "Định vị tạm thời không khả dụng, xin vui lòng thử lại sau.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Recentres the map on the stored coordinates, for example
                                    // lat=21.0&lng=105.8, using the same query as the initial
                                    // load.
                                    mWebView.loadUrl("https://fusiontables.google.com/embedviz?q=select+col2+from+1VWm67higSrJ--DupE-zQBTGZgRLHAQnkTgMxTPO-&viz=MAP&h=false&lat=${latitude}&lng=${longitude}&t=1&z=16&l=col2&y=3&tmplt=3&hml=ONE_COL_LAT_LNG")
                                }
                            }
                            // Resets the spinner to its first entry. onItemSelected ignores
                            // position 0, so this does not replace the map just loaded.
                            listProvince.setSelection(0)
                        }
                    } catch (ex: SecurityException) {
                        // Thrown by the location calls when permission is missing at call time;
                        // the user sees a toast and the stored coordinates are left unchanged.
                        Toast.makeText(context, "Xảy ra lỗi định vị!", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }
}
