// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter: a RecyclerView adapter
// that inflates one row layout, binds rows through convert() and reports child-view clicks.
package com.chad.library.adapter.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(
    protected val layoutResId: Int,
    data: MutableList<T>?
) : RecyclerView.Adapter<K>() {

    /** The rows; a null list passed in starts as an empty one. */
    protected val mData: MutableList<T> = data ?: ArrayList()

    /** Context of the RecyclerView, set when the first holder is created. */
    protected lateinit var mContext: Context

    private var onItemChildClickListener: OnItemChildClickListener? = null

    /**
     * Receives clicks on the child views registered with BaseViewHolder.addOnClickListener.
     */
    interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int)
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }

    protected abstract fun convert(helper: K, item: T)

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        return createBaseViewHolder(parent, layoutResId)
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        convert(holder, mData[position])
    }

    /**
     * Inflates the given layout into a BaseViewHolder tied to this adapter.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun createBaseViewHolder(parent: ViewGroup, layoutId: Int): K {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        val holder = BaseViewHolder(view)
        holder.adapter = this
        return holder as K
    }

    @Suppress("UNCHECKED_CAST")
    internal fun dispatchItemChildClick(view: View, position: Int) {
        onItemChildClickListener?.onItemChildClick(this as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
    }
}
