/*
 * Lets the user pick a background from a list loaded through BackgroundPresenter, or clear the
 * current one. initData shows a progress dialog and asks the presenter for the list. The presenter
 * answers through the BackgroundListView callbacks, which close the dialog and then either refill
 * the two-column grid or show the error as a toast. A tap on the grid comes back through
 * onItemClick. Position 0 is a made-up entry that clears the stored background, and every other
 * position opens BackgroundPreviewActivity with that image's URL.
 */
package com.android.locker.view.activity

import android.app.ProgressDialog
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.ToastShort
import com.android.locker.model.Background
import com.android.locker.view.adapter.BackgroundAdapter
import com.android.locker.view.base.BaseActivity
import com.android.locker.view.callback.BackgroundListView
import com.android.locker.view.presenter.BackgroundPresenter
import com.security.applock.pro.R

class AppWallpaperActivity : BaseActivity(), OnItemClickListener, BackgroundListView {
    private lateinit var presenter: BackgroundPresenter
    private lateinit var backgroundList: MutableList<Background>
    /**
     * Sent to the presenter as the category to load; nothing in this class changes it from 0.
     */
    private var categoryId: Int = 0
    private var loading: Boolean = false
    private lateinit var adapter: BackgroundAdapter
    private lateinit var progressDialog: ProgressDialog

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_background
    }

    override fun initView() {
        setupToolbar()
        setupRecyclerView()
    }


    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.choose_image)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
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

    private fun setupRecyclerView() {
        // The adapter starts with whatever backgroundList holds at this point; loaded results
        // reach it later through resetList in getBackgroundListSuccess.
        adapter = BackgroundAdapter(mActivity, backgroundList, this)


        findViewById<RecyclerView>(R.id.rvBackground).layoutManager =
            GridLayoutManager(mActivity, 2)
        findViewById<RecyclerView>(R.id.rvBackground).adapter = adapter
    }


    override fun initData() {
        backgroundList = mutableListOf()

        progressDialog = ProgressDialog(mActivity)
        progressDialog.setMessage("Loading...")
        progressDialog.setCanceledOnTouchOutside(false)
        // Showing is skipped when the activity is already finishing, since its window is being
        // torn down.
        if (!mActivity.isFinishing) progressDialog.show()
        presenter = BackgroundPresenter(this)
        presenter.getBackgroundList(mActivity, categoryId)
    }

    override fun getBackgroundListSuccess(background: MutableList<Background>) {
        progressDialog.cancel()
        // A fresh list is built rather than appended to, so a second success replaces the grid
        // instead of growing it. The placeholder always sits at index 0, so loaded item i ends up
        // at position i + 1.
        backgroundList = mutableListOf()
        // The first entry stands for clearing the current background
        backgroundList.add(
            Background(
                license = "",
                categoryId = 0,
                downloads = 0,
                uploadedAt = "",
                author = "",
                variations = null,
                rating = 0,
                description = "",
                sourceLink = "",
                tags = null
            )
        )
        backgroundList.addAll(background)
        adapter.resetList(backgroundList)
        loading = false
    }

    override fun getBackgroundListFail(error: String) {
        progressDialog.cancel()
        ToastShort(mActivity, error)
    }

    /**
     * Positions match backgroundList because the adapter was last given that same list; position 0
     * is the clearing placeholder added in getBackgroundListSuccess.
     */
    override fun onItemClick(position: Int) {
        if (position == 0) {
            LockPreferences.removeBackground(mActivity)
            ToastShort(this, getString(R.string.clear_background_success))
        } else {
            openPreview(backgroundList[position])
        }
    }

    private fun openPreview(background: Background) {
        val intent = Intent(mActivity, BackgroundPreviewActivity::class.java)
        intent.putExtra("KEY", getString(R.string.choose_image))
        // Prefers the adapted variation's URL and falls back to the original; if both are missing
        // the preview starts with no OBJECT extra.
        if (background.variations?.adapted != null) {
            intent.putExtra("OBJECT", background.variations.adapted.url)
        } else if (background.variations?.original != null) {
            intent.putExtra("OBJECT", background.variations.original.url)
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told the view is going away, and the dialog is also cancelled if the
        // load never finished.
        presenter.onDestroy()
        if (progressDialog.isShowing) {
            progressDialog.cancel()
        }
    }
}
