/*
 * Shows a two-column grid of themes, taken either from the local Theme table or from a remote list
 * fetched by the presenter, depending on the "KEY" argument. initData picks the source. initView
 * builds the adapter and passes it the local list, which stays empty on the featured tab. Remote
 * results arrive through getThemeListSuccess or getThemeListFail. A success puts an empty
 * placeholder Theme in front of the fetched ones, and tapping it clears the saved theme. Tapping
 * any other item opens PreviewThemeActivity with the key and the chosen theme.
 */
package com.android.locker.view.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.android.locker.database.LockDatabase
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.ToastShort
import com.android.locker.model.Theme
import com.android.locker.model.ThemeLocal
import com.android.locker.ui.base.BaseFragment
import com.android.locker.view.activity.PreviewThemeActivity
import com.android.locker.view.adapter.ThemeAdapter
import com.android.locker.view.callback.ThemeListView
import com.android.locker.view.presenter.ThemeListPresenter
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.fragment_theme.*

class ThemeListFragment : BaseFragment(), OnItemClickListener, ThemeListView {

    private lateinit var mPresenter: ThemeListPresenter
    private lateinit var mHelper: LockDatabase
    private lateinit var mDialog: ProgressDialog
    private lateinit var mThemeAdapter: ThemeAdapter
    // This list stays empty on the installed tab, and onItemClick uses that emptiness to decide
    // which list an index refers to.
    private var themes: MutableList<Theme> = mutableListOf()
    private var localThemes: MutableList<ThemeLocal> = mutableListOf()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_theme
    }

    override fun initData() {
        loadThemes()
    }

    private fun loadThemes() {
        mPresenter = ThemeListPresenter(this)
        mHelper = LockDatabase(mActivity)
        mDialog = ProgressDialog(mActivity)

        // This needs the argument set by newInstance; a fragment built without it throws here.
        val key = arguments!!.getString("KEY")

        // The key is compared with localized strings. A key that matches neither leaves both lists
        // empty, so the grid shows nothing.
        if (key == getString(R.string.installed))
            localThemes = mHelper.getThemeLocalList("SELECT * FROM Theme")
        else if (key == getString(R.string.featured))
        {
            mDialog.setMessage("Loading...")
            mDialog.setCanceledOnTouchOutside(false)

            // The progress dialog is shown only while the host activity is not finishing.
            if (!(context!! as Activity).isFinishing)
                mDialog.show()

            // The progress dialog stays up until one of the callbacks cancels it.
            mPresenter.getThemeList()
        }
    }

    override fun initView(view: View) {
        setupRecycler()
    }

    private fun setupRecycler() {
        mThemeAdapter = ThemeAdapter(mActivity, this)

        rvTheme.apply {
            layoutManager = GridLayoutManager(mActivity, 2)
        }

        rvTheme.apply {
            adapter = mThemeAdapter
        }

        // This depends on loadThemes having already filled localThemes; on the featured tab an
        // empty list is passed.
        mThemeAdapter.initThemeLocalList(localThemes)
    }

    override fun onItemClick(position: Int) {
        // Index 0 of the remote list clears the saved theme instead of opening a preview; on the
        // installed tab (themes empty) index 0 is a stored theme.
        if (position == 0 && themes.isNotEmpty()) {
            LockPreferences.removeTheme(mActivity)
            ToastShort(mActivity, getString(R.string.clear_theme_success))
        }else {
            val intent = Intent(mActivity, PreviewThemeActivity::class.java)
            intent.putExtra("KEY", arguments!!.getString("KEY"))
            // For example, when 3 remote themes arrive the list holds 4 entries, and position 2
            // sends themes[2], which is the second fetched theme.
            if (themes.isEmpty()) {
                intent.putExtra("OBJECT", localThemes[position])
                startActivity(intent)
            } else {
                intent.putExtra("OBJECT", themes[position])
                startActivity(intent)
            }
        }
    }

    override fun getThemeListSuccess(themes: MutableList<Theme>) {
        mDialog.cancel()
        // The list is rebuilt rather than appended to, so repeated successes do not pile up
        // placeholders.
        this.themes = mutableListOf()
        // This zero-id, all-empty entry fills row 0, which onItemClick treats as the clear-theme
        // action.
        this.themes.add(Theme(0,"","","","","","","","",""))
        this.themes.addAll(themes)
        mThemeAdapter.initThemeList(this.themes)
    }

    override fun getThemeListFail(error: String) {
        mDialog.cancel()
        ToastShort(mActivity, error)
    }

    // mPresenter and mDialog are lateinit and are assigned only in loadThemes, so this cleanup
    // expects that method to have run.
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onDestroy()
        if (mDialog.isShowing)
            mDialog.cancel()
    }

    companion object {

        /**
         * Stores mKey under "KEY", which is the argument both loadThemes and onItemClick read.
         */
        fun newInstance(mKey: String): ThemeListFragment {
            val args = Bundle()
            args.putString("KEY", mKey)
            val fragment = ThemeListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
