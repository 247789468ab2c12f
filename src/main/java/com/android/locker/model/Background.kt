/*
 * Holds a record of ten values, including a nullable Variations and a nullable tag list, and
 * converts it to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel work as a
 * pair that walks the fields in one fixed order. A presence marker comes before the nullable
 * variations, and the string list comes last. equals and hashCode cover all ten values, so two
 * records match only when every field, nested variations and tags included, is equal.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class Background (

    private val license: String,
    val categoryId: Int,
    private val downloads: Int,
    private val uploadedAt: String,
    private val author: String,
    val variations: Variations?,
    private val rating: Int,
    private val description: String,
    private val sourceLink: String,
    private val tags: List<String>?

) : Parcelable {

    /**
     * Returns 0 because nothing written here, such as a file descriptor, needs special handling.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Background) return false

        if (license != other.license) return false
        if (categoryId != other.categoryId) return false
        if (downloads != other.downloads) return false
        if (uploadedAt != other.uploadedAt) return false
        if (author != other.author) return false
        if (variations != other.variations) return false
        if (rating != other.rating) return false
        if (description != other.description) return false
        if (sourceLink != other.sourceLink) return false
        if (tags != other.tags) return false

        return true
    }

    /**
     * Combines fields with the multiply-by-31 scheme. A null variations or tags adds 0 instead of
     * throwing, and every field that equals compares is included.
     */
    override fun hashCode(): Int {
        var result = license.hashCode()
        result = 31 * result + categoryId
        result = 31 * result + downloads
        result = 31 * result + uploadedAt.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + (variations?.hashCode() ?: 0)
        result = 31 * result + rating
        result = 31 * result + description.hashCode()
        result = 31 * result + sourceLink.hashCode()
        result = 31 * result + (tags?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Background(license=$license, categoryId=$categoryId, downloads=$downloads, uploadedAt=$uploadedAt, author=$author, variations=$variations, rating=$rating, description=$description, sourceLink=$sourceLink, tags=$tags)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(license)
        parcel.writeInt(categoryId)
        parcel.writeInt(downloads)
        parcel.writeString(uploadedAt)
        parcel.writeString(author)
        // Writes 1 followed by the variations' own fields, or just 0 when there are none.
        // createFromParcel reads this int first to decide whether to call Variations.CREATOR, so
        // the marker and the nested write must stay together.
        variations.let {
            if (it !=null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        parcel.writeInt(rating)
        parcel.writeString(description)
        parcel.writeString(sourceLink)
        // A null tags list is written as a null list, which createStringArrayList below turns back
        // into null.
        parcel.writeStringList(tags)
    }

    companion object CREATOR : Parcelable.Creator<Background> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. The !! on each string throws
         * NullPointerException if the parcel holds a null where a non-null field is expected.
         */
        override fun createFromParcel(parcel: Parcel): Background {
            return Background(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    Variations.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()
            )
        }

        /**
         * Lets Parcel build arrays of this type, with each slot starting as null.
         */
        override fun newArray(size: Int): Array<Background?> {
            return arrayOfNulls(size)
        }
    }
}
