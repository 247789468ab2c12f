package com.android.locker.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * name is the video's own path and alternateName the path it is hidden under (.aaa); lock is 1
 * while the video is hidden.
 */
@Parcelize
data class VideoLock(var name: String, var alternateName: String, var lock: Int): Parcelable
