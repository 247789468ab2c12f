/*
 * Starts a DownloadTask for url, path and name, handing it the attached view. Nothing runs after
 * onDestroy clears the view.
 */
package com.android.locker.view.presenter

import android.content.Context
import com.android.locker.database.DownloadTask
import com.android.locker.manager.AppUtils
import com.android.locker.view.callback.DownloadView

class DownloadPresenter(downloadView: DownloadView) {

    private var view: DownloadView? = downloadView

    fun startDownload(context: Context, url: String, path: String, name: String) {

        view?.let {
            // If createFolder returns false, no task starts and the view gets no callback.
            if (AppUtils.createFolder(path)) {
                DownloadTask(context, view!!).execute(url, path, name)
            }
        } ?: return
    }

    fun onDestroy() {
        view = null
    }

}
