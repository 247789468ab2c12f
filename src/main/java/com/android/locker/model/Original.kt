/*
 * Original holds a size, a Resolution and a URL, and compares and hashes by all three. It flattens
 * into a Parcel with the resolution written inline between the size and the URL.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class Original (

    private val size: Int,
    private val resolution: Resolution,
    val url: String

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Original) return false

        if (size != other.size) return false
        if (resolution != other.resolution) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size
        result = 31 * result + resolution.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "Original(size=$size, resolution=$resolution, url=$url)"
    }


    /**
     * The resolution is written with its own writeToParcel, not as a tagged parcelable, so no
     * class name or null marker comes before it. The reader must therefore call Resolution.CREATOR
     * at exactly this position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        resolution.writeToParcel(parcel, 0)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Original> {
        /**
         * Mirrors writeToParcel: one int, then the two ints of the resolution, then the URL
         * string.
         */
        override fun createFromParcel(parcel: Parcel): Original {
            return Original(
                parcel.readInt(),
                Resolution.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Original?> {
            return arrayOfNulls(size)
        }
    }
}
