package com.android.locker

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.VideoView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.idle
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.texts
import com.android.locker.database.LockDatabase
import com.android.locker.model.VideoLock
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PlayVideoActivity
import com.android.locker.view.activity.VideoActivity
import com.android.locker.view.activity.VideoLockActivity
import com.security.applock.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Stand-in for the device's media store: reports the video files it is given. */
class MediaStoreStandIn : ContentProvider() {
    var videos: List<File> = emptyList()
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME)).apply {
            videos.forEach { addRow(arrayOf(it.path, it.name)) }
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** Video lock: list → + → device videos → tap hides one → list → play. */
@RunWith(RobolectricTestRunner::class)
class VideoLockTest {
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun deviceKnowsThisAppsIcon() {
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_lock))
    }

    private fun mediaStore(vararg names: String): List<File> {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }
        val files = names.map { File(dir, it).apply { writeBytes(ByteArray(64) { i -> i.toByte() }) } }
        offer(files)
        return files
    }

    private fun offer(files: List<File>) {
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY).get().videos = files
    }

    /** Starts the activity the app asked for last and keeps its controller, to move it through its lifecycle. */
    private fun <T : Activity> next(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun tap(activity: Activity, list: Int, position: Int, row: Int) {
        val rv = activity.findViewById<RecyclerView>(list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(position).findViewById<View>(row).performClick()
        idle()
    }

    private fun lockRows() = LockDatabase(app).getVideoLockList("SELECT * FROM VideoLock")

    @Test
    fun lockedVideoIsHiddenListedAndPlayed() {
        val files = mediaStore("a.mp4", "b.mp4")
        val home = launch(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("KEY", R.string.confirm))
        tap(home, R.id.rvSecurityFunction, 4, R.id.rowApp)
        val list = next(VideoLockActivity::class.java)
        assertEquals(listOf(app.getString(R.string.video_lock_is_empty)), texts(list.get().findViewById(R.id.noData)))

        click(list.get(), R.id.fabAdd)
        val asked = shadowOf(list.get()).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions.single())
        shadowOf(app).grantPermissions(*storage)
        list.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        list.pause()
        val videos = next(VideoActivity::class.java).get()
        list.stop()
        assertEquals(2, videos.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)

        tap(videos, R.id.rvList, 0, R.id.rowVideo)
        val shown = files.single { !it.exists() }
        val hidden = File(shown.path.replace(".mp4", ".aaa"))
        assertTrue(hidden.exists())
        assertEquals(listOf(VideoLock(shown.path, hidden.path, 1)), lockRows())
        tap(videos, R.id.rvList, 0, R.id.rowVideo)
        assertTrue(shown.exists() && !hidden.exists())
        assertEquals(listOf(VideoLock(shown.path, hidden.path, 0)), lockRows())
        tap(videos, R.id.rvList, 0, R.id.rowVideo)
        assertTrue(hidden.exists())

        videos.onBackPressed()
        list.restart().resume()
        assertEquals(1, list.get().findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
        tap(list.get(), R.id.rvList, 0, R.id.rowVideo)
        list.pause()
        val play = next(PlayVideoActivity::class.java).get()
        assertTrue(shown.exists())
        assertEquals(shown.path, shadowOf(play.findViewById<VideoView>(R.id.videoView)).videoPath)
        list.stop()
        assertTrue(hidden.exists() && !shown.exists())
    }

    @Test
    fun deniedStorageOpensNothingAndEmptyMediaStoreSaysSo() {
        mediaStore()
        val list = launch(VideoLockActivity::class.java)
        click(list, R.id.fabAdd)
        val asked = shadowOf(list).lastRequestedPermission
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNotEquals(VideoActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        shadowOf(app).grantPermissions(*storage)
        click(list, R.id.fabAdd)
        val videos = follow(VideoActivity::class.java)
        assertEquals(listOf(app.getString(R.string.video_is_empty)), texts(videos.findViewById(R.id.noData)))
        assertFalse(videos.findViewById<View>(R.id.rvList).isShown)
    }

    @Test
    fun otherFormatsHideTooAndNoHiddenFileIsOverwritten() {
        val (mp4, gp3) = mediaStore("a.mp4", "a.3gp")
        val hidden = File(mp4.parent, "a.aaa")
        fun tapOnly(file: File) {
            offer(listOf(file))
            tap(launch(VideoActivity::class.java), R.id.rvList, 0, R.id.rowVideo)
        }
        tapOnly(mp4)
        tapOnly(gp3)
        assertTrue(gp3.exists() && hidden.exists() && !mp4.exists())
        assertEquals(setOf(VideoLock(mp4.path, hidden.path, 1), VideoLock(gp3.path, hidden.path, 0)), lockRows().toSet())
        tapOnly(mp4)
        tapOnly(gp3)
        assertTrue(mp4.exists() && hidden.exists() && !gp3.exists())
        Robolectric.buildActivity(VideoLockActivity::class.java).setup().also { assertTrue(gp3.exists() && mp4.exists()) }.pause().stop()
        assertTrue(hidden.exists() && !gp3.exists())
        tapOnly(gp3)
        assertTrue(mp4.exists() && gp3.exists() && !hidden.exists())
    }
}
