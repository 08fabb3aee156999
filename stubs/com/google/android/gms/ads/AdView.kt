// Stand-in for the AdMob ad service, which is not served here: a blank banner. No real ad is served.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var adListener: AdListener? = null

    /** Reports a loaded blank banner, later on the main thread as the real service does, never a failure. */
    fun loadAd(request: AdRequest) {
        post { adListener?.onAdLoaded() }
    }
}
