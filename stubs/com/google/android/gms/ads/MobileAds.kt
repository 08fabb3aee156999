// Stand-in for the AdMob ad service, which is not served here: nothing to set up.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {}
}
