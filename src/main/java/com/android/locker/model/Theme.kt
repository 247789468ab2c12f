/*
 * Theme bundles an int order with nine strings: a background, three previews, two pattern values,
 * a header background, an id and a title. It moves all of them through a Parcel. Equality and the
 * hash cover all ten values, so two themes with the same theme_id but a different order or title
 * are not equal. Writing and reading follow constructor order exactly, with the int first and
 * every string required to be non-null on the way back.
 */
package com.android.locker.model

import android.os.Parcel
import android.os.Parcelable

class Theme (

    private var order: Int,
    val background: String,
    val preview1: String,
    val preview2: String,
    val preview3: String,
    val pattern_unselect: String,
    val pattern_select: String,
    private var background_head: String,
    val theme_id: String,
    private var title: String

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Theme) return false

        if (order != other.order) return false
        if (background != other.background) return false
        if (preview1 != other.preview1) return false
        if (preview2 != other.preview2) return false
        if (preview3 != other.preview3) return false
        if (pattern_unselect != other.pattern_unselect) return false
        if (pattern_select != other.pattern_select) return false
        if (background_head != other.background_head) return false
        if (theme_id != other.theme_id) return false
        if (title != other.title) return false

        return true
    }

    /**
     * Begins from order and folds in each string with the 31 multiplier. Every field compared in
     * equals is included, so equal themes always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = order
        result = 31 * result + background.hashCode()
        result = 31 * result + preview1.hashCode()
        result = 31 * result + preview2.hashCode()
        result = 31 * result + preview3.hashCode()
        result = 31 * result + pattern_unselect.hashCode()
        result = 31 * result + pattern_select.hashCode()
        result = 31 * result + background_head.hashCode()
        result = 31 * result + theme_id.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    /**
     * The label stt names the order field in this output.
     */
    override fun toString(): String {
        return "Theme(stt=$order, background=$background, preview1=$preview1, preview2=$preview2, preview3=$preview3, pattern_unselect=$pattern_unselect, pattern_select=$pattern_select, background_head=$background_head, theme_id=$theme_id, title=$title)"
    }

    /**
     * Writes one int and then nine strings. createFromParcel assumes this exact sequence, so
     * adding or moving a field means changing both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order)
        parcel.writeString(background)
        parcel.writeString(preview1)
        parcel.writeString(preview2)
        parcel.writeString(preview3)
        parcel.writeString(pattern_unselect)
        parcel.writeString(pattern_select)
        parcel.writeString(background_head)
        parcel.writeString(theme_id)
        parcel.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<Theme> {
        /**
         * Each readString is followed by !! because every string property is non-null, so a null
         * in the parcel throws NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel): Theme {
            return Theme(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Theme?> {
            return arrayOfNulls(size)
        }
    }

}
