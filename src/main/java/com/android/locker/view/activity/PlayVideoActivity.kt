/*
 * Plays one video described by a VideoLock received as the "OBJECT" parcelable extra, with
 * standard media controls and a toolbar up arrow. videoLock is lateinit, so readVideoLock must run
 * before initView or onResume reads it. Each resume renames the file at alternateName back to name
 * when that file exists. The playback position is saved with the instance state and restored into
 * savedPosition. The prepared listener uses savedPosition both to seek and to decide whether to
 * start playing.
 */
package com.android.locker.view.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.MediaController
import android.widget.VideoView
import com.android.locker.model.VideoLock
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R
import java.io.File

class PlayVideoActivity : BaseActivity() {

    private lateinit var videoLock: VideoLock
    private lateinit var mediaController: MediaController
    private var savedPosition = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_play_video
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; when nothing exists at alternateName the call changes nothing.
        renameFile(videoLock.alternateName, videoLock.name)
    }

    private fun readVideoLock() {
        videoLock = intent.getParcelableExtra("OBJECT")
    }

    override fun initData() {
        readVideoLock()
    }

    override fun initView() {
        setupToolbar()
        mediaController = MediaController(mActivity)
        val videoView = findViewById<VideoView>(R.id.videoView)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        try {
            videoView.setVideoPath(videoLock.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        videoView.requestFocus()
        // Fires when the video is ready. Starting from position 0 plays at once, while a restored
        // position only seeks and waits for the controls.
        videoView.setOnPreparedListener { mp ->
            videoView.seekTo(savedPosition)
            if (savedPosition == 0) {
                videoView.start()
            }
            // Re-anchors the controller to the view whenever the reported video size changes.
            mp.setOnVideoSizeChangedListener { _, _, _ ->
                mediaController.setAnchorView(videoView)
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.play_video)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun renameFile(oldName: String?, newName: String): String? {
        val from = File(oldName)
        val to = File(newName)
        // Returns newName when the source file exists and an empty string otherwise; onResume
        // ignores the result.
        return if (from.exists()) {
            from.renameTo(to)
            newName
        } else {
            ""
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        val videoView = findViewById<VideoView>(R.id.videoView)
        // Stores the current position in milliseconds under "POSITION", then pauses playback.
        savedInstanceState.putInt("POSITION", videoView.currentPosition)
        videoView.pause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Yields 0 when the key is missing, which makes the prepared listener start playback on
        // its own.
        savedPosition = savedInstanceState.getInt("POSITION")
        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView.seekTo(savedPosition)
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
}
