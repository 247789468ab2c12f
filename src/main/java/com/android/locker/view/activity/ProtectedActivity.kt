/*
 * Lists the apps whose AppLock row has lock=1 and rebuilds both the list and its adapter on every
 * onResume, so the screen is current whenever it returns to the foreground. Tapping a row opens
 * HistoryProtectedActivity with that AppLock as the "OBJECT" extra. The delete callback from
 * LockAppAdapter clears the app's lock in the database, re-runs the same query and hands the new
 * list to the adapter. The empty view and the RecyclerView are toggled so that only one of them is
 * visible.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View

import com.android.locker.database.LockDatabase
import com.android.locker.database.OnItemClickListener
import com.android.locker.model.AppLock
import com.android.locker.view.adapter.LockAppAdapter
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_protected.*

class ProtectedActivity : BaseActivity(), OnItemClickListener, LockAppAdapter.OnDeleteClickListener {
    // Created afresh in initData, so it can only be used after the first onResume.
    private lateinit var helper: LockDatabase
    private lateinit var appLockList: MutableList<AppLock>
    private lateinit var adapter: LockAppAdapter

    override fun onResume() {
        super.onResume()
        // initData must run before initView, because updateEmptyView and setupRecyclerView read
        // the lateinit appLockList, which would throw if it were unset.
        initData()
        initView()
    }

    override fun initData() {
        helper = LockDatabase(mActivity)
        appLockList = helper.getAppLockList("SELECT * FROM AppLock WHERE lock=1")
    }

    private fun setupToolbar() {
        toolbar.title = mActivity.getText(R.string.protected_app)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initView() {
        setupToolbar()
        updateEmptyView()
        setupRecyclerView()
        fabAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mActivity, ApplicationsActivity::class.java)
                startActivity(intent)
            }
        })
    }

    // With an empty list, for example after the last protected app is deleted, noData is shown and
    // rvList is hidden; otherwise it is the reverse.
    private fun updateEmptyView() {
        if (appLockList.isEmpty()) {
            noData.visibility = View.VISIBLE
            rvList.visibility = View.GONE
        } else {
            noData.visibility = View.GONE
            rvList.visibility = View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        // onItemClick indexes appLockList by adapter position, so the adapter must hold this same
        // list, both here and after resetList in onDeleteClick.
        adapter = LockAppAdapter(R.string.protected_app, mActivity, appLockList, this, this)
        rvList.layoutManager = LinearLayoutManager(mActivity)
        rvList.adapter = adapter
    }

    override fun onItemClick(position: Int) {
        val intent = Intent(mActivity, HistoryProtectedActivity::class.java)
        intent.putExtra("OBJECT", appLockList[position])
        startActivity(intent)
    }

    override fun onDeleteClick(app: AppLock) {
        // Sets the lock flag to 0, then removes the app's protect and lock rows by id. The list is
        // then queried again rather than edited in place, so it matches the database.
        helper.upDateAppLock(app.id, 0)
        helper.deleteAppProtectById(app.id)
        helper.deleteAppLockById(app.id)
        appLockList = helper.getAppLockList("SELECT * FROM AppLock WHERE lock=1")
        adapter.resetList(appLockList)
        updateEmptyView()
    }

    // The up arrow behaves like Back; any other item is passed to the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_protected
    }
}
