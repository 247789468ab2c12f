/*
 * A callback that reports a click by the item's list position alone.
 */
package com.android.locker.database

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
