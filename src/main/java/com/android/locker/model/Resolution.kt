/*
 * Resolution is a width and height pair, each 0 when omitted. Other model classes embed it and
 * write it straight into their own parcels as two consecutive ints.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class Resolution (

    private val width: Int = 0,
    private val height: Int = 0

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Resolution) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    /**
     * For 1920 by 1080 this gives 31*1920+1080 = 60600. Swapped dimensions give 31*1080+1920 =
     * 35400, so orientation affects the hash.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "Resolution(width=$width, height=$height)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
    }


    companion object CREATOR : Parcelable.Creator<Resolution> {
        /**
         * Reads width before height, the same order writeToParcel uses. Reversing either side
         * would silently swap the dimensions.
         */
        override fun createFromParcel(parcel: Parcel): Resolution {
            return Resolution(
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Resolution?> {
            return arrayOfNulls(size)
        }
    }

}
