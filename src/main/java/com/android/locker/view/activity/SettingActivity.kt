/*
 * Shows the entries from MenuLists.settingList() in a RecyclerView and routes child clicks by row
 * position. Position 0 opens PasswordSettingActivity, and position 1 opens
 * QuestionSecurityActivity with R.string.settings under "KEY". Because that value is not
 * R.string.flash, the question screen shows its up arrow and goes back after saving. Other
 * positions do nothing.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View

import com.android.locker.model.MenuLists
import com.android.locker.model.SettingItem
import com.android.locker.view.adapter.SettingAdapter
import com.android.locker.view.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    // Starts empty and is replaced in initData; if setupRecyclerView ran before that, the adapter
    // would be given this empty list.
    private var settings: MutableList<SettingItem> = ArrayList()
    private lateinit var adapter: SettingAdapter

    override fun initData() {
        settings = MenuLists.settingList()
    }

    override fun initView() {
        setupToolbar()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        adapter = SettingAdapter(settings)
        rvSettings.layoutManager = LinearLayoutManager(mActivity)
        rvSettings.adapter = adapter
        // A child-click listener fires for views inside a row rather than the row itself; position
        // is the row index in settingList order.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when (position) {
                    0 -> {
                        val intent = Intent(mActivity, PasswordSettingActivity::class.java)
                        startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(mActivity, QuestionSecurityActivity::class.java)
                        // This marker differs from R.string.flash, so QuestionSecurityActivity
                        // takes its normal back-after-save path.
                        intent.putExtra("KEY", R.string.settings)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    private fun setupToolbar() {
        toolbar.title = mActivity.getText(R.string.settings)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // The up arrow behaves like Back; any other item goes to the superclass.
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
        return R.layout.activity_setting
    }
}
