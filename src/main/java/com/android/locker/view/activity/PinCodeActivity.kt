/*
 * Runs the library PIN screen in a mode chosen by the "type" extra. onCreate reads the extras
 * first because the icon, onStart, back handling and onPinSuccess all branch on lockMode. In mode
 * 0 the existing lock configuration is removed on start, and a successful entry stores PIN as the
 * lock type. In mode 4 a success either records the given package and closes, or opens
 * HomeActivity once when no package was passed. Fingerprint controls are updated on every resume.
 */
package com.android.locker.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.android.locker.manager.LockPreferences
import com.android.locker.pincodelib.managers.AppLockActivity
import com.android.locker.pincodelib.managers.AppLockManager
import com.android.locker.view.dialog.ForgotPinCodeDialog
import com.security.applock.pro.R
import java.io.File

class PinCodeActivity : AppLockActivity() {
    /**
     * Package from the "PACKAGE_NAME" extra, null when absent; it shadows the Context packageName
     * property, so getPackageName() is used for this app's own package.
     */
    private var packageName: String? = null
    /**
     * Counts successes so that mode 4 without a package opens HomeActivity only on the first one.
     */
    private var successCount = 0
    /**
     * Stays -1 when the extra is missing, which matches no branch below.
     */
    private var lockMode = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        loadAppIcon()
    }

    override fun onStart() {
        super.onStart()
        if (lockMode == 0) {
            val appLock = AppLockManager.getInstance()?.appLock
            appLock?.disableAndRemoveConfiguration()
        }
    }

    override fun onResume() {
        super.onResume()
        // FingerprintManager exists from API 23; without the hardware the controls keep the
        // visibility the layout gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fm = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
            if (fm != null && fm.isHardwareDetected) {
                if (LockPreferences.getEnableFingerPrint(this)) {
                    mFingerprintImageView.visibility = View.VISIBLE
                    mFingerprintTextView.visibility = View.VISIBLE
                    initLayoutForFingerprint()
                } else {
                    mFingerprintImageView.visibility = View.GONE
                    mFingerprintTextView.visibility = View.GONE
                }
            }
        }
    }

    private fun readIntentExtras() {
        packageName = intent.getStringExtra("PACKAGE_NAME")
        lockMode = intent.getIntExtra("type", -1)
    }

    private fun loadAppIcon() {
        loadBackground()
        if (lockMode == 0) {
            appIcon.setImageDrawable(packageManager.getApplicationIcon(getPackageName()))
            mTvAppName.text = getString(R.string.app_name)
        } else if (lockMode == 4) {
            if (!packageName.isNullOrEmpty()) {
                appIcon.setImageDrawable(packageManager.getApplicationIcon(packageName))
            } else {
                appIcon.setImageDrawable(packageManager.getApplicationIcon(getPackageName()))
            }
        }
    }

    private fun loadBackground() {
        val theme = LockPreferences.getTheme(this)
        val bgFile = File(theme.background)
        if (bgFile.exists()) {
            val bitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
            backgroundImage.setImageBitmap(bitmap)
        } else {
            backgroundImage.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    public override fun getContentView(): Int {
        return R.layout.activity_pin_code
    }

    public override fun getPinLength(): Int {
        return 6
    }

    public override fun onPinSuccess(i: Int) {
        successCount++
        if (lockMode == 0) {
            LockPreferences.setTypeLock(this, getString(R.string.pin_code))
        } else if (lockMode == 4) {
            if (!packageName.isNullOrEmpty()) {
                // A package equal to this app's own does nothing here. For any other package, the
                // name is saved and this screen closes, which also removes its task on API 21 and
                // later.
                if (packageName != getPackageName()) {
                    LockPreferences.saveOldPackageName(this, packageName!!)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask()
                    } else {
                        finish()
                    }
                }
            } else if (successCount <= 1) {
                finish()
                val intent = Intent(this, HomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("KEY", R.string.confirm)
                startActivity(intent)
            }
        }
    }

    public override fun onPinFailure(i: Int) {}
    override fun showForgotDialog() {
        // Falls back to this app's package, so the dialog always receives a name.
        if (packageName == null) {
            packageName = getPackageName()
        }
        val dialog = packageName?.let { ForgotPinCodeDialog(it, this) }
        if (!isFinishing) {
            dialog?.show()
        }
    }

    /**
     * Back closes the screen only in mode 0; in every other mode it is swallowed because super is
     * not called.
     */
    override fun onBackPressed() {
        if (lockMode == 0) {
            finish()
        }
    }
}
