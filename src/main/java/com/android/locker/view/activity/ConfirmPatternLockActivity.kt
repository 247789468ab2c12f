/*
 * Lock screen that asks for a pattern before a target package opens, with optional fingerprint
 * unlock. onCreate reads the package from the "PACKAGE_NAME" extra and applies theme images and
 * the app icon. onResume starts a fingerprint scan when the hardware, enrolled prints and the
 * preference allow it, and onPause stops that scan. For the scan, createKey generates the AES key
 * "KEY" in AndroidKeyStore and initCipher binds an AES/CBC/PKCS7 cipher to it; FingerprintHandler
 * then receives the cipher wrapped in a CryptoObject. A drawn pattern is hashed by
 * PatternUtils.patternToSha1String and compared with the stored value, and on a match the target
 * package decides where control goes.
 */
package com.android.locker.view.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.android.locker.database.FingerprintHandler
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.ConfirmPatternActivity
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.view.dialog.ForgotPinCodeDialog
import com.security.applock.pro.R
import java.io.File
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class ConfirmPatternLockActivity : ConfirmPatternActivity() {

    /**
     * Empty string when the icon lookup throws. Empty means the lock guards this app itself, so a
     * match leads to HomeActivity.
     */
    private var targetPackage: String? = null
    private var keyStore: KeyStore? = null
    private var cipher: Cipher? = null
    /**
     * Counts the first skipped failed status; it is only incremented in startFingerprintAuth.
     */
    private var retryCount = 0
    private var fingerprintHandler: FingerprintHandler? = null

    override fun isStealthModeEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readTargetPackage()
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // FingerprintManager exists only from API 23, so older devices get the pattern alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
            // Without hardware or enrolled prints the icon's visibility is left as the layout set
            // it.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()) {
                if (LockPreferences.getEnableFingerPrint(this)) {
                    mFingerprint.visibility = View.VISIBLE
                    startFingerprintAuth()
                } else {
                    mFingerprint.visibility = View.GONE
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume starts a new scan.
        fingerprintHandler?.stopAuth()
    }

    private fun setupUi() {
        setupActionBar()
        applyTheme()
    }

    private fun readTargetPackage() {
        try {
            targetPackage = intent.getStringExtra("PACKAGE_NAME")
            // The icon itself is discarded; the call only checks that the package resolves, and
            // any exception sends control to the catch.
            packageManager.getApplicationIcon(targetPackage)
        } catch (e: Exception) {
            targetPackage = ""
            e.printStackTrace()
        }

    }

    private fun setupActionBar() {
        supportActionBar?.setTitle(R.string.app_lock)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun startFingerprintAuth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected) {
                // Without USE_FINGERPRINT permission a message is shown and no scan starts.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    // A secure keyguard is required because keys that need user authentication
                    // cannot be generated without a secure lock screen.
                    if (fingerprintManager.hasEnrolledFingerprints() && keyguardManager != null && keyguardManager.isKeyguardSecure) {
                        // Runs on every resume, so the alias "KEY" gets a fresh key each time.
                        createKey()
                        // False means the key was permanently invalidated, for example by newly
                        // enrolled prints; then no scan starts.
                        if (initCipher()) {
                            val cryptoObject = FingerprintManager.CryptoObject(cipher!!)
                            val helper = FingerprintHandler(this, mFingerprintTextView, mFingerprintImageView, targetPackage)
                            // Kept so onPause can stop this scan.
                            fingerprintHandler = helper
                            helper.startAuth(fingerprintManager, cryptoObject)
                            // The first failed status is skipped; on later ones the handler keeps the scan it runs
                            if (LockPreferences.getStatusFingerPrint(this) == false.toString()) {
                                if (retryCount == 0) {
                                    retryCount++
                                } else {
                                    helper.startAuth(fingerprintManager, cryptoObject)
                                }
                            }
                        }
                    }
                } else {
                    mFingerprintTextView.text = getString(R.string.fingerprint_authentication_disable)
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val keyGenerator: KeyGenerator
        try {
            // Keys from this provider live in the Android keystore under their alias, and
            // initCipher looks them up there.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: Throwable) {
            throw RuntimeException(getString(R.string.failed_get_keygenerator), e)
        }

        try {
            // AndroidKeyStore must be loaded with a null parameter before it is used.
            keyStore!!.load(null)
            // The alias must match the one initCipher reads. User authentication being required
            // means the key works only after the fingerprint check that the CryptoObject carries.
            keyGenerator.init(KeyGenParameterSpec.Builder("KEY", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            keyGenerator.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw RuntimeException(e)
        } catch (e: CertificateException) {
            // Only logged; generateKey is skipped, so no new key is made in this call.
            e.printStackTrace()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initCipher(): Boolean {
        try {
            // The transformation must match the key's CBC block mode and PKCS7 padding, or init
            // fails.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(getString(R.string.fail_get_cipher), e)
        }

        try {
            keyStore!!.load(null)
            // Keystore keys take a null password.
            val key = keyStore!!.getKey("KEY", null) as SecretKey
            // Encrypt mode lets the cipher create its own IV, so none has to be stored.
            cipher!!.init(Cipher.ENCRYPT_MODE, key)
            return true
        } catch (e: KeyPermanentlyInvalidatedException) {
            return false
        } catch (e: KeyStoreException) {
            throw RuntimeException(getString(R.string.fail_get_cipher), e)
        } catch (e: CertificateException) {
            // Logged, after which control falls to the final return false.
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            throw RuntimeException(getString(R.string.fail_init_cipher), e)
        } catch (e: IOException) {
            throw RuntimeException(getString(R.string.fail_init_cipher), e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(getString(R.string.fail_init_cipher), e)
        } catch (e: InvalidKeyException) {
            throw RuntimeException(getString(R.string.fail_init_cipher), e)
        }

        return false
    }

    private fun applyTheme() {
        mLeftButton.visibility = View.GONE
        mRightButton.visibility = View.GONE
        val theme = LockPreferences.getTheme(this)
        val bgFile = File(theme.background)
        val unlockFile = File(theme.unlock)
        val lockFile = File(theme.lock)

        // Lock and unlock button images are applied only when the background file and both of
        // those files exist.
        if (bgFile.exists()) {
            val nativeBgBitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
            mBackground.setImageBitmap(nativeBgBitmap)
            if (lockFile.exists() && unlockFile.exists()) {
                val lockBitmap = BitmapFactory.decodeFile(lockFile.absolutePath)
                patternView.setButtonCheckBitmap(lockBitmap)
                val unlockBitmap = BitmapFactory.decodeFile(unlockFile.absolutePath)
                patternView.setButtonUnCheckBitmap(unlockBitmap)
            }
        } else {
            // With no background file, the primary color is used and the button images stay at
            // their defaults.
            mBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        // An empty or null target shows this app's own icon.
        if (targetPackage != null && !targetPackage!!.isEmpty()) {
            mAppIcon.setImageDrawable(packageManager.getApplicationIcon(targetPackage))
        } else {
            mAppIcon.setImageDrawable(packageManager.getApplicationIcon(packageName))
        }

        mForgot.visibility = View.VISIBLE
        mForgot.setOnClickListener {
            showForgotDialog()
        }
    }

    private fun showForgotDialog() {
        val dialog = ForgotPinCodeDialog(targetPackage!!, this@ConfirmPatternLockActivity)
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * The empty body keeps the back key from dismissing the lock without a pattern.
     */
    override fun onBackPressed() {

    }

    override fun isPatternCorrect(pattern: List<PatternView.PatternCell>): Boolean {
        val keyPattern = LockPreferences.getKeyPattern(this)
        // TextUtils.equals compares the two strings by value, so a correct pattern must hash to
        // exactly the stored string.
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), keyPattern)
    }

    override fun onPatternDetected(pattern: List<PatternView.PatternCell>?) {
        // An empty or null pattern returns before the base handler runs.
        if (pattern == null || pattern.isEmpty()) return
        if (isPatternCorrect(pattern)) {
            // Empty target: this screen closes and HomeActivity is brought forward with CLEAR_TOP,
            // carrying the confirm resource id as "KEY".
            if (targetPackage!!.isEmpty()) {
                finish()
                val intent = Intent(this, HomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("KEY", R.string.confirm)
                startActivity(intent)
            } else if (targetPackage == packageName) {
                val intentUnlock = Intent(this, PatternActivity::class.java)
                intentUnlock.putExtra("KEY", R.string.app_lock)
                startActivity(intentUnlock)
            } else {
                // Any other package is recorded through saveOldPackageName before the lock closes.
                // From API 21, finishAndRemoveTask also drops the task from recents.
                LockPreferences.saveOldPackageName(this, targetPackage!!)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                } else
                    finish()
            }
        }
        // Runs for every non-empty pattern, correct or not.
        super.onPatternDetected(pattern)
    }

    override fun onForgotPassword() {
        // The dialog is shown before the base class handles the request.
        showForgotDialog()
        super.onForgotPassword()
    }
}
