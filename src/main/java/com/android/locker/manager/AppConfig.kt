package com.android.locker.manager

import com.android.locker.manager.AppUtils.decrypt

object AppConfig {
    // the base URL and domain are stored encrypted and decrypted on load; the system property
    // locker.server, when set, is the server address in their place
    val BASE_URL = "${System.getProperty("locker.server") ?: decrypt("173eda0b11fed6da722e60278d181f8d5ab58faa0000515800d61d2da448a13a")}/"
    /**
     * BASE_URL already ends with "/", so paths here start without one.
     */
    val BASE_THEME_URL = "${BASE_URL}lockerv2/data/themelock"

    val WALLPAPER_URL = "${BASE_URL}lockerv2/data/wallpaper/"

    val DOMAIN_APP = decrypt("ba148007326b5d79aead925b2a9f5e38")
}
