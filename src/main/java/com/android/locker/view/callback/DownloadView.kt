/*
 * Receives a single success or failure signal for a download.
 */
package com.android.locker.view.callback

interface DownloadView {

    fun onDownloadSuccess()

    fun onDownloadFail()

}
