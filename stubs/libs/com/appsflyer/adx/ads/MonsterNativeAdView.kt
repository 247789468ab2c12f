// Stand-in for the ad SDK's MonsterNativeAdView: loadAd() shows a plain grey "Ad" placeholder
// and makes no network request.
package com.appsflyer.adx.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class MonsterNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun loadAd() {
        removeAllViews()
        val placeholder = TextView(context)
        placeholder.text = "Ad"
        placeholder.gravity = Gravity.CENTER
        placeholder.setTextColor(Color.DKGRAY)
        placeholder.setBackgroundColor(Color.LTGRAY)
        val padding = (16 * resources.displayMetrics.density).toInt()
        placeholder.setPadding(padding, padding, padding, padding)
        addView(placeholder, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
