/*
 * Receives a loaded theme list, or an error message on failure.
 */
package com.android.locker.view.callback

import com.android.locker.model.Theme

interface ThemeListView {

    fun getThemeListSuccess(themeList: MutableList<Theme>)

    fun getThemeListFail(error: String)

}
