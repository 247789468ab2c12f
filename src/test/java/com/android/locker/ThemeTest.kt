/*
 * Serves two themes, alpha and beta, as PNGs whose widths encode the theme and the file, then
 * opens the theme screen from home through the pattern lock and checks downloading, applying from
 * an installed row and clearing. One content server serves the whole class: it starts before the
 * first test and stops after the last. Any test that stops it restarts it in a finally block, so
 * later tests still find it. Because every file has its own width, each assertion can tell which
 * file a screen is showing.
 */
package com.android.locker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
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
import com.android.locker.database.LockDatabase
import com.android.locker.manager.LockPreferences
import com.android.locker.model.ThemeLocal
import com.android.locker.patternlib.PatternView
import com.android.locker.view.activity.PinCodeActivity
import com.android.locker.view.activity.PreviewThemeActivity
import com.android.locker.view.activity.ThemeActivity
import com.android.locker.view.adapter.TabPagerAdapter
import com.security.applock.pro.R
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Job 11: themes from the content server, downloaded, installed and applied to the lock screens. */
@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    companion object {
        /** Server file names; file f of theme n (alpha 1, beta 2) is n * 10 + f pixels wide. */
        private val FILES = listOf("background", "preview1", "preview2", "preview3", "pattern_unselect", "pattern_select")
        /**
         * Server root; each file is served from themes/<id>/<name>.png beneath it.
         */
        private val root: File = Files.createTempDirectory("themes").toFile()

        /**
         * Writes twelve PNGs: alpha (t = 0) gets widths 10 to 15 and beta (t = 1) gets 20 to 25,
         * so beta's pattern_select is 1 * 10 + 10 + 5 = 25 pixels wide.
         */
        @BeforeClass @JvmStatic fun startServer() {
            listOf("alpha", "beta").forEachIndexed { t, id ->
                FILES.forEachIndexed { f, name -> png(File(root, "themes/$id/$name.png"), (t + 1) * 10 + f) }
            }
            ContentSupport.start(root)
        }

        /**
         * Runs once after the last test and shuts the server process down.
         */
        @AfterClass @JvmStatic fun stopServer() = ContentSupport.stop()
    }

    /**
     * Index 0 is the featured tab and index 1 the installed tab; view!! fails unless that page's
     * fragment has already been created.
     */
    private fun page(themes: Activity, index: Int): RecyclerView {
        val pager = themes.findViewById<ViewPager>(R.id.viewPager)
        return (pager.adapter as TabPagerAdapter).getItem(index).view!!.findViewById(R.id.rvTheme)
    }

    /** The row a finished download leaves in table Theme, with its six files. */
    private fun install(id: String, t: Int) {
        // Writes the six files with widths t * 10 + f and stores the folder path with their names,
        // so the row already exists without any download.
        val dir = File(app.filesDir, id)
        FILES.forEachIndexed { f, name -> png(File(dir, "$name.png"), t * 10 + f) }
        LockDatabase(app).addThemeLocal(dir.path, ThemeLocal(id, "/background.png", "/pattern_select.png",
            "/pattern_unselect.png", "/preview1.png", "/preview2.png", "/preview3.png"))
    }

    /**
     * PatternView has no getters for its bitmaps, so this reads the private fields by name;
     * renaming checkBitmap or unCheckBitmap makes getDeclaredField throw.
     */
    private fun patternBitmap(lock: Activity, field: String): Bitmap? =
        PatternView::class.java.getDeclaredField(field).apply { isAccessible = true }
            .get(lock.findViewById(R.id.pl_pattern)) as Bitmap?

    /** The pattern and PIN lock screens show the theme's background, the pattern cells its two images. */
    private fun assertLockScreensUse(theme: Int) {
        // For theme 2 the expected widths are 20 for the background, 24 for the unselected cells
        // and 25 for the selected cells.
        val lock = lockScreen()
        assertEquals(theme * 10, shownWidth(lock))
        assertEquals(theme * 10 + 4, patternBitmap(lock, "unCheckBitmap")?.width)
        assertEquals(theme * 10 + 5, patternBitmap(lock, "checkBitmap")?.width)
        // Type 4 is the extra the lock service sends when it opens the PIN screen.
        assertEquals(theme * 10, shownWidth(launch(PinCodeActivity::class.java, Intent(app, PinCodeActivity::class.java).putExtra("type", 4))))
    }

    @Test
    fun featuredThemeIsDownloadedAppliedAndClearedByCardZero() {
        // Home menu row 1 opens ThemeActivity.
        val featured = page(openFromHome(1, ThemeActivity::class.java), 0)
        // The list fills only once the server's reply has been posted to the main looper.
        await("theme list") { featured.adapter?.itemCount == 3 }
        tapCard(featured, 1)
        val preview = follow(PreviewThemeActivity::class.java)
        assertEquals(4, preview.findViewById<ViewPager>(R.id.rvPreview).adapter!!.count)

        // The permission is granted before the click, so the download can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(preview, R.id.btnDownload)
        await("six downloads") { toast() == app.getString(R.string.download_success) }
        val row = LockDatabase(app).getThemeLocalList("SELECT * FROM Theme").single()
        assertEquals("alpha", row.id)
        // The row's fields are listed in FILES order, with unlock as pattern_unselect and lock as
        // pattern_select; a byte-for-byte comparison shows each stored file is the one the server
        // sent.
        listOf(row.background, row.preview1, row.preview2, row.preview3, row.unlock, row.lock).forEachIndexed { f, path ->
            assertArrayEquals(path, File(root, "themes/alpha/${FILES[f]}.png").readBytes(), File(path).readBytes())
        }
        // After the download the button reads Apply, and the next click applies the theme.
        assertEquals(app.getString(R.string.apply), preview.findViewById<TextView>(R.id.tvDownload).text)

        click(preview, R.id.btnDownload)
        assertEquals(app.getString(R.string.apply_success), toast())
        assertLockScreensUse(1)

        // Card 0 clears the theme; the stored background becomes empty, so the lock screen shows
        // no bitmap and shownWidth returns null.
        tapCard(featured, 0)
        assertEquals(app.getString(R.string.clear_theme_success), toast())
        assertEquals("", LockPreferences.getTheme(app).background)
        assertEquals(null, shownWidth(lockScreen()))
    }

    @Test
    fun firstInstalledThemeOpensAndApplies() {
        // Beta is stored first, and card 0 of the installed tab is expected to open beta.
        install("beta", 2)
        install("alpha", 1)
        val themes = openFromHome(1, ThemeActivity::class.java)
        // Selecting tab 1 creates its fragment, which page() needs.
        themes.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val installed = page(themes, 1)
        assertEquals(2, installed.adapter!!.itemCount)

        tapCard(installed, 0)
        val preview = follow(PreviewThemeActivity::class.java)
        assertEquals(4, preview.findViewById<ViewPager>(R.id.rvPreview).adapter!!.count)
        assertEquals(app.getString(R.string.apply), preview.findViewById<TextView>(R.id.tvDownload).text)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(preview, R.id.btnDownload)
        assertEquals(app.getString(R.string.apply_success), toast())
        assertEquals("beta", LockPreferences.getTheme(app).id)
        assertLockScreensUse(2)
    }

    @Test
    fun serverDownShowsTheFailureToast() {
        // Restarting reuses the port already held in locker.server, which AppConfig has read.
        ContentSupport.stop()
        try {
            val featured = page(openFromHome(1, ThemeActivity::class.java), 0)
            await("failure toast") { toast() == "Failed to get Themes list." }
            assertEquals(0, featured.adapter!!.itemCount)
        } finally {
            ContentSupport.restart()
        }
    }

    @Test
    fun featuredThemeAlreadyInstalledIsAppliedFromItsStoredRow() {
        // With beta's row already stored, featured card 2 offers Apply straight away, and applying
        // uses the stored files.
        install("beta", 2)
        val featured = page(openFromHome(1, ThemeActivity::class.java), 0)
        await("theme list") { featured.adapter?.itemCount == 3 }
        tapCard(featured, 2)
        val preview = follow(PreviewThemeActivity::class.java)
        assertEquals(app.getString(R.string.apply), preview.findViewById<TextView>(R.id.tvDownload).text)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(preview, R.id.btnDownload)
        assertEquals(app.getString(R.string.apply_success), toast())
        assertLockScreensUse(2)
    }
}
