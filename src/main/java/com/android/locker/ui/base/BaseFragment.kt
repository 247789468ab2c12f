/*
 * Base for fragments that supply a layout id and two setup hooks: the view is inflated from
 * getLayoutResId, then initData runs before initView each time a view is created.
 */
package com.android.locker.ui.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    protected lateinit var mActivity: Activity

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView(view)
    }

    abstract fun getLayoutResId(): Int

    abstract fun initData()

    abstract fun initView(root: View)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
