// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseViewHolder: a view holder with
// setters addressed by child view id and child click registration for the adapter.
package com.chad.library.adapter.base

import android.graphics.drawable.Drawable
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** The adapter that created this holder; child clicks are reported to it. */
    internal var adapter: BaseQuickAdapter<*, *>? = null

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setText(viewId: Int, @StringRes strId: Int): BaseViewHolder {
        getView<TextView>(viewId).setText(strId)
        return this
    }

    fun setImageDrawable(viewId: Int, drawable: Drawable?): BaseViewHolder {
        getView<ImageView>(viewId).setImageDrawable(drawable)
        return this
    }

    /**
     * A click on this child goes to the adapter's OnItemChildClickListener with the row's
     * current adapter position.
     */
    fun addOnClickListener(viewId: Int): BaseViewHolder {
        getView<View>(viewId).setOnClickListener { view ->
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                adapter?.dispatchItemChildClick(view, position)
            }
        }
        return this
    }

    /** The child with this id; a missing id throws, as the row layout must contain it. */
    private fun <V : View> getView(viewId: Int): V {
        return itemView.findViewById<V>(viewId)!!
    }
}
