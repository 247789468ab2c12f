// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseSectionQuickAdapter: rows that are
// section headers use their own layout and are bound by convertHead().
package com.chad.library.adapter.base

import android.view.ViewGroup
import com.chad.library.adapter.base.entity.SectionEntity

abstract class BaseSectionQuickAdapter<T : SectionEntity<*>, K : BaseViewHolder>(
    layoutResId: Int,
    private val sectionHeadResId: Int,
    data: MutableList<T>?
) : BaseQuickAdapter<T, K>(layoutResId, data) {

    protected abstract fun convertHead(helper: K, item: T)

    override fun getItemViewType(position: Int): Int {
        return if (mData[position].isHeader) SECTION_HEADER_VIEW else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        return createBaseViewHolder(parent, if (viewType == SECTION_HEADER_VIEW) sectionHeadResId else layoutResId)
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        val item = mData[position]
        if (item.isHeader) {
            convertHead(holder, item)
        } else {
            convert(holder, item)
        }
    }

    companion object {
        /**
         * Set to 1 and private here, while the library's constant has another value and subclasses
         * can read it.
         */
        private const val SECTION_HEADER_VIEW = 1
    }
}
