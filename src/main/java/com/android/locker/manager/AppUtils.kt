/*
 * Stateless helpers shared by screens: Glide image loading from a URL or a file, app icon lookup,
 * folder creation and string decryption.
 */
package com.android.locker.manager

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.appsflyer.adx.commons.EncryptionUtils
import com.bumptech.glide.Glide
import java.io.File

object AppUtils {
    fun loadURL(context: Context, url: String, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }

    fun loadFile(context: Context, file: File, view: ImageView) {
        Glide.with(context).load(file).into(view)
    }

    /**
     * If the package can't be found, for instance because it was uninstalled, this app's own icon
     * is returned instead.
     */
    fun convertLogo(context: Context, packageName: String): Drawable {
        return try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            context.packageManager.getApplicationIcon(context.packageName)
        }

    }

    fun createFolder(path: String): Boolean {
        val folder = File(path)
        // Returns true when the path already exists or mkdirs created it, and false only when
        // mkdirs fails.
        return if (!folder.exists()) folder.mkdirs() else true
    }

    /**
     * Returns null if decryption fails.
     */
    fun decrypt(value: String): String? {
        var res: String? = null
        // A new EncryptionUtils is made on each call, and the decrypted bytes are read as UTF-8.
        val encrypt = EncryptionUtils()
        try {
            res = String(encrypt.decrypt(value), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }
}
