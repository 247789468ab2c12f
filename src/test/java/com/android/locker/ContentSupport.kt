package com.android.locker

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView.PatternCell
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.HomeActivity
import com.security.applock.pro.R
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.concurrent.TimeUnit

/** For ThemeTest and WallpaperTest: the content server from stubs/, started as the README says, and the way home. */
internal object ContentSupport {
    private var server: Process? = null
    private var root: File? = null

    /**
     * Starts `java stubs/ContentServer.java <folder> <port>` and waits until it answers. AppConfig reads
     * locker.server once, so a later start (another class, or after a stop) keeps the port already set.
     */
    fun start(folder: File) {
        root = folder
        val port = System.getProperty("locker.server")?.substringAfterLast(':')?.toInt()
            ?: ServerSocket(0).use { it.localPort }.also { System.setProperty("locker.server", "http://127.0.0.1:$it") }
        server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/ContentServer.java", folder.path, "$port")
            .directory(File(System.getProperty("project.basedir", ".")))
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            try {
                val c = URL("http://127.0.0.1:$port/lockerv2/data/themelock/themes.json").openConnection() as HttpURLConnection
                c.connectTimeout = 500
                if (c.responseCode == 200) return
            } catch (e: IOException) {
                if (!server!!.isAlive || System.currentTimeMillis() > deadline) throw IllegalStateException("content server did not start", e)
            }
            Thread.sleep(100)
        }
    }

    fun stop() {
        server?.destroy()
        server?.waitFor(10, TimeUnit.SECONDS)
        server = null
    }

    fun restart() = start(root!!)

    /** Lets background downloads and server replies land on the main looper until [done]. */
    fun await(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(30)
        }
        fail("timed out waiting for $what")
    }

    /** With a pattern lock stored, the launcher asks for it and then opens home, where a menu row is tapped. */
    fun openFromHome(row: Int, screen: Class<out Activity>): Activity {
        // The device knows the installed app's icon, which the lock screens show; Robolectric needs telling.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_lock))
        LockPreferences.setTypeLock(app, app.getString(R.string.pattern))
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(listOf(PatternCell(0, 0), PatternCell(1, 1), PatternCell(2, 2))))
        launch(HomeActivity::class.java)
        val lock = follow(ConfirmPatternLockActivity::class.java)
        draw(lock.findViewById(R.id.pl_pattern), 0 to 0, 1 to 1, 2 to 2)
        tapCard(follow(HomeActivity::class.java).findViewById(R.id.rvSecurityFunction), row)
        return follow(screen)
    }

    fun tapCard(list: RecyclerView, position: Int) {
        await("card $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TestSupport.idle()
    }

    /** The launcher's lock screen, opened anew. */
    fun lockScreen(): Activity {
        launch(HomeActivity::class.java)
        return follow(ConfirmPatternLockActivity::class.java)
    }

    fun shownWidth(screen: Activity): Int? =
        (screen.findViewById<ImageView>(R.id.imgBackground).drawable as? BitmapDrawable)?.bitmap?.width
}
