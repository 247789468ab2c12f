/*
 * Receives a loaded background list, or an error message when loading fails.
 */
package com.android.locker.view.callback

import com.android.locker.model.Background

interface BackgroundListView {

    fun getBackgroundListSuccess(backgroundList: MutableList<Background>)

    fun getBackgroundListFail(error: String)

}
