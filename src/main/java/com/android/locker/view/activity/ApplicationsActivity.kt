/*
 * Lists installed launcher apps that are not yet locked and lets the user toggle the lock on each
 * one, saving the change to LockDatabase. initData queries the package manager for launcher
 * activities and builds appLockList from them together with the database. setupRecyclerView hands
 * that list to the adapter. A tap arrives in onItemClick, which flips the entry's lock flag and
 * then either updates the existing database row or inserts a new one.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.content.pm.ResolveInfo
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.android.locker.database.LockDatabase
import com.android.locker.database.OnItemClickListener
import com.android.locker.model.AppLock
import com.android.locker.view.adapter.LockAppAdapter
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R

class ApplicationsActivity : BaseActivity(), OnItemClickListener, LockAppAdapter.OnDeleteClickListener {
    private lateinit var adapter: LockAppAdapter
    override fun getLayoutResId(): Int {
        return R.layout.activity_add_app_protect
    }

    private var installedApps: List<ResolveInfo> = mutableListOf()
    private lateinit var appLockList: MutableList<AppLock>
    private lateinit var dbHelper: LockDatabase

    override fun initView() {
        setupToolbar()
        setupRecyclerView()
    }

    override fun initData() {
        dbHelper = LockDatabase(mActivity)
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageManager = mActivity.packageManager
        // An ACTION_MAIN plus CATEGORY_LAUNCHER query returns one ResolveInfo per activity shown
        // in the launcher, not one per package.
        installedApps = packageManager.queryIntentActivities(mainIntent, 0)
        loadInstalledApps()
    }

    private fun loadInstalledApps() {
        appLockList = mutableListOf()
        for (ri in installedApps) {
            // Leaves this app itself out of the list, so it cannot be locked from here.
            if (ri.activityInfo.packageName == packageName) {
                continue
            }
            var lock = dbHelper.findAppLockById(ri.activityInfo.packageName)
            // An app with no database row is listed as unlocked (lock 0) without being saved; its
            // row is only written on the first tap. Apps whose row holds a non-zero lock are left
            // out.
            if (lock == null) {
                lock = AppLock(
                    ri.activityInfo.packageName,
                    ri.loadLabel(packageManager).toString(),
                    0
                )
                appLockList.add(lock)
            } else {
                if (lock.lock == 0) {
                    appLockList.add(lock)
                }
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = mActivity.getText(R.string.app_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupRecyclerView() {
        adapter = LockAppAdapter(R.string.app_list, mActivity, appLockList, this, this)
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    }

    override fun onDeleteClick(app: AppLock) {

    }

    private var clickCount: Int = 0

    override fun onItemClick(position: Int) {
        clickCount++
        val appLock = appLockList[position]
        // Any non-zero value becomes 0 and 0 becomes 1. For example, an entry listed at 0 is
        // stored as 1 after one tap and goes back to 0 after a second tap.
        appLock.lock =
            if (appLock.lock != 0) 0 else 1
        // Chooses between update and insert by whether a row exists, because entries built in
        // loadInstalledApps for apps without a row have never been stored.
        if (dbHelper.appLockExists(appLock.id)) {
            // appLock is the element held in appLockList, so the list already carries the new flag
            // before this call returns.
            val madeChanges = dbHelper.upDateAppLock(appLock.id, appLock.lock)
            if (madeChanges) {
                appLockList[position].lock = appLock.lock
            }
        } else {
            val madeChange = dbHelper.addAppLock(AppLock(appLock.id, appLock.name, appLock.lock))
            if (madeChange) {
                appLockList[position].lock = appLock.lock
            }
        }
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
