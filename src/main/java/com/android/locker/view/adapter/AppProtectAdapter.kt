package com.android.locker.view.adapter

import android.util.Log
import com.android.locker.manager.AppUtils
import com.android.locker.model.AppProtect
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.security.applock.pro.R

class AppProtectAdapter(mAppProtectList: MutableList<AppProtect>) :
    BaseQuickAdapter<AppProtect, BaseViewHolder>(R.layout.row_app_protect, mAppProtectList) {

    /**
     * Any exception from the logo, name or time lookup is caught, so one failing row does not stop
     * the rest of the list from binding. No refresh is asked for here: the list is still laying
     * out, and the row would only fail again.
     */
    override fun convert(helper: BaseViewHolder, app: AppProtect) {
        try {
            helper.setImageDrawable(R.id.imageLogoHeader, AppUtils.convertLogo(mContext, app.id))
            helper.setText(R.id.tvTitle, app.name)
            helper.setText(R.id.tvRecentlyTime, app.recentlyTime)
            // btnMore taps go to the adapter's child click listener, separate from the row click.
            helper.addOnClickListener(R.id.btnMore)
        } catch (e: Exception) {
            Log.e("delete app unistall ", app.id)
        }
    }

}
