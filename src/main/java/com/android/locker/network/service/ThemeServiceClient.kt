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

    val apiService: ThemeApiService = createRetrofit(AppConfig.BASE_URL).create(ThemeApiService::class.java)

}

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * A Retrofit with the Gson converter whose callbacks are posted to the main looper explicitly, so
 * views may be touched in them.
 */
internal fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .callbackExecutor { mainHandler.post(it) }
    .build()
