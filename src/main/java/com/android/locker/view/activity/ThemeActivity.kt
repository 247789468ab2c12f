/*
 * Shows the theme chooser: a toolbar whose up arrow goes back, and a tab strip over a pager with
 * two ThemeListFragment pages. Each page is made with the same string that titles its tab.
 * initView builds the toolbar and then the pager, and initData loads nothing.
 */
package com.android.locker.view.activity

import android.view.MenuItem
import com.android.locker.view.adapter.TabPagerAdapter
import com.android.locker.view.base.BaseActivity
import com.android.locker.view.fragment.ThemeListFragment
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_theme.*

/**
 * 主题选择
 */
class ThemeActivity : BaseActivity(){

    override fun initData() {
    }

    override fun initView() {
        setupToolbar()
        setupViewPager()
    }

    private lateinit var mPagerAdapter: TabPagerAdapter

    private fun setupToolbar() {
        toolbar.title = mActivity.getText(R.string.themes)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupViewPager(){
        mPagerAdapter = TabPagerAdapter(this.supportFragmentManager)
        //添加推荐主题页面
        mPagerAdapter.addFragment(ThemeListFragment.newInstance(getString(R.string.featured)), getString(R.string.featured))
        //添加已安装主题页面
        mPagerAdapter.addFragment(ThemeListFragment.newInstance(getString(R.string.installed)), getString(R.string.installed))
        viewPager.adapter = mPagerAdapter
        // The tabs are linked after the adapter is set, so they are built from the two pages just
        // added, in the order they were added.
        tabs.setupWithViewPager(viewPager)
    }

    // Only the up arrow is handled here, and every other item falls through to the base class;
    // item!! throws if the item is null.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int = R.layout.activity_theme
}
