package com.android.locker.model

/**
 * background and resId are drawable resource ids.
 */
data class FunctionItem(val title: String, val background: Int, val resId: Int)
