/*
 * Binds each AppProtect in the list to a row_history row, writing only its recentlyTime into
 * tvRecentlyTime; the row registers no click views.
 */
package com.android.locker.view.adapter

import com.android.locker.model.AppProtect
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.security.applock.pro.R

class HistoryAdapter(mAppProtectList: MutableList<AppProtect>) :
    BaseQuickAdapter<AppProtect, BaseViewHolder>(R.layout.row_history, mAppProtectList) {

    override fun convert(helper: BaseViewHolder, app: AppProtect) {
        helper.setText(R.id.tvRecentlyTime, app.recentlyTime)
    }

}
