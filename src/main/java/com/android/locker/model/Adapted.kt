package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Adapted(val size: Int,val resolution: Resolution, val url: String?): Parcelable
