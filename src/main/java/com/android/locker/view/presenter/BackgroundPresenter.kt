/*
 * Loads one page of backgrounds asynchronously and reports the result to a BackgroundListView.
 * HTTP responses go through handleBackgroundResponse, while transport failures are reported
 * directly. Every callback checks the view first, so once onDestroy clears it, late responses are
 * dropped.
 */
package com.android.locker.view.presenter

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import com.android.locker.network.response.BackgroundResponse
import com.android.locker.network.service.WallpaperServiceClient
import com.android.locker.view.callback.BackgroundListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class BackgroundPresenter(backgroundView: BackgroundListView) {

    private var view: BackgroundListView? = backgroundView
    private lateinit var call: Call<BackgroundResponse>

    /**
     * context must be an AppCompatActivity, otherwise the cast below throws ClassCastException.
     */
    fun getBackgroundList(context: Context, page: Int) {

        val metrics = DisplayMetrics()
        (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        // Sends the display size in pixels, for example 1080 by 1920. Each call replaces the
        // stored Call, but earlier requests still run.
        call = WallpaperServiceClient.apiService.getBackgrounds(width, height, "date", page, 0)
        call.enqueue(object : Callback<BackgroundResponse> {

            override fun onResponse(call: Call<BackgroundResponse>, response: Response<BackgroundResponse>?) {
                handleBackgroundResponse(response)
            }

            override fun onFailure(call: Call<BackgroundResponse>, t: Throwable) {
                view?.let {
                    view?.getBackgroundListFail("Failed to get Background list.")
                    return
                }
            }

        })

    }

    private fun handleBackgroundResponse(response: Response<BackgroundResponse>?) {

        view?.let {

            // A null response or any code but 200, even another 2xx, gets the timeout message
            // whatever the real cause.
            if (response?.code() == HttpURLConnection.HTTP_OK) {
                val items = response.body()?.items
                // A 200 without items is reported as a failure.
                if (items == null) view?.getBackgroundListFail("Failed to get Background list.") else view?.getBackgroundListSuccess(items)
            } else {
                view?.getBackgroundListFail("Server error: The request timed out.")
            }

        } ?: return
    }

    fun onDestroy() {
        view = null
    }

}
