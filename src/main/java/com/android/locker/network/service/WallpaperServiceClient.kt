package com.android.locker.network.service

import com.android.locker.manager.AppConfig
import com.android.locker.network.response.BackgroundResponse
import retrofit2.Call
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

    val apiService: WallpaperApiService = createRetrofit(AppConfig.WALLPAPER_URL).create(WallpaperApiService::class.java)

}
