package com.android.locker.pincodelib.managers

import android.content.Context

/**
 * Holds the one AppLock of the app. AppLockActivity sets it up in onCreate with the application
 * context, so getInstance() is null until the first pin screen was created.
 */
class AppLockManager private constructor(private val context: Context) {
    val appLock: AppLock? = AppLock(context)

    companion object {
        private var instance: AppLockManager? = null

        fun getInstance(): AppLockManager? {
            return instance
        }

        /** Makes the instance, or a new one when the application context changed. */
        internal fun init(context: Context) {
            val appContext = context.applicationContext
            if (instance?.context !== appContext) {
                instance = AppLockManager(appContext)
            }
        }
    }
}
