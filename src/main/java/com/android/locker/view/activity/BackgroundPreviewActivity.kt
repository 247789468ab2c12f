/*
 * Shows a candidate lock-screen background and, on Save, stores it as the background through
 * LockPreferences.saveBackground. The "KEY" extra picks the source. When it equals the
 * choose_image string, "OBJECT" is a URL that is loaded into the preview and downloaded by
 * DownloadPresenter on Save, and onDownloadSuccess or onDownloadFail completes the flow. Otherwise
 * "OBJECT" is a file name under mPath that is decoded and saved directly.
 */
package com.android.locker.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.android.locker.manager.AppUtils
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.ToastShort
import com.android.locker.view.base.BaseActivity
import com.android.locker.view.callback.DownloadView
import com.android.locker.view.presenter.DownloadPresenter
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_background_preview.*
import java.io.File
import java.util.Calendar

open class BackgroundPreviewActivity : BaseActivity(), DownloadView {

    private lateinit var presenter: DownloadPresenter
    private lateinit var urlBackground: String
    /**
     * In URL mode this keeps its timestamp name and is both the download target name and the name
     * onDownloadSuccess reads back.
     */
    private var imageName: String
    private var previewBitmap: Bitmap? = null
    /**
     * Set only in loadPreview's file branch or in onDownloadSuccess; the Save button's file branch
     * depends on the first.
     */
    private lateinit var imageFile: File

    init {
        // For example, a clock of 1700 ms gives "1700_image.png".
        imageName = String.format("%d_%s", Calendar.getInstance().timeInMillis, "image.png")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_background_preview
    }

    override fun initData() {
        loadPreview()
    }

    private fun loadPreview() {
        if (intent.getStringExtra("KEY") == getString(R.string.choose_image)) {
            urlBackground = intent.getStringExtra("OBJECT")
            AppUtils.loadURL(mActivity, urlBackground, imgPreview)
        } else {
            imageName = intent.getStringExtra("OBJECT")
            imageFile = File(mPath, imageName)
            // A missing file leaves the preview empty, but Save still tries to store the path.
            if (imageFile.exists()) {
                previewBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                imgPreview.setImageBitmap(previewBitmap)
                imgPreview.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }

    override fun initView() {
        presenter = DownloadPresenter(this)
        btnCancel.setOnClickListener {
            onBackPressed()
        }
        btnSave.setOnClickListener {
            if (intent.getStringExtra("KEY") == getString(R.string.choose_image)) {
                // Passing mPath and imageName lets onDownloadSuccess rebuild the same File.
                presenter.startDownload(mActivity, urlBackground, mPath, imageName)
            } else {
                // The screen closes only when the preference write reports success.
                if (LockPreferences.saveBackground(mActivity, imageFile.absolutePath)) {
                    ToastShort(mActivity, getString(R.string.saved))
                    onBackPressed()
                }
            }
        }
    }

    override fun onDownloadSuccess() {
        imageFile = File(mPath, imageName)
        if (imageFile.exists() && LockPreferences.saveBackground(mActivity, imageFile.absolutePath)) {
            ToastShort(mActivity, getString(R.string.saved))
            onBackPressed()
        }
    }

    override fun onDownloadFail() {
        ToastShort(mActivity, getString(R.string.download_failed))
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its work when the activity goes away.
        presenter.onDestroy()
    }
}
