/*
 * Lists the recent lock records for one AppLock passed in the intent, reading them from the
 * AppRecently table newest first, and lets the user clear them from the menu. initData must run
 * before initView because it loads the intent object and the list that initList then shows, either
 * in the RecyclerView or as an empty-history message. The clear action deletes by the app's id,
 * then reruns initData and initList so the screen is rebuilt from the database.
 */
package com.android.locker.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.android.locker.database.LockDatabase
import com.android.locker.model.AppLock
import com.android.locker.model.AppProtect
import com.android.locker.view.adapter.HistoryAdapter
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_protected.*

class HistoryProtectedActivity : BaseActivity() {

        // This list is replaced, not changed in place, each time initData runs the query.
        private var recentLocks: MutableList<AppProtect> = ArrayList()
        private lateinit var appLock: AppLock
        private lateinit var dbHelper: LockDatabase
        private lateinit var adapter: HistoryAdapter
        override fun getLayoutResId(): Int = R.layout.activity_protected

        override fun initData() {
                loadIntentObject()
                dbHelper = LockDatabase(mActivity)

                // Quotes in the id are doubled so it stays inside the SQL literal
                val query = "SELECT * FROM AppRecently WHERE " +
                        "id='" + appLock.id.toString().replace("'", "''") + "'" +
                        " ORDER BY " + "recentlyTime DESC"

                // For an id of 7, the query ends in id='7' ORDER BY recentlyTime DESC, so the
                // latest record comes first.
                recentLocks = dbHelper.getRecentlyLockList(query)
        }

        private fun loadIntentObject() {
                // This must run before the query is built, because the query reads appLock.id.
                appLock = intent.getParcelableExtra<AppLock>("OBJECT")
        }

        override fun initView() {
                setupToolbar()
                initList()
        }

        private fun initList() {
                if (recentLocks.isNotEmpty()) {
                        updateListVisibility(true)
                        // A new adapter and layout manager are set on every call, so reloading
                        // after a deletion replaces the whole list.
                        adapter = HistoryAdapter(recentLocks)
                        rvList.layoutManager = LinearLayoutManager(mActivity)
                        rvList.adapter = adapter
                } else {
                        tvNoData.text = getString(R.string.history_is_empty)
                        updateListVisibility(false)
                }
        }

        private fun updateListVisibility(visible: Boolean) {
                // The add button is hidden in both states, and the list and the empty view are
                // always shown opposite to each other.
                fabAdd.visibility = View.GONE
                rvList.visibility = if (visible) View.VISIBLE else View.GONE
                noData.visibility = if (!visible) View.VISIBLE else View.GONE
        }

        private fun setupToolbar() {
                toolbar.title = getString(R.string.history)
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        override fun onCreateOptionsMenu(menu: Menu): Boolean {
                menuInflater.inflate(R.menu.menu_history, menu)
                return true
        }

        override fun onOptionsItemSelected(item: MenuItem?): Boolean {

                when (item!!.itemId) {
                        android.R.id.home -> {
                                onBackPressed()
                                return true
                        }
                        R.id.menu_history -> {
                                // Clearing only happens when records are shown. initData then
                                // queries again, and initList shows whatever remains, or the empty
                                // message if nothing does.
                                if (recentLocks.isNotEmpty()) {
                                        dbHelper.deleteAppProtectById(appLock.id)
                                        initData()
                                        initList()
                                }
                        }
                }

                // The clear action and unknown items fall through to the superclass; only Home
                // returns true directly here.
                return super.onOptionsItemSelected(item)
        }
}
