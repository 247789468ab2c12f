/*
 * Pages preview images from a list of strings, with key choosing how each string is read: for the
 * featured key it is loaded as a URL through AppUtils.loadURL, for the installed key it is decoded
 * as a local file, and any other key leaves the image empty. Each page's root view is both added
 * to the container and returned as the page object, which is why isViewFromObject compares by
 * equality and destroyItem removes it. Returning POSITION_NONE makes the pager rebuild every page
 * on notifyDataSetChanged.
 */
package com.android.locker.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.android.locker.manager.AppUtils
import com.security.applock.pro.R
import java.io.File

class PreviewPagerAdapter(private val mContext: Context, private val key: String, private var arrayList: ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val viewLayout = inflater.inflate(R.layout.row_preview, container, false)
        val imagePreview = viewLayout.findViewById<ImageView>(R.id.imgPreview)
        if (key == mContext.getString(R.string.featured)) {
            AppUtils.loadURL(mContext, arrayList[position], imagePreview)
        } else if (key == mContext.getString(R.string.installed)) {
            // A missing file leaves the page blank, and decodeFile returns null for data it cannot
            // decode, which also leaves the image empty.
            val imgFile = File(arrayList[position])
            if (imgFile.exists()) {
                val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                imagePreview.setImageBitmap(myBitmap)
            }
        }
        container.addView(viewLayout)
        return viewLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }
}
