/*
 * Shows AppLock entries as swipeable rows whose look depends on listType: in app_list mode swipe
 * is turned off and an add marker reflects each app's lock flag, otherwise the marker is removed
 * from the layout. onBindViewHolder hands each item and its position to
 * LockAppViewHolder.bindItem, which forwards delete and row taps to the two listeners given to the
 * constructor. resetList swaps the backing list and rebinds every row.
 */
package com.android.locker.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.AppUtils
import com.android.locker.model.AppLock
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.security.applock.pro.R

/**
 * listType is compared against the R.string.app_list resource id, so it acts as a mode flag, not
 * as text; mAppLockList is replaced only through resetList.
 */
class LockAppAdapter(private var listType: Int, private val mContext: Context, private var mAppLockList: List<AppLock>, private var mItemClickListener: OnItemClickListener, private var mDeleteClickListener: OnDeleteClickListener) :
        RecyclerSwipeAdapter<LockAppAdapter.LockAppViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockAppAdapter.LockAppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_lock_app, parent, false)
        return LockAppViewHolder(view)
    }

    override fun onBindViewHolder(holder: LockAppAdapter.LockAppViewHolder, position: Int) {
        val appLock = mAppLockList[position]
        holder.bindItem(appLock, position)

    }

    override fun getItemCount(): Int {
        return mAppLockList.size
    }

    /**
     * Stores the given list itself and rebinds every row, so getItemCount and onBindViewHolder
     * read the new list from then on.
     */
    fun resetList(appLockList : List<AppLock>){
        this.mAppLockList = appLockList
        notifyDataSetChanged();
    }

    inner class LockAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnDelete: ImageView = itemView.findViewById(R.id.btnDelete)
        private val rowSwipe: SwipeLayout = itemView.findViewById(R.id.rowSwipe)
        private val imgApp: ImageView = itemView.findViewById(R.id.imgApp)
        private val imgAdd: ImageView = itemView.findViewById(R.id.imgAdd)
        private val rowHistory: RelativeLayout = itemView.findViewById(R.id.rowHistory)
        private val tvNameApp: TextView = itemView.findViewById(R.id.tvNameApp)

        fun bindItem(app: AppLock, position: Int) {
            try {
                imgApp.setImageDrawable(AppUtils.convertLogo(mContext, app.id))
                tvNameApp.text = app.name
                // In app_list mode INVISIBLE keeps the marker's space for unlocked apps, while
                // other modes use GONE to drop it; swipe is switched off only in app_list mode.
                if (listType == R.string.app_list) {
                    rowSwipe.setSwipeEnabled(false)
                    if (app.lock == 1) {
                        imgAdd.setVisibility(View.VISIBLE)
                    } else {
                        imgAdd.setVisibility(View.INVISIBLE)
                    }
                } else {
                    imgAdd.setVisibility(View.GONE)
                }
                rowSwipe.setShowMode(SwipeLayout.ShowMode.PullOut)
                // Listeners are set on every bind, replacing those left on a recycled view, so
                // each tap reaches the app now bound to it.
                btnDelete.setOnClickListener {
                    mDeleteClickListener.onDeleteClick(app)
                }
                rowHistory.setOnClickListener {
                    // position is the value captured at bind time; the full notifyDataSetChanged
                    // after the listener rebinds every row.
                    mItemClickListener.onItemClick(position)
                    notifyDataSetChanged();
                }

            } catch (e: Exception) {
                // A failure in any step logs the app id and stack trace; steps before it stay
                // applied and later ones, including the click listeners, are skipped.
                Log.e("delete app unistall ", app.id)
                e.printStackTrace()
            }

        }
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(app: AppLock)
    }
}
