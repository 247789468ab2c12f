/*
 * Lists every video in the device's external media store in a two-column grid and lets a tap hide
 * or reveal it. initData opens the lock database and builds the list. initView reads that list to
 * choose between the empty notice and the grid. Each entry takes its saved database row when one
 * exists, and otherwise becomes a new unlocked entry. A tap flips the entry's lock flag, writes
 * it, and then renames the file on disk to match, rolling the flag back when the rename fails.
 */
package com.android.locker.view.activity

import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.view.MenuItem
import android.view.View
import com.android.locker.database.LockDatabase
import com.android.locker.database.OnItemClickListener
import com.android.locker.model.VideoLock
import com.android.locker.view.adapter.VideoAdapter
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_protected.*
import java.io.File

/**
 * 显示所有视频列表
 */
class VideoActivity : BaseActivity(), OnItemClickListener {
    private lateinit var mHelper: LockDatabase
    private lateinit var mAdapter: VideoAdapter
    private var videoLocks: List<VideoLock> = ArrayList()

    override fun initData() {
        mHelper = LockDatabase(mActivity)
        videoLocks = loadVideos()
    }

    override fun initView() {
        setupToolbar()
        tvNoData.text = getString(R.string.video_is_empty)
        fabAdd.visibility = View.GONE

        if (videoLocks.isEmpty()) {//隐藏列表显示无视频
            noData.visibility = View.VISIBLE
            rvList.visibility = View.GONE
        } else {
            noData.visibility = View.GONE
            rvList.visibility = View.VISIBLE

            setupRecyclerView()
        }
    }

    private fun setupRecyclerView() {
        mAdapter = VideoAdapter(R.string.videos, mActivity, videoLocks, this)
        rvList.layoutManager = GridLayoutManager(mActivity, 2)
        rvList.adapter = mAdapter
    }

    private fun loadVideos(): ArrayList<VideoLock> {
        // A HashSet keeps one copy of any entries that VideoLock's equality treats as the same,
        // and its iteration order, not the media store's, decides the grid order.
        val videoLocks = HashSet<VideoLock>()
        val videoProjection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME)
        val videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null)
        if (null != videoCursor) {
            try {
                // When there are no rows, the result of moveToFirst is not checked, so the first
                // read throws and the catch leaves the set empty.
                videoCursor.moveToFirst()
                do {
                    val videoFilePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    val videoLock = mHelper.findVideoLockByPathName(videoFilePath)
                    if (null == videoLock) {
                        // A file not yet in the database gets lock 0 and an alternate path in the
                        // same folder with its extension swapped, so /sdcard/Movies/a.mp4 becomes
                        // /sdcard/Movies/a.aaa.
                        videoLocks.add(VideoLock(videoFilePath, File(videoFilePath).run { "$parent/$nameWithoutExtension.aaa" }, 0))
                    } else {
                        videoLocks.add(videoLock)
                    }
                } while (videoCursor.moveToNext())
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                videoCursor.close()
            }

        }
        return ArrayList(videoLocks)
    }

    private fun setupToolbar() {
        toolbar.title = mActivity.getText(R.string.videos)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int = R.layout.activity_protected

    /**
     * The flag is flipped on the list entry itself before any write, and the file is renamed only
     * when the update or insert reports success.
     */
    override fun onItemClick(position: Int) {
        val videoLock = videoLocks[position]
        videoLock.lock = if (videoLock.lock == 0) 1 else 0
        if (mHelper.videoExists(videoLock.name)) {
            if (mHelper.upDateVideoLock(videoLock.name, videoLock.lock)) {
                syncVideoFile(videoLock)
            }
        } else {
            if (mHelper.addVideo(VideoLock(videoLock.name, videoLock.alternateName, videoLock.lock))) {
                syncVideoFile(videoLock)
            }
        }
    }

    private fun syncVideoFile(videoLock: VideoLock) {
        // Lock 1 moves the file to its alternate name and lock 0 moves it back. For example,
        // locking a.mp4 while a.aaa already exists returns null, so the flag goes back to 0 and is
        // written to the database again.
        val renamed = if (videoLock.lock == 1) {
            renameFile(videoLock.name, videoLock.alternateName)
        } else
            renameFile(videoLock.alternateName, videoLock.name)
        // A file that could not be renamed keeps the lock state it had.
        if (renamed == null) {
            videoLock.lock = 1 - videoLock.lock
            mHelper.upDateVideoLock(videoLock.name, videoLock.lock)
        }
    }

    /**
     * newName once renamed, null when the rename fails or a file already has newName (a.mp4 and
     * a.3gp hide as the same a.aaa, and a rename would overwrite it), "" when there is no such file.
     */
    private fun renameFile(fileName: String, newName:String):String? {
        val oldFile = File(fileName)
        val newFile = File(newName)
        if (oldFile.exists()) {
            return if (!newFile.exists() && oldFile.renameTo(newFile)) newName else null
        }
        return ""
    }
}
