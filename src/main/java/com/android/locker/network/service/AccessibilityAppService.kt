package com.android.locker.network.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import com.android.locker.database.LockDatabase
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.getCurrentDate
import com.android.locker.manager.getCurrentTime
import com.android.locker.model.AppLock
import com.android.locker.model.AppProtect
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.PinCodeActivity
import com.security.applock.pro.R

/**
 * Watches which app comes to the front and covers locked apps with the lock screen of the stored
 * type. The app unlocked last (the old package) is let through until another app comes to the
 * front. This app's own windows, lock screens included, are ignored.
 */
class AccessibilityAppService : AccessibilityService() {
    /** One helper for the service's life, so its open database is reused across events. */
    private val database by lazy { LockDatabase(this) }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event?.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val pkg = event.packageName?.toString() ?: return
        if (pkg == packageName) return

        val oldPackage = LockPreferences.getOldPackageName(this)
        val appLock = database.findAppLockById(pkg)
        if (appLock?.lock == 1 && pkg != oldPackage) {
            recordHistory(appLock)
            openLockScreen(pkg)
        } else if (pkg != oldPackage) {
            // Another app came to the front, so the app unlocked last locks again when it returns.
            LockPreferences.removeOldPackageName(this)
        }
    }

    override fun onInterrupt() {
    }

    /**
     * Adds a row to the history; recentlyTime reads "dd/MM/yyyy hh:mm:ss aa".
     */
    private fun recordHistory(appLock: AppLock) {
        val label = try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(appLock.id, 0)).toString()
        } catch (e: Exception) {
            appLock.name
        }
        database.addAppProtect(AppProtect(appLock.id, label, getCurrentDate() + " " + getCurrentTime()))
    }

    private fun openLockScreen(pkg: String) {
        val intent = if (LockPreferences.getTypeLock(this) == getString(R.string.pin_code)) {
            Intent(this, PinCodeActivity::class.java).putExtra("type", 4)
        } else {
            Intent(this, ConfirmPatternLockActivity::class.java)
        }
        intent.putExtra("PACKAGE_NAME", pkg)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

}
