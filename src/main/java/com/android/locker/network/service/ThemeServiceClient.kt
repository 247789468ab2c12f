package com.android.locker.network.service

import android.os.Handler
import android.os.Looper
import com.android.locker.manager.AppConfig
import com.android.locker.network.response.ThemeResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * Theme list endpoint, relative to AppConfig.BASE_URL. The file names in each Theme are relative
 * to AppConfig.BASE_THEME_URL, the folder this list sits in.
 */
interface ThemeApiService {

    @GET("lockerv2/data/themelock/themes.json")
    fun getThemes(): Call<ThemeResponse>

}

object ThemeServiceClient {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Callbacks are posted to the main looper explicitly, so views may be touched in them.
     */
    val apiService: ThemeApiService = Retrofit.Builder()
        .baseUrl(AppConfig.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(ThemeApiService::class.java)

}
