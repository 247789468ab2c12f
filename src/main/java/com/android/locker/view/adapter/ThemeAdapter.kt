/*
 * Shows theme previews in a RecyclerView from one of two lists: remote themes when that list has
 * entries, otherwise locally stored themes. getItemCount and onBindViewHolder both branch on
 * whether themes is empty, so filling it through initThemeList switches the whole adapter to
 * remote mode, and localThemes is then ignored. Local previews are decoded from a file path, while
 * remote ones are loaded from a URL built on a base address. In remote mode only, position 0 is a
 * "none" card.
 */
package com.android.locker.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.AppConfig
import com.android.locker.manager.AppUtils
import com.android.locker.model.Theme
import com.android.locker.model.ThemeLocal
import com.security.applock.pro.R
import java.io.File

class ThemeAdapter(private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>() {

    private var themes: MutableList<Theme> = ArrayList()
    private var localThemes: MutableList<ThemeLocal> = ArrayList()

    /**
     * imageFile and previewBitmap are scratch values kept on the adapter, and each local-mode bind
     * overwrites them.
     */
    private lateinit var imageFile: File
    private var previewBitmap: Bitmap? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.row_theme, parent, false)
        return ThemeViewHolder(v)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        if (themes.isEmpty()) {
            // Local mode has no "none" slot, so position 0 here is a real theme.
            val theme = localThemes[position]

            // Image Preview
            imageFile = File(theme.preview1)
            if (imageFile.exists()) {
                // decodeFile is called without options, so the whole image is decoded at full
                // size; if the file is missing, the ImageView keeps whatever it already showed.
                previewBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                holder.imgPreview?.setImageBitmap(previewBitmap)
                holder.imgPreview?.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            // Listener
            holder.rowTheme?.setOnClickListener {
                listener.onItemClick(position)
            }
        } else {
            // In remote mode, entry 0 of themes is never read; a "none" card is shown in its
            // place.
            if (position == 0) {
                holder.cvImage.visibility = View.GONE
                holder.cvNone.visibility = View.VISIBLE

            } else {
                holder.cvImage.visibility = View.VISIBLE
                holder.cvNone.visibility = View.GONE

                val theme = themes[position]

                // Image Preview
                val url = AppConfig.BASE_THEME_URL + theme.preview1
                AppUtils.loadURL(context, url, holder.imgPreview)
            }

            // Listener
            holder.rowTheme?.setOnClickListener {
                listener.onItemClick(position)
            }
        }
    }

    fun initThemeList(themeList: MutableList<Theme>) {
        themes = themeList
        notifyDataSetChanged()
    }

    fun initThemeLocalList(themeLocalList: MutableList<ThemeLocal>) {
        localThemes = themeLocalList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count follows the same rule as onBindViewHolder: the local list size while there are
        // no remote themes.
        return if (themes.isEmpty())
            localThemes.size
        else
            themes.size
    }

    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowTheme = itemView.findViewById<RelativeLayout>(R.id.rowTheme)
        val imgPreview = itemView.findViewById<ImageView>(R.id.imgPreview)
        val cvImage = itemView.findViewById<CardView>(R.id.cvImage)
        val cvNone = itemView.findViewById<CardView>(R.id.cvNone)
    }
}
