/*
 * A parcelable record of an app's id, its name and an Int lock value.
 */
package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppLock(var id: String, var name: String, var lock: Int): Parcelable
