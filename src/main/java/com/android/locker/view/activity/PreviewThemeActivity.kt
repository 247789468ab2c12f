/*
 * Shows a theme's four preview images in a pager and lets the user download or apply the theme,
 * depending on whether the intent's "KEY" extra marks it as installed or featured. initData reads
 * the intent, fills previewUrls and creates the database helper and presenter, and initView then
 * uses them for the pager and the button state. For a featured theme, a Download click asks
 * ThemeDownloadPresenter to fetch the images, and each onDownloadSuccess callback counts one. The
 * sixth success stores the theme in LockDatabase and turns the button into Apply. Apply saves a
 * ThemeLocal through LockPreferences, and the button label decides which path a click takes.
 */
package com.android.locker.view.activity

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.android.locker.database.LockDatabase
import com.android.locker.manager.AppConfig.BASE_THEME_URL
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.ToastShort
import com.android.locker.model.Theme
import com.android.locker.model.ThemeLocal
import com.android.locker.view.adapter.PreviewPagerAdapter
import com.android.locker.view.base.BaseActivity
import com.android.locker.view.callback.DownloadView
import com.android.locker.view.presenter.ThemeDownloadPresenter
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_preview_theme.*
import java.util.Calendar

class PreviewThemeActivity : BaseActivity(), DownloadView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_preview_theme
    }

    private lateinit var adapter: PreviewPagerAdapter
    private lateinit var theme: Theme
    /**
     * For a featured theme this holds the relative file names the download will write under mPath,
     * not full paths; for an installed theme it holds the stored paths from the intent.
     */
    private lateinit var themeLocal: ThemeLocal
    private lateinit var dbHelper: LockDatabase
    private lateinit var presenter: ThemeDownloadPresenter
    /**
     * Counts successful image downloads since the last Download click; 6 means the background,
     * lock, unlock and three preview images all arrived.
     */
    private var downloadCount = 0
    /**
     * Holds the background first, then three previews; installed entries are used as they are,
     * while featured ones are prefixed with BASE_THEME_URL.
     */
    private val previewUrls = ArrayList<String>()

    /**
     * Order matters: buildPreviewUrls reads theme or themeLocal, which loadIntentData must set
     * first, and updateDownloadButton in initView reads the dbHelper set here.
     */
    override fun initData() {
        loadIntentData()
        buildPreviewUrls()
        dbHelper = LockDatabase(mActivity)
        presenter = ThemeDownloadPresenter(this)
    }

    private fun loadIntentData() {
        val key = intent.getStringExtra("KEY")
        when {
            // The key must be one of these two values; otherwise neither lateinit theme field is
            // set.
            key == getString(R.string.installed) -> themeLocal = intent.getParcelableExtra("OBJECT")
            key == getString(R.string.featured) -> {
                theme = intent.getParcelableExtra("OBJECT")
                // Featured themes get their target file names built here, so the later download
                // and apply steps share the same names.
                buildLocalThemeFiles()
            }
        }
    }

    private fun buildPreviewUrls() {
        val key = intent.getStringExtra("KEY")
        when {
            key == getString(R.string.installed) -> {
                previewUrls.add(themeLocal.background)
                previewUrls.add(themeLocal.preview1)
                previewUrls.add(themeLocal.preview2)
                previewUrls.add(themeLocal.preview3)
            }
            key == getString(R.string.featured) -> {
                previewUrls.add(BASE_THEME_URL + theme.background)
                previewUrls.add(BASE_THEME_URL + theme.preview1)
                previewUrls.add(BASE_THEME_URL + theme.preview2)
                previewUrls.add(BASE_THEME_URL + theme.preview3)
            }
        }
    }

    override fun initView() {
        setupToolbar()
        setupViewPager()
        updateDownloadButton()
        btnDownload.setOnClickListener {
            handleDownloadClick()
        }
    }

    private fun handleDownloadClick() {
        // Without storage permission, the request is made with code 102, and
        // onRequestPermissionsResult calls this method again once permission is granted.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale),
                    102)
        } else {
            when {
                // The button label chooses the action: Apply saves a theme, and Download fetches
                // one.
                tvDownload.text == getString(R.string.apply) -> {
                    val key = intent.getStringExtra("KEY")
                    when {
                        key == getString(R.string.installed) -> {
                            if (LockPreferences.saveTheme(mActivity, themeLocal)) {
                                ToastShort(mActivity, getString(R.string.apply_success))
                            }
                        }
                        key == getString(R.string.featured) -> {
                            // all six theme images were downloaded in this session
                            if (downloadCount == 6) {
                                // Prefixes each relative name with mPath; for example, mPath "/x"
                                // and background "/5_background.png" give "/x/5_background.png".
                                val newLocalTheme = ThemeLocal(
                                        themeLocal.id,
                                        mPath + themeLocal.background,
                                        mPath + themeLocal.lock,
                                        mPath + themeLocal.unlock,
                                        mPath + themeLocal.preview1,
                                        mPath + themeLocal.preview2,
                                        mPath + themeLocal.preview3
                                )
                                if (LockPreferences.saveTheme(mActivity, newLocalTheme)) {
                                    ToastShort(mActivity, getString(R.string.apply_success))
                                }
                            } else {
                                // When the images were not all fetched in this session, the theme
                                // is read from the database, and a missing row means nothing is
                                // applied.
                                val newLocalTheme = dbHelper.findThemeExists(theme.theme_id)
                                if (newLocalTheme != null &&
                                        LockPreferences.saveTheme(mActivity, newLocalTheme)) {
                                    ToastShort(mActivity, getString(R.string.apply_success))
                                }
                            }
                        }
                    }
                }
                tvDownload.text == getString(R.string.download) -> {
                    // Resets the count so the six success callbacks of this download are counted
                    // from zero.
                    downloadCount = 0
                    presenter.startDownloadTheme(mActivity, theme, mPath, themeLocal)
                }
            }
        }
    }

    private fun buildLocalThemeFiles() {
        val id = theme.theme_id
        // Each name has the form "/<millis>_<kind>.png", so millis 1000 gives
        // "/1000_background.png"; the clock may tick between calls, so the six prefixes need not
        // match, while the suffixes keep the names distinct.
        val background = String.format("/%d_%s", Calendar.getInstance().timeInMillis, "background.png")
        val lock = String.format("/%d_%s", Calendar.getInstance().timeInMillis, "lock.png")
        val unlock = String.format("/%d_%s", Calendar.getInstance().timeInMillis, "unlock.png")
        val preview1 = String.format("/%d_%s", Calendar.getInstance().timeInMillis, "preview1.png")
        val preview2 = String.format("/%d_%s", Calendar.getInstance().timeInMillis, "preview2.png")
        val preview3 = String.format("/%d_%s", Calendar.getInstance().timeInMillis, "preview3.png")
        themeLocal = ThemeLocal(id, background, lock, unlock, preview1, preview2, preview3)
    }

    private fun updateDownloadButton() {
        val key = intent.getStringExtra("KEY")
        when {
            key == getString(R.string.featured) -> {
                // A featured theme that is already in the database shows Apply instead of
                // Download.
                if (!dbHelper.themeExists(theme.theme_id)) {
                    setDownloadButtonVisible(true)
                } else {
                    setDownloadButtonVisible(false)
                }
            }
            key == getString(R.string.installed) -> {
                setDownloadButtonVisible(false)
            }
        }
    }

    private fun setDownloadButtonVisible(show: Boolean) {
        // Hiding the icon and relabelling the text is what switches a click between the two paths
        // in handleDownloadClick.
        imgDownload.visibility = if (show) View.VISIBLE else View.GONE
        tvDownload.text = getString(if (show) R.string.download else R.string.apply)
    }

    private fun setupToolbar() {
        toolbar.title = mActivity.getText(R.string.preview)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupViewPager() {
        // Keeps every page alive (four pages for either key), so no page is destroyed while
        // swiping.
        rvPreview.offscreenPageLimit = previewUrls.size
        adapter = PreviewPagerAdapter(mActivity, intent.getStringExtra("KEY"), previewUrls)
        rvPreview.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow acts like the back button.
        return when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDownloadSuccess() {
        // Each of the six image successes counts once; only the sixth records the theme and
        // switches the button to Apply.
        downloadCount++
        if (downloadCount == 6) {
            // themeLocal still holds relative names, and addThemeLocal receives mPath alongside
            // them.
            if (dbHelper.addThemeLocal(mPath, themeLocal)) {
                ToastShort(mActivity, getString(R.string.download_success))
            } else {
                // On a database failure the button still switches to Apply, and applying then
                // relies on downloadCount being 6 rather than on the database.
                Log.e(mActivity.localClassName, "can not add image to sqlite.")
            }
            setDownloadButtonVisible(false)
        }
    }

    override fun onDownloadFail() {
        // Failures do not reset downloadCount, so fewer than six successes leave the button on
        // Download.
        ToastShort(mActivity, getString(R.string.download_failed))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (requestCode) {
            // Only a granted permission retries the click; a denial does nothing further.
            102 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleDownloadClick()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter that its view is going away once the activity ends.
        presenter.onDestroy()
    }
}
