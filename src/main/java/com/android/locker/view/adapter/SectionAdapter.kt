/*
 * Renders a sectioned AppLock list: header items set the group name, other items bind the app's
 * name, its installed icon and a lock or unlock icon picked by lock == 1. The super call passes 0
 * for both layout ids and null as the data.
 */
package com.android.locker.view.adapter

import android.support.v4.content.ContextCompat
import android.util.Log
import com.android.locker.model.AppLockSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.security.applock.pro.R

class SectionAdapter protected constructor() :
    BaseSectionQuickAdapter<AppLockSection, BaseViewHolder>(0, 0, null) {

    override fun convertHead(helper: BaseViewHolder, item: AppLockSection) {
        helper.setText(R.id.tvGroupName, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: AppLockSection) {
        if (!item.isHeader) {
            val appLock = item.t
            try {
                helper.setText(R.id.tvNameApp, appLock.name)
                // getApplicationIcon throws when no such package is installed; the catch logs the
                // message and skips the lock icon, but the two click views below are still
                // registered because they sit outside the try.
                helper.setImageDrawable(R.id.imgApp, mContext.packageManager.getApplicationIcon(appLock.id))
                if (appLock.lock == 1) {
                    helper.setImageDrawable(R.id.imgAdd, ContextCompat.getDrawable(mContext, R.drawable.ic_lock))
                } else {
                    helper.setImageDrawable(R.id.imgAdd, ContextCompat.getDrawable(mContext, R.drawable.ic_unlock))
                }
            } catch (e: Exception) {
                Log.e(mContext.packageName, e.message)
            }
            helper.addOnClickListener(R.id.imgAdd)
            helper.addOnClickListener(R.id.rowApp)
        }
    }
}
