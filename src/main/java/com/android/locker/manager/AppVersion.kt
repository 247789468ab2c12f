/*
 * Holds the app's version number as one constant, 1.
 */
package com.android.locker.manager

object AppVersion {
    val VERSION = 1
}
