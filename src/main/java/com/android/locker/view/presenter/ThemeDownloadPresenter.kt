/*
 * Starts six independent DownloadTasks for one theme, each fetching BASE_THEME_URL plus a Theme
 * field into path under the matching ThemeLocal name. Every task receives the same view, and no
 * task starts once onDestroy has cleared it.
 */
package com.android.locker.view.presenter

import android.content.Context
import com.android.locker.database.DownloadTask
import com.android.locker.manager.AppConfig
import com.android.locker.manager.AppUtils
import com.android.locker.model.Theme
import com.android.locker.model.ThemeLocal
import com.android.locker.view.callback.DownloadView

class ThemeDownloadPresenter(downloadView: DownloadView) {

    private var view: DownloadView? = downloadView

    fun startDownloadTheme(context: Context, mTheme: Theme, path: String, themeLocal: ThemeLocal) {

        view?.let {
            // A false result from createFolder skips all six downloads without notifying the view.
            if (AppUtils.createFolder(path)) {
                DownloadTask(context, view!!).execute(AppConfig.BASE_THEME_URL + mTheme.background, path, themeLocal.background)
                DownloadTask(context, view!!).execute(AppConfig.BASE_THEME_URL + mTheme.preview1, path, themeLocal.preview1)
                DownloadTask(context, view!!).execute(AppConfig.BASE_THEME_URL + mTheme.preview2, path, themeLocal.preview2)
                DownloadTask(context, view!!).execute(AppConfig.BASE_THEME_URL + mTheme.preview3, path, themeLocal.preview3)
                // pattern_unselect is saved under themeLocal.unlock, and pattern_select, below,
                // under themeLocal.lock.
                DownloadTask(context, view!!).execute(AppConfig.BASE_THEME_URL + mTheme.pattern_unselect, path, themeLocal.unlock)
                DownloadTask(context, view!!).execute(AppConfig.BASE_THEME_URL + mTheme.pattern_select, path, themeLocal.lock)
            }
        } ?: return

    }

    fun onDestroy() {
        view = null
    }

}
