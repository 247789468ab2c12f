/*
 * Binds each SettingItem to a row_setting row with its name and drawable icon, and registers
 * rowSetting as a child click view so the adapter's child-click listener receives the tap.
 */
package com.android.locker.view.adapter

import android.support.v4.content.ContextCompat
import com.android.locker.model.SettingItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.security.applock.pro.R

class SettingAdapter(mSettingList: MutableList<SettingItem>) :
    BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.row_setting, mSettingList) {

    override fun convert(helper: BaseViewHolder, item: SettingItem) {
        helper.setText(R.id.tvTitle, item.name)
        helper.setImageDrawable(R.id.imgSetting, ContextCompat.getDrawable(mContext, item.resId))
        helper.addOnClickListener(R.id.rowSetting)
    }

}
