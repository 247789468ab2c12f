package com.android.locker.network.service

import android.os.Handler
import android.os.Looper
import com.android.locker.manager.AppConfig
import com.android.locker.network.response.BackgroundResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Wallpaper list endpoint, relative to AppConfig.WALLPAPER_URL. Each Background carries absolute
 * image URLs in its variations.
 */
interface WallpaperApiService {

    @GET("wallpapers.json")
    fun getBackgrounds(
        @Query("width") width: Int,
        @Query("height") height: Int,
        @Query("sort") sort: String,
        @Query("page") page: Int,
        @Query("category") categoryId: Int
    ): Call<BackgroundResponse>

}

object WallpaperServiceClient {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Callbacks are posted to the main looper explicitly, so views may be touched in them.
     */
    val apiService: WallpaperApiService = Retrofit.Builder()
        .baseUrl(AppConfig.WALLPAPER_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(WallpaperApiService::class.java)

}
