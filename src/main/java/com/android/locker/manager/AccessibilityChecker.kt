/*
 * Tells whether this app's AccessibilityAppService is switched on in the system settings. It first
 * reads the global accessibility flag, then walks the colon-separated list of enabled services
 * looking for an entry equal to the "package/class" string, ignoring case. JvmName makes Java
 * callers reach it as AccessibilityChecker.isAccessibilitySettingsOn.
 */
@file:JvmName("AccessibilityChecker")

package com.android.locker.manager

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.android.locker.network.service.AccessibilityAppService

fun isAccessibilitySettingsOn(context: Context): Boolean {
    var accessibilityEnabled = 0
    // For example, a package named com.example gives
    // "com.example/com.android.locker.network.service.AccessibilityAppService".
    val service =
        context.getPackageName() + "/" + AccessibilityAppService::class.java.getCanonicalName()
    try {
        accessibilityEnabled = Settings.Secure.getInt(
            context.getApplicationContext().getContentResolver(),
            Settings.Secure.ACCESSIBILITY_ENABLED
        )
        Log.v(
            context.getPackageName(),
            "accessibilityEnabled = $accessibilityEnabled"
        )
    } catch (e: Settings.SettingNotFoundException) {
        Log.e(
            "-------->",
            "Error finding setting, default accessibility to not found: " + e.message
        );
    }
    val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')

    if (accessibilityEnabled == 1) {
        Log.e("-------->", "***ACCESSIBILITY IS ENABLED*** -----------------")
        // This is null when no service has been enabled. The loop is then skipped and the result
        // is false.
        val settingValue = Settings.Secure.getString(
            context.getApplicationContext().getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue)
            while (mStringColonSplitter.hasNext()) {
                val accessibilityService = mStringColonSplitter.next()
                Log.e(
                    "-------->",
                    "-------------- > accessibilityService :: $accessibilityService $service"
                )
                // The first match returns true; the rest of the list is not read.
                if (accessibilityService.equals(service, ignoreCase = true)) {
                    Log.e(
                        "-------->",
                        "We've found the correct setting - accessibility is switched on!"
                    )
                    return true
                }
            }
        }
    } else {
        Log.e("-------->", "***ACCESSIBILITY IS DISABLED***");
    }

    return false
}
