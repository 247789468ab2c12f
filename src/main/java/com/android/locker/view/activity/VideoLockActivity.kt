/*
 * Shows the videos marked locked in the database as a two-column grid and opens one in
 * PlayVideoActivity on tap. The add button leads to VideoActivity once storage write permission is
 * held. onResume reloads the locked rows and rebuilds the grid, so returning from VideoActivity
 * shows the changes made there. onStop renames each listed video from its name to its alternate
 * name.
 */
package com.android.locker.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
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
 * 显示加锁列表
 */
class VideoLockActivity : BaseActivity(), OnItemClickListener {
    private lateinit var mHelper: LockDatabase
    private lateinit var mVideoLockList: List<VideoLock>
    private lateinit var mAdapter: VideoAdapter

    override fun onResume() {
        super.onResume()
        initData()
        refreshList()
    }

    override fun initData() {
        mHelper = LockDatabase(mActivity)
        // Only rows with lock=1 are loaded, and the list is replaced as a whole on each call.
        mVideoLockList = mHelper.getVideoLockList("SELECT * FROM VideoLock WHERE lock=1")
    }

    override fun initView() {
        setupToolbar()
        refreshList()
        fabAdd.setOnClickListener{openVideoList()}
    }

    private fun refreshList() {
        // Each refresh makes a new adapter and layout manager rather than updating the old ones.
        if (mVideoLockList.isEmpty()) {
            noData.visibility = View.VISIBLE
            rvList.visibility = View.GONE
            tvNoData.text = getString(R.string.video_lock_is_empty)
        } else {
            noData.visibility = View.GONE
            rvList.visibility = View.VISIBLE
            mAdapter = VideoAdapter(R.string.video_lock, mActivity, mVideoLockList, this)
            rvList.layoutManager = GridLayoutManager(mActivity, 2)
            rvList.adapter = mAdapter
        }
    }

    private fun setupToolbar() {
        toolbar.title = mActivity.getText(R.string.video_lock)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun getLayoutResId(): Int = R.layout.activity_protected

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Request code 102 matches the one openVideoList passes to requestPermission. Only the first
     * result is checked, and an empty result array is ignored without reaching the base class.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty()) {
            when (requestCode) {
                102 -> {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openVideoList()
                    }
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun openVideoList() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val permissionRationale = getString(R.string.permission_write_storage_rationale)
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRationale, 102)
        } else {
            intent = Intent(mActivity, VideoActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onItemClick(position: Int) {
        val intent = Intent(mActivity, PlayVideoActivity::class.java)
        // The tapped entry goes to the player under the key "OBJECT".
        intent.putExtra("OBJECT", mVideoLockList[position])
        startActivity(intent)
    }

    override fun onStop() {
        super.onStop()
        // Runs over the list loaded at the last onResume, and renameFile skips any entry whose
        // file at name no longer exists.
        mVideoLockList.forEach { video ->
            renameFile(video.name, video.alternateName)
        }
    }

    /**
     * Returns newName whenever the old file exists, whatever renameTo does, and "" when it does
     * not exist; onStop ignores the result.
     */
    private fun renameFile(fileName: String, newName:String):String {
        val oldFile = File(fileName)
        val newFile = File(newName)
        if (oldFile.exists()) {
            oldFile.renameTo(newFile)
            return newName
        }
        return ""
    }
}
