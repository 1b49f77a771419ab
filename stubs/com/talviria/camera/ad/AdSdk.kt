// Stand-in for the ad service's SDK, which is not rebuilt here: it shows no ad.
package com.talviria.camera.ad

import android.app.Activity

class AdSdk private constructor() {
    fun showInterAd(activity: Activity) {}

    companion object {
        private val instance = AdSdk()

        fun getInstance(): AdSdk = instance
    }
}
