/*
 * Requests the theme list asynchronously and reports it to a ThemeListView. HTTP responses go
 * through handleThemeListResponse, and transport failures report an error directly. Each callback
 * checks the view first, so nothing is delivered after onDestroy.
 */
package com.android.locker.view.presenter

import com.android.locker.model.Theme
import com.android.locker.network.response.ThemeResponse
import com.android.locker.network.service.ThemeServiceClient
import com.android.locker.view.callback.ThemeListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class ThemeListPresenter(themeView: ThemeListView) {

    private var view: ThemeListView? = themeView
    private lateinit var call: Call<ThemeResponse>

    fun getThemeList() {

        call = ThemeServiceClient.apiService.getThemes()
        call.enqueue(object : Callback<ThemeResponse> {

            override fun onResponse(call: Call<ThemeResponse>, response: Response<ThemeResponse>?) {
                handleThemeListResponse(response)
            }

            override fun onFailure(call: Call<ThemeResponse>, t: Throwable) {
                view?.let {
                    view?.getThemeListFail("Failed to get Themes list.")
                    return
                }
            }

        })
    }

    private fun handleThemeListResponse(response: Response<ThemeResponse>?) {

        view?.let {

            // Unlike the background presenter, a 200 whose body or data is null still reports
            // success, with an empty list.
            if (response?.code() == HttpURLConnection.HTTP_OK) {
                var items: MutableList<Theme> = mutableListOf()
                response.body()?.data?.also {
                    items = it
                }
                view?.getThemeListSuccess(items)
            } else {
                // Any other code, or a null response, gets the timeout message whatever the real
                // cause.
                view?.getThemeListFail("Server error: The request timed out.")
            }

        } ?: return

    }

    fun onDestroy() {
        view = null
    }

}
