package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Unlike Adapted, url here is non-null, so parceling requires a value.
 */
@Parcelize
data class AdaptedLandscape(val size: Int, val resolution: Resolution, val url: String): Parcelable {
    companion object
}

/** The CREATOR that @Parcelize generates, which Kotlin code cannot name directly. */
@Suppress("UNCHECKED_CAST")
val AdaptedLandscape.Companion.CREATOR: Parcelable.Creator<AdaptedLandscape>
    get() = AdaptedLandscape::class.java.getField("CREATOR").get(null) as Parcelable.Creator<AdaptedLandscape>
