/*
 * Binds a list of Background items into a RecyclerView, choosing per position between a wallpaper
 * row and a loading row. getItemViewType picks the row kind from categoryId, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. In a wallpaper row, position 0
 * always shows the "none" card instead of an image. The list is shared state that resetList
 * replaces as a whole, and each click reaches the listener as a position only.
 */
package com.android.locker.view.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.AppUtils
import com.android.locker.model.Background
import com.security.applock.pro.R

/**
 * backgrounds may be null when passed in, but getItemCount, getItemViewType and onBindViewHolder
 * dereference it with !!, so it must hold a list before the RecyclerView asks for items.
 */
class BackgroundAdapter(private val context: Context, private var backgrounds: MutableList<Background>?, private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 0 comes from getItemViewType for ordinary entries; any other value, which is 1
        // in practice, gets the loading layout.
        return if (viewType == 0) {
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.row_wallpaper, parent, false)
            BackgroundViewHolder(v)
        } else {
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(v)
        }
    }

    fun resetList(backgroundList: MutableList<Background>) {
        this.backgrounds = backgroundList
        // notifyDataSetChanged makes the RecyclerView rebind every row from the new list, because
        // no per-item changes are reported.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BackgroundViewHolder) {
            if (position == 0) {
                holder.cvImage.visibility = View.GONE
                holder.cvNone.visibility = View.VISIBLE

            } else {
                holder.cvImage.visibility = View.VISIBLE
                holder.cvNone.visibility = View.GONE

                // This branch runs only for positions above 0, so entry 0 of the list is never
                // read here.
                val wallpaper = backgrounds!![position]

                // Image Preview
                if (wallpaper.variations?.adapted?.url != null) {
                    AppUtils.loadURL(context, wallpaper.variations.adapted.url, holder.imgPreview)
                } else {
                    // The original variation is used only when there is no adapted URL; if neither
                    // is set, this method leaves the ImageView unchanged.
                    if (wallpaper.variations?.original?.url != null) {
                        AppUtils.loadURL(context, wallpaper.variations.original.url, holder.imgPreview)
                    }
                }
            }

            // Listener
            holder.rowWallpaper?.setOnClickListener {
                // Only the position is passed to the listener, not the Background at that
                // position.
                listener.onItemClick(position)
            }
        } else if (holder is LoadingViewHolder) {
            // Loading rows show an indeterminate spinner, since no progress value is tracked.
            holder.progressBar?.isIndeterminate = true
        }
    }

    override fun getItemCount(): Int {
        return backgrounds!!.size
    }

    class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowWallpaper = itemView.findViewById<RelativeLayout>(R.id.rowWallpaper)
        val imgPreview = itemView.findViewById<ImageView>(R.id.imgPreview)
        val cvImage = itemView.findViewById<CardView>(R.id.cvImage)
        val cvNone = itemView.findViewById<CardView>(R.id.cvNone)
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
    }

    override fun getItemViewType(position: Int): Int {
        // An entry with categoryId -1 is a placeholder, so it returns 1 and onCreateViewHolder
        // inflates item_loading; every other id returns 0 for a wallpaper row.
        return if (backgrounds!![position].categoryId == -1) {
            1
        } else {
            0
        }
    }
}
