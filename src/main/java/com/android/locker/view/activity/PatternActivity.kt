/*
 * Wraps the library pattern-setting screen with the user's chosen theme and saves the finished
 * pattern as the app's lock. applyTheme runs after the superclass onCreate so that the inherited
 * views it changes already exist. When a pattern is drawn, onSetPattern records pattern as the
 * lock type and stores the string PatternUtils builds from the cells. It then either moves on to
 * the security question screen or closes, depending on the "KEY" extra.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.MenuItem
import android.view.View
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.patternlib.SetPatternActivity
import com.security.applock.pro.R
import java.io.File

class PatternActivity : SetPatternActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
    }

    private fun applyTheme() {
        val theme = LockPreferences.getTheme(this)
        val bgFile = File(theme.background)
        val unLockFile = File(theme.unlock)
        val lockFile = File(theme.lock)

        // Custom check and uncheck button images are applied only when the background file and
        // both button files exist; otherwise the library's own images remain.
        if (bgFile.exists()) {
            val bitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
            backgroundView.setImageBitmap(bitmap)
            if (lockFile.exists() && unLockFile.exists()) {
                var bitmapCheck = BitmapFactory.decodeFile(lockFile.absolutePath)
                patternView.setButtonCheckBitmap(bitmapCheck)
                bitmapCheck = BitmapFactory.decodeFile(unLockFile.absolutePath)
                patternView.setButtonUnCheckBitmap(bitmapCheck)
            }
        } else {
            // Without a background file, the primary colour fills the background instead.
            backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        mForgot.visibility = View.GONE
        appIcon.setImageDrawable(packageManager.getApplicationIcon(packageName))
        mButtonContainer.visibility = View.VISIBLE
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

    override fun onSetPattern(pattern: MutableList<PatternView.PatternCell>?) {
        LockPreferences.setTypeLock(this, getString(R.string.pattern))
        LockPreferences.saveKeyPattern(this, PatternUtils.patternToSha1String(pattern))
        // This reads the launching intent; the local val on the next line shadows it only inside
        // this branch. Only a KEY of R.string.flash continues to QuestionSecurityActivity,
        // carrying the same key, while any other value, including the -1 default, finishes.
        if (intent.getIntExtra("KEY", -1) == R.string.flash) {
            val intent = Intent(this, QuestionSecurityActivity::class.java)
            intent.putExtra("KEY", R.string.flash)
            startActivity(intent)
        } else {
            finish()
        }
    }
}
