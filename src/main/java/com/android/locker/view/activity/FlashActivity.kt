/*
 * Shows a start screen with a Next button. When no pattern key is stored, the button opens
 * PatternActivity, saves the pattern string as the lock type, and closes this screen.
 */
package com.android.locker.view.activity

import android.content.Intent
import com.android.locker.manager.LockPreferences
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_flash.*

class FlashActivity : BaseActivity() {

        override fun getLayoutResId(): Int = R.layout.activity_flash

        override fun initData() {

        }

        override fun initView() {
                btnNext.setOnClickListener {
                        // If a pattern key already exists, the click does nothing and this screen
                        // stays open.
                        if (LockPreferences.getKeyPattern(mActivity).isEmpty()) {
                                val intent = Intent(mActivity, PatternActivity::class.java)
                                // The "KEY" extra carries a string resource id (an Int), not the
                                // text itself.
                                intent.putExtra("KEY", R.string.flash)
                                startActivity(intent)
                                LockPreferences.setTypeLock(mActivity, getString(R.string.pattern))
                                finish()
                        }
                }
        }

}
