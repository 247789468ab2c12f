package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Unlike Adapted, url here is non-null, so parceling requires a value.
 */
@Parcelize
data class AdaptedLandscape(val size: Int, val resolution: Resolution, val url: String): Parcelable
