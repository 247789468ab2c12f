/*
 * Lists videos in a RecyclerView in one of two modes, chosen by a string resource id. In
 * video_lock mode each bound row shows a play icon and renames the video's file from its
 * alternateName path back to its name path. In videos mode the row shows a check mark when lock is
 * nonzero. Clicks go to the listener first; in videos mode the check mark is then re-read and the
 * whole list rebound. The thumbnail for each row is loaded from the file at its name path when
 * that file exists.
 */
package com.android.locker.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.AppUtils
import com.android.locker.model.VideoLock
import com.security.applock.pro.R
import java.io.File

/**
 * mode is compared with R.string.video_lock and R.string.videos; any other value skips both
 * branches but still sets the click handler and thumbnail.
 */
class VideoAdapter(private val mode: Int, private val context: Context, private val videos: List<VideoLock>,
                   private val listener: OnItemClickListener) : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.row_video, parent, false)
        return VideoViewHolder(v)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        when (mode) {
            R.string.video_lock -> {
                holder.imgPlay?.visibility = View.VISIBLE

                // Rename the hidden file (.aaa) back to its own name
                renameFile(videos[position].alternateName, videos[position].name)
            }
            R.string.videos -> {
                holder.imgPlay?.visibility = View.GONE
                if (videos[position].lock == 0) {
                    holder.imgCheck?.visibility = View.GONE
                } else {
                    holder.imgCheck?.visibility = View.VISIBLE
                }
            }
        }

        // Listener
        holder.rowVideo?.setOnClickListener {
            listener.onItemClick(position)

            // lock is read again after the listener runs, and notifyDataSetChanged then rebinds
            // every row so all check marks match the list.
            if (mode == R.string.videos) {
                if (videos[position].lock == 0) {
                    holder.imgCheck?.visibility = View.GONE
                } else {
                    holder.imgCheck?.visibility = View.VISIBLE
                }
                notifyDataSetChanged()
            }
        }

        // Image
        val file = File(videos[position].name)
        if (file.exists()) {
            AppUtils.loadFile(context, file, holder.imageVideo)
        }
    }

    /**
     * Returns newPath if the source file exists, whether or not renameTo succeeds, and an empty
     * string otherwise; for example, a second bind after the file has already moved returns "".
     */
    private fun renameFile(oldPath: String, newPath: String): String {
        val from = File(oldPath)
        val to = File(newPath)
        if (from.exists()) {
            from.renameTo(to)
            return newPath
        }
        return ""
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowVideo = itemView.findViewById<RelativeLayout>(R.id.rowVideo)
        val imageVideo = itemView.findViewById<ImageView>(R.id.imageVideo)
        val imgCheck = itemView.findViewById<ImageView>(R.id.imgCheck)
        val imgPlay = itemView.findViewById<ImageView>(R.id.imgPlay)
    }
}
