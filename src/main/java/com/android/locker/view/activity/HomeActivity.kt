/*
 * The launcher activity, which acts either as a router to the start screen or as the home screen.
 * initData decides which role applies and sets up the database helper only for the home role.
 * initView and onResume both stop early once finish() has been called. On every resume, the home
 * screen rebuilds its recently-locked list from the database and asks for accessibility access
 * while that access is off. Taps on the function grid come back to onItemClick with the card's
 * position.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.provider.Settings
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.android.locker.database.LockDatabase
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.isAccessibilitySettingsOn
import com.android.locker.model.AppProtect
import com.android.locker.model.MenuLists
import com.android.locker.view.adapter.AppProtectAdapter
import com.android.locker.view.adapter.MenuAdapter
import com.android.locker.view.base.BaseActivity
import com.android.locker.view.dialog.PermissionDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The launcher. Opened without "KEY" it sends the user to the first run or to the app's lock
 * screen and finishes; opened with "KEY" (after an unlock or the first run) it is the home screen.
 */
class HomeActivity : BaseActivity(), OnItemClickListener {
    private lateinit var helper: LockDatabase
    private lateinit var menuAdapter: MenuAdapter
    private var recentList: MutableList<AppProtect> = ArrayList()
    private var permissionDialog: PermissionDialog? = null

    override fun getLayoutResId(): Int = R.layout.activity_home

    override fun initData() {
        // Only the absence of "KEY" matters: the default of -1 selects routing, and any other
        // value keeps this screen as home. The tests pass R.string.confirm or R.string.flash here.
        if (intent.getIntExtra("KEY", -1) == -1) {
            openStartScreen()
            finish()
            return
        }
        // helper is lateinit and is set only on the home path. This is why the later lifecycle
        // methods must return early while the activity is finishing.
        helper = LockDatabase(mActivity)
    }

    /**
     * No stored lock type means the first run; otherwise the lock screen of the stored type checks
     * the user, and a right answer comes back here with "KEY".
     */
    private fun openStartScreen() {
        // An empty stored type means the first run. Any type other than the localized pin_code
        // text, including the pattern type, opens the pattern confirmation screen.
        val intent = when (LockPreferences.getTypeLock(mActivity)) {
            "" -> Intent(mActivity, FlashActivity::class.java)
            // The PIN screen gets "type" 4; GalleryBackgroundTest opens the PIN lock screen with
            // the same extra.
            getString(R.string.pin_code) -> Intent(mActivity, PinCodeActivity::class.java).putExtra("type", 4)
            else -> Intent(mActivity, ConfirmPatternLockActivity::class.java)
        }
        startActivity(intent)
    }

    override fun initView() {
        // finish() ran in initData, so the layout is not set up for a screen that is closing.
        if (isFinishing) return
        toolbar.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        // The adapter receives this activity as its listener, so card taps arrive in onItemClick.
        menuAdapter = MenuAdapter(mActivity, MenuLists.functionList(mActivity), this)
        rvSecurityFunction.layoutManager = GridLayoutManager(mActivity, 3)
        rvSecurityFunction.adapter = menuAdapter
        rvAppProtect.layoutManager = LinearLayoutManager(mActivity)
    }

    override fun onResume() {
        super.onResume()
        // Without this return, showRecentList would read the uninitialised lateinit helper and
        // throw.
        if (isFinishing) return
        showRecentList()
        // The `!= true` check treats a null dialog as not showing. A new dialog is therefore built
        // on each resume while access is off and no dialog is showing.
        if (!isAccessibilitySettingsOn(mActivity) && permissionDialog?.isShowing != true) {
            permissionDialog = PermissionDialog(mActivity, object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                }
            })
            permissionDialog!!.show()
        }
    }

    private fun showRecentList() {
        // Descending rowid puts the most recently inserted rows first.
        recentList = helper.getRecentlyLockList("SELECT * FROM AppRecently ORDER BY rowid DESC")
        tvAppProtect.visibility = if (recentList.isEmpty()) View.GONE else View.VISIBLE
        val adapter = AppProtectAdapter(recentList)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                if (view?.id == R.id.btnMore) {
                    // The row of the tapped item is deleted. The whole list and its adapter are
                    // then rebuilt rather than a single item being removed.
                    helper.deleteAppProtectByTime(recentList[position])
                    showRecentList()
                }
            }
        })
        rvAppProtect.adapter = adapter
    }

    // Positions follow the order of MenuLists.functionList. Card 3 toggles a setting in place, and
    // positions outside 0 to 5 do nothing.
    override fun onItemClick(position: Int) {
        when (position) {
            0 -> startActivity(Intent(mActivity, ProtectedActivity::class.java))
            1 -> startActivity(Intent(mActivity, ThemeActivity::class.java))
            2 -> startActivity(Intent(mActivity, BackgroundActivity::class.java))
            3 -> {
                // The stored fingerprint flag is flipped, and only card 3 is redrawn so its icon
                // follows the new value.
                LockPreferences.enableFingerPrint(mActivity, !LockPreferences.getEnableFingerPrint(mActivity))
                menuAdapter.notifyItemChanged(position)
            }
            4 -> startActivity(Intent(mActivity, VideoLockActivity::class.java))
            5 -> startActivity(Intent(mActivity, SettingActivity::class.java))
        }
    }
}
