/*
 * PreviewSmall keeps a size, a Resolution and a private URL. Its equality, hashing and Parcel
 * conversion are laid out the same way as Original's, so both write an int, the resolution's
 * fields and a string.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class PreviewSmall (

    private val size: Int,
    private val resolution: Resolution,
    private val url: String

) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreviewSmall) return false

        if (size != other.size) return false
        if (resolution != other.resolution) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Starts from size itself rather than a hash of it. For example, size 10 with a resolution
     * hash of 60600 gives 31*10+60600 = 60910 before the URL is mixed in.
     */
    override fun hashCode(): Int {
        var result = size
        result = 31 * result + resolution.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "PreviewSmall(size=$size, resolution=$resolution, url=$url)"
    }

    /**
     * The resolution must sit between size and URL because createFromParcel reads them back in
     * that fixed order with no markers.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        resolution.writeToParcel(parcel, 0)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<PreviewSmall> {
        override fun createFromParcel(parcel: Parcel): PreviewSmall {
            return PreviewSmall(
                parcel.readInt(),
                Resolution.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PreviewSmall?> {
            return arrayOfNulls(size)
        }
    }
}
