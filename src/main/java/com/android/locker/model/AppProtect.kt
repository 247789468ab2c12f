/*
 * A parcelable record pairing an app id and name with recentlyTime text.
 */
package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppProtect(var id: String, var name: String, var recentlyTime: String): Parcelable
