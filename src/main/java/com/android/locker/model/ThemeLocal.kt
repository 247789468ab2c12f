/*
 * ThemeLocal holds seven public, non-null strings: an id, a background, lock and unlock values,
 * and three previews. It compares and hashes by every field. Its parcel form is simply the seven
 * strings in constructor order, which CREATOR reads back in the same order.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class ThemeLocal (

    val id: String,
    val background: String,
    val lock: String,
    val unlock: String,
    val preview1: String,
    val preview2: String,
    val preview3: String

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeLocal) return false

        if (id != other.id) return false
        if (background != other.background) return false
        if (lock != other.lock) return false
        if (unlock != other.unlock) return false
        if (preview1 != other.preview1) return false
        if (preview2 != other.preview2) return false
        if (preview3 != other.preview3) return false

        return true
    }

    /**
     * Starts from the id's hash and folds in the other six with the 31 multiplier, covering the
     * same fields as equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + background.hashCode()
        result = 31 * result + lock.hashCode()
        result = 31 * result + unlock.hashCode()
        result = 31 * result + preview1.hashCode()
        result = 31 * result + preview2.hashCode()
        result = 31 * result + preview3.hashCode()
        return result
    }

    override fun toString(): String {
        return "ThemeLocal(id=$id, background=$background, lock=$lock, unlock=$unlock, preview1=$preview1, preview2=$preview2, preview3=$preview3)"
    }

    /**
     * The strings carry no labels in the parcel, so position alone identifies them. Swapping two
     * writes would, for example, swap lock and unlock on the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(background)
        parcel.writeString(lock)
        parcel.writeString(unlock)
        parcel.writeString(preview1)
        parcel.writeString(preview2)
        parcel.writeString(preview3)
    }

    companion object CREATOR : Parcelable.Creator<ThemeLocal> {
        override fun createFromParcel(parcel: Parcel): ThemeLocal {
            // Reads the seven strings in write order; !! throws if any comes back null.
            return ThemeLocal(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ThemeLocal?> {
            return arrayOfNulls(size)
        }
    }

}
