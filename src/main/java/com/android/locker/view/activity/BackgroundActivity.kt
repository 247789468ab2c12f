/*
 * Offers two ways to choose a background: a list of app-provided wallpapers in
 * AppWallpaperActivity, or an image from the device that is cropped before use. Each button first
 * checks its storage permission. If the permission is missing, it asks with request code 101
 * (gallery) or 102 (wallpaper list), and onRequestPermissionsResult runs the same picker again
 * once access is granted. The gallery path continues through onActivityResult: the picked image
 * (request code 1) goes to uCrop, and uCrop's result is passed to CropPreviewActivity, or an error
 * is shown as a toast.
 */
package com.android.locker.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import com.android.locker.manager.ToastShort
import com.android.locker.view.base.BaseActivity
import com.appsflyer.adx.ads.MonsterNativeAdView
import com.security.applock.pro.R
import com.yalantis.ucrop.UCrop
import java.io.File

class BackgroundActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_background
    }


    override fun initView() {
        setupToolbar()
        // The native ad loads once when the screen is built; nothing else in this class touches
        // it.
        findViewById<MonsterNativeAdView>(R.id.nativeAdView).loadAd()
        findViewById<ImageView>(R.id.btnAppWallpaper).setOnClickListener {
            openWallpaperPicker()
        }
        findViewById<ImageView>(R.id.btnGallery).setOnClickListener {
            openGalleryPicker()
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).title = mActivity.getText(R.string.background)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initData() {

    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun openWallpaperPicker() {
        // Write access is checked here, and code 102 lets onRequestPermissionsResult route the
        // answer back to this method.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.permission_write_storage_rationale),
                102
            )
        } else {
            startActivity(Intent(mActivity, AppWallpaperActivity::class.java))
        }
    }

    private fun openGalleryPicker() {
        // Read access is checked here, and code 101 lets onRequestPermissionsResult route the
        // answer back to this method.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                getString(R.string.permission_read_storage_rationale),
                101
            )
        } else {
            // CATEGORY_OPENABLE limits the results to URIs that can be opened as a stream.
            val intent =
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/png"))
            }
            // Request code 1 is the value onActivityResult matches to send the picked image into
            // cropping.
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.label_select_picture)
                ), 1
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // After a grant the picker runs again and now passes its own permission check. A
            // denial, or a request broken off with no results, does nothing further.
            101 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker()
            }
            102 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openWallpaperPicker()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data intent ends handling at once, so neither a success nor an error result is
        // processed without it.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                // Example flow: the chooser returns with code 1 and a content URI, and startCrop
                // launches uCrop. uCrop's later return with UCrop.REQUEST_CROP then reaches
                // handleCropResult.
                if (requestCode == 1) {
                    val selectedUri = data.data
                    if (selectedUri != null) {
                        startCrop(selectedUri)
                    } else {
                        Toast.makeText(
                            mActivity,
                            R.string.toast_cannot_retrieve_selected_image,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // The request code uCrop uses when started with an activity, as startCrop
                    // does.
                    handleCropResult(data)
                }
            }
            // uCrop's error result code is checked regardless of the request code.
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data)
            }
        }
    }

    private fun configureCrop(uCrop: UCrop): UCrop {
        val options = UCrop.Options()
        // PNG output matches the .png name of the cache file set in startCrop, and free-style
        // cropping lets the user change the crop frame's aspect ratio.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setFreeStyleCropEnabled(true)
        return uCrop.withOptions(options)
    }

    private fun startCrop(uri: Uri) {
        // The destination is always the same file in the app cache directory, so each crop
        // overwrites the previous one.
        var uCrop = UCrop.of(
            uri,
            Uri.fromFile(
                File(
                    cacheDir,
                    "cropImage.png"
                )
            )
        )
        uCrop = configureCrop(uCrop)
        // The crop is started from this activity, so its result comes back to onActivityResult
        // here.
        uCrop.start(mActivity)
    }


    private fun handleCropError(result: Intent) {
        // UCrop.getError reads the Throwable uCrop put into the result intent; when there is none,
        // a generic message is shown instead.
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            Log.e(mActivity.localClassName, "handleCropError: ", cropError)
            ToastShort(mActivity, cropError.message!!)
        } else {
            ToastShort(mActivity, getString(R.string.toast_unexpected_error))
        }
    }

    private fun handleCropResult(result: Intent) {
        // UCrop.getOutput gives the URI of the cropped file, which CropPreviewActivity is started
        // with; a missing URI only shows a toast.
        val uri = UCrop.getOutput(result)
        if (uri != null) {
            CropPreviewActivity.startWithUri(mActivity, uri)
        } else {
            ToastShort(mActivity, getString(R.string.toast_cannot_retrieve_cropped_image))
        }
    }


}
