/*
 * Variations groups four nested parcelable objects and writes them back to back into one Parcel.
 * CREATOR reads them in the same order by calling each nested type's CREATOR directly. Equality
 * and hashing delegate to the nested objects' own equals and hashCode.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class Variations (

    val original: Original,
    private val previewSmall: PreviewSmall,
    private val adaptedLandscape: AdaptedLandscape,
    val adapted: Adapted

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Variations) return false

        if (original != other.original) return false
        if (previewSmall != other.previewSmall) return false
        if (adaptedLandscape != other.adaptedLandscape) return false
        if (adapted != other.adapted) return false

        return true
    }

    override fun hashCode(): Int {
        var result = original.hashCode()
        result = 31 * result + previewSmall.hashCode()
        result = 31 * result + adaptedLandscape.hashCode()
        result = 31 * result + adapted.hashCode()
        return result
    }

    override fun toString(): String {
        return "Variations(original=$original, previewSmall=$previewSmall, adaptedLandscape=$adaptedLandscape, adapted=$adapted)"
    }

    /**
     * Each nested object writes its fields inline with no type tag or null marker. That is why all
     * four properties are non-null, and why the read order in createFromParcel must match this
     * one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        original.writeToParcel(parcel, 0)
        previewSmall.writeToParcel(parcel, 0)
        adaptedLandscape.writeToParcel(parcel, 0)
        adapted.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<Variations> {
        /**
         * When called from Background.createFromParcel, this runs only after the presence marker
         * read there was non-zero.
         */
        override fun createFromParcel(parcel: Parcel): Variations {
            return Variations(
                Original.CREATOR.createFromParcel(parcel),
                PreviewSmall.CREATOR.createFromParcel(parcel),
                AdaptedLandscape.CREATOR.createFromParcel(parcel),
                Adapted.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Variations?> {
            return arrayOfNulls(size)
        }
    }
}
