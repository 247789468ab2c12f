package com.android.locker.database

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.PowerManager
import com.android.locker.view.callback.DownloadView
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one URL into a file. The arguments are the URL, the target folder and the file name.
 * The result is null on success, otherwise an error text. A cancelled download ends as a failed one.
 */
class DownloadTask(
    private val context: Context,
    private val downloadView: DownloadView
) : AsyncTask<String, Int, String?>() {
    private var wakeLock: PowerManager.WakeLock? = null
    private val progressDialog: ProgressDialog = ProgressDialog(context)
    override fun doInBackground(vararg sUrl: String): String? {
        var count: Int
        var input: InputStream? = null
        var output: OutputStream? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(sUrl[0])
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // A non-200 response never writes a file, and its text is reported as a failure in
                // onPostExecute.
                return ("Server returned HTTP " + connection.responseCode
                        + " " + connection.responseMessage)
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength = connection.contentLength

            // download the file
            input = connection.inputStream
            output = FileOutputStream(sUrl[1] + "/" + sUrl[2])
            val data = ByteArray(4096)
            var total: Long = 0
            // read returns -1 at end of stream. count holds the bytes read in this pass, and only
            // that many are written.
            while (input.read(data).also { count = it } != -1) {
                // allow canceling
                if (isCancelled) {
                    input.close()
                    // On cancel the partial file is left in place; the output stream is still
                    // closed in finally.
                    return null
                }
                total += count.toLong()
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    // Example: 2048 of 8192 bytes gives 25. total is a Long, so total * 100 does
                    // not overflow on large files.
                    publishProgress((total * 100 / fileLength).toInt())
                output.write(data, 0, count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
            connection?.disconnect()
        }
        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // take CPU lock to prevent CPU from going off during download
        val pm: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            javaClass.name
        )
        // The timeout frees the lock after ten minutes even if onPostExecute never runs.
        wakeLock!!.acquire(10 * 60 * 1000L /*10 minutes*/)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        // Assumes the context is an Activity. The dialog is not shown on an activity that is
        // finishing.
        if (!(context as Activity).isFinishing) progressDialog.show()
    }

    override fun onPostExecute(result: String?) {
        println(result)
        if (progressDialog.isShowing)
            progressDialog.cancel()
        // Relies on onPreExecute having created the lock.
        wakeLock!!.release()
        if (result != null) {
            downloadView.onDownloadFail()
        } else {
            downloadView.onDownloadSuccess()
        }
    }

    override fun onCancelled(result: String?) = onPostExecute(result ?: "Cancelled")
}
