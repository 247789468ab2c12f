package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Adapted(val size: Int,val resolution: Resolution, val url: String?): Parcelable {
    companion object
}

/** The CREATOR that @Parcelize generates, which Kotlin code cannot name directly. */
@Suppress("UNCHECKED_CAST")
val Adapted.Companion.CREATOR: Parcelable.Creator<Adapted>
    get() = Adapted::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Adapted>
