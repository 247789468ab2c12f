/*
 * Builds the fixed menu rows for the settings and home screens, as a fresh list on each call.
 * Screens pick an action by row position, so reordering or inserting entries changes what each row
 * opens.
 */
package com.android.locker.model

import android.content.Context
import com.security.applock.pro.R

object MenuLists {

    /**
     * SettingActivity opens a screen by position: 0 password settings, 1 security question.
     */
    fun settingList(): MutableList<SettingItem> {
        // A new list is built on every call, so callers may edit it freely.
        return mutableListOf(
            SettingItem(R.string.password_settings, R.drawable.ic_pin_code),
            SettingItem(R.string.set_security_question, R.drawable.ic_question)
        )
    }

    /**
     * HomeActivity opens a screen by position; MenuAdapter shows the fingerprint status on row 3.
     */
    fun functionList(context: Context): MutableList<FunctionItem> {
        // Titles are resolved through context at call time, so they follow that context's locale,
        // and every row shares the bg_menu background.
        return mutableListOf(
            FunctionItem(context.getString(R.string.protected_app), R.drawable.bg_menu, R.drawable.ic_lock),
            FunctionItem(context.getString(R.string.themes), R.drawable.bg_menu, R.drawable.ic_theme),
            FunctionItem(context.getString(R.string.background), R.drawable.bg_menu, R.drawable.ic_background),
            FunctionItem(context.getString(R.string.fingerprint), R.drawable.bg_menu, R.drawable.ic_fingerprint_success),
            FunctionItem(context.getString(R.string.video_lock), R.drawable.bg_menu, R.drawable.ic_video),
            FunctionItem(context.getString(R.string.settings), R.drawable.bg_menu, R.drawable.ic_settings)
        )
    }
}
