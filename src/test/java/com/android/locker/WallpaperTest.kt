package com.android.locker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.support.v7.widget.RecyclerView
import com.android.locker.ContentSupport.await
import com.android.locker.ContentSupport.lockScreen
import com.android.locker.ContentSupport.openFromHome
import com.android.locker.ContentSupport.shownWidth
import com.android.locker.ContentSupport.tapCard
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.png
import com.android.locker.TestSupport.toast
import com.android.locker.manager.LockPreferences
import com.android.locker.view.activity.AppWallpaperActivity
import com.android.locker.view.activity.BackgroundActivity
import com.android.locker.view.activity.BackgroundPreviewActivity
import com.android.locker.view.activity.PinCodeActivity
import com.security.applock.pro.R
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files

/** Job 12: a wallpaper from the content server saved as the lock screens' background. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    companion object {
        private val root: File = Files.createTempDirectory("wallpapers").toFile()
        private val old = File(root, "wallpapers/old.png")

        /** old.png is 31 px wide; new.png, 32 px, is newer and so listed first. */
        private fun addOld() = png(old, 31).setLastModified(1_600_000_000_000)

        @BeforeClass @JvmStatic fun startServer() {
            addOld()
            png(File(root, "wallpapers/new.png"), 32).setLastModified(1_700_000_000_000)
            ContentSupport.start(root)
        }

        @AfterClass @JvmStatic fun stopServer() = ContentSupport.stop()
    }

    private fun openWallpaperScreen(): Activity {
        val background = openFromHome(2, BackgroundActivity::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(background, R.id.btnAppWallpaper)
        return follow(AppWallpaperActivity::class.java)
    }

    private fun openWallpapers(): RecyclerView {
        val list = openWallpaperScreen().findViewById<RecyclerView>(R.id.rvBackground)
        await("wallpaper list") { list.adapter?.itemCount == 3 }
        return list
    }

    @Test
    fun savedWallpaperShowsOnTheLockScreensAndCardZeroClearsIt() {
        val list = openWallpapers()
        tapCard(list, 1)
        val preview = follow(BackgroundPreviewActivity::class.java)
        click(preview, R.id.btnSave)
        await("download") { toast() == app.getString(R.string.saved) }
        assertTrue(preview.isFinishing)
        val saved = File(LockPreferences.getTheme(app).background)
        assertArrayEquals(File(root, "wallpapers/new.png").readBytes(), saved.readBytes())
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertTrue(saved.path, saved.path.startsWith(downloads.path + "/"))
        assertEquals(32, shownWidth(lockScreen()))
        assertEquals(32, shownWidth(launch(PinCodeActivity::class.java, Intent(app, PinCodeActivity::class.java).putExtra("type", 4))))

        tapCard(list, 0)
        assertEquals(app.getString(R.string.clear_background_success), toast())
        assertEquals(null, shownWidth(lockScreen()))
    }

    @Test
    fun failedDownloadShowsToastAndSetsNothing() {
        val list = openWallpapers()
        tapCard(list, 2)
        val preview = follow(BackgroundPreviewActivity::class.java)
        old.delete()
        try {
            click(preview, R.id.btnSave)
            await("failure") { toast() == app.getString(R.string.download_failed) }
            assertTrue(preview.isFinishing)
            assertEquals("", LockPreferences.getTheme(app).background)
        } finally {
            addOld()
        }
    }

    @Test
    fun listWithoutItemsIsReportedAsAFailure() {
        ContentSupport.stop()
        val port = System.getProperty("locker.server").substringAfterLast(':').toInt()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) } }
        server.start()
        try {
            openWallpaperScreen()
            await("failure") { toast() == "Failed to get Background list." }
        } finally {
            server.stop(0)
            ContentSupport.restart()
        }
    }
}
