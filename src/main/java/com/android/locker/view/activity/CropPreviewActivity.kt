package com.android.locker.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.locker.manager.AppUtils
import java.io.File
import java.util.Calendar

/**
 * Previews a cropped image with BackgroundPreviewActivity's screen. The crop is first copied into
 * the app folder, so it outlives the next crop, and Save makes that copy the lock background.
 */
class CropPreviewActivity : BackgroundPreviewActivity() {

    override fun initData() {
        val name = String.format("%d_%s", Calendar.getInstance().timeInMillis, "crop.png")
        val uri = intent.data
        if (uri != null && AppUtils.createFolder(mPath)) {
            contentResolver.openInputStream(uri)?.use { input ->
                File(mPath, name).outputStream().use { input.copyTo(it) }
            }
        }
        intent.putExtra("OBJECT", name)
        super.initData()
    }

    companion object {
        fun startWithUri(context: Context, uri: Uri) {
            context.startActivity(Intent(context, CropPreviewActivity::class.java).setData(uri))
        }
    }
}
