package com.android.locker.model

/**
 * name is a string resource id and resId a drawable resource id.
 */
data class SettingItem(val name: Int, val resId: Int)
