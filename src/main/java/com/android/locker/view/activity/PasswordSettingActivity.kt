/*
 * Shows the current lock type (PIN code or pattern) on a settings screen. It lets the user pick
 * another type through a choice dialog and opens the matching screen to set or change the secret.
 * initData fills the tvType label from LockPreferences. From then on the label's text, not the
 * stored preference, decides which icon shows and which screen the change button opens.
 * onItemClick, the dialog's callback, only rewrites the label and icon; preferences are written
 * when the change button is used or by the screen it opens.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.LockPreferences
import com.android.locker.view.base.BaseActivity
import com.android.locker.view.dialog.ChooseLockTypeDialog
import com.security.applock.pro.R

class PasswordSettingActivity : BaseActivity(), View.OnClickListener, OnItemClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_password_setting
    }

    override fun initData() {
        setupToolbar()
        // With no stored type, both the label and the button keep the text the layout gives them.
        if (LockPreferences.getTypeLock(this).isNotEmpty()) {
            findViewById<TextView>(R.id.tvType).text = LockPreferences
                .getTypeLock(this)
            findViewById<TextView>(R.id.btnChangePassword).text =
                getString(R.string.change_pass)
        }
        // Reads the label back instead of the preference so that both cases above are covered;
        // text matching neither string leaves the layout's icon in place.
        val typeLock = findViewById<TextView>(R.id.tvType).text
        if (typeLock == getString(R.string.pin_code)) {
            updateLockType(getString(R.string.pin_code), R.drawable.ic_pin_code)
        } else if (typeLock == getString(R.string.pattern)) {
            updateLockType(getString(R.string.pattern), R.drawable.ic_pattern_lock)
        }
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.btnLockType).setOnClickListener(this)
        findViewById<TextView>(R.id.btnChangePassword).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLockType -> showLockTypeDialog()
            R.id.btnChangePassword -> openChangePasswordScreen()
        }
    }

    private fun showLockTypeDialog() {
        // Passes the label's current text so the dialog knows the selected type, and this activity
        // as the listener that receives the chosen row.
        val dialog = ChooseLockTypeDialog(mActivity, findViewById<TextView>(R.id.tvType).text.toString(), this)
        // Showing a dialog over a finishing activity can throw because its window is going away,
        // so the check skips it.
        if (!mActivity.isFinishing) {
            dialog.show()
        }
    }

    private fun openChangePasswordScreen() {
        val typeLock = findViewById<TextView>(R.id.tvType).text
        // Extra "type" 0 puts PinCodeActivity in the mode where a successful entry stores PIN as
        // the lock type, and "PACKAGE_NAME" is this app's own package.
        if (typeLock == getString(R.string.pin_code)) {
            val intent = Intent(mActivity, PinCodeActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("PACKAGE_NAME", packageName)
            startActivity(intent)
            LockPreferences.setTypeLock(mActivity, getString(R.string.pattern))
        } else if (typeLock == getString(R.string.pattern)) {
            val intent = Intent(mActivity, PatternActivity::class.java)
            // PatternActivity only treats a "KEY" of R.string.flash specially, so passing
            // password_settings makes it finish right after the pattern is saved.
            intent.putExtra("KEY", R.string.password_settings)
            startActivity(intent)
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.password_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Position 0 maps to PIN code and 1 to pattern, following the dialog's row order; any other
     * position is ignored.
     */
    override fun onItemClick(position: Int) {
        when (position) {
            0 -> updateLockType(getString(R.string.pin_code), R.drawable.ic_pin_code)
            1 -> updateLockType(getString(R.string.pattern), R.drawable.ic_pattern_lock)
        }
    }

    private fun updateLockType(type: String, drawable: Int) {
        findViewById<TextView>(R.id.tvType).text = type
        // The button is relabelled only once some lock type has been stored.
        if (LockPreferences.getTypeLock(this).isNotEmpty()) {
            findViewById<TextView>(R.id.btnChangePassword).text = getString(R.string.change_pass)
        }
        findViewById<ImageView>(R.id.imgType).setImageDrawable(ContextCompat.getDrawable(mActivity, drawable))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow enabled in setupToolbar behaves like Back.
        when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
