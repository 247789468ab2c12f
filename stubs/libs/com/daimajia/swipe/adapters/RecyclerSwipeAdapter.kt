// Stand-in for the AndroidSwipeLayout library's RecyclerSwipeAdapter: a plain RecyclerView adapter
// base for lists whose rows are SwipeLayouts.
package com.daimajia.swipe.adapters

import android.support.v7.widget.RecyclerView

abstract class RecyclerSwipeAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
