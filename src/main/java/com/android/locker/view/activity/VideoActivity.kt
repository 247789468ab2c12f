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
        val videoLocks = HashSet<VideoLock>()
        val videoProjection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME)
        val videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null)
        if (null != videoCursor) {
            try {
                videoCursor.moveToFirst()
                do {
                    val imageFilePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    val videoLock = mHelper.findVideoLockByPathName(imageFilePath)
                    if (null == videoLock) {
                        videoLocks.add(VideoLock(imageFilePath, imageFilePath.replace(".mp4", ".aaa"), 0))
                    } else {
                        videoLocks.add(videoLock)
                    }
                } while (videoCursor.moveToNext())
                videoCursor.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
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
        if (videoLock.lock == 1) {
            val path = videoLock.name.replace(".mp4", ".aaa")
            renameFile(videoLock.name, path)
        } else
            renameFile(videoLock.alternateName, videoLock.alternateName.replace(".aaa", ".mp4"))
    }

    private fun renameFile(fileName: String, newName:String):String {
        val dropbox = File(fileName)
        val newFile = File(newName)
        if (dropbox.exists()) {
            dropbox.renameTo(newFile)
            return newName
        }
        return ""
    }
}
