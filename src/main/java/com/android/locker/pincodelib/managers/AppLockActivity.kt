/*
 * Base PIN pad screen. Digit taps fill mPinCode up to getPinLength(); once it is full, the entry
 * is taken out, the dots reset, and the entry goes to onSetEntry or onUnlockEntry depending on
 * mType. Set mode stores a PIN through AppLockManager once two entries agree and then finishes.
 * Unlock mode checks through AppLockManager and leaves the screen open for the subclass to decide.
 * Fingerprint scanning is separate: a subclass calls initLayoutForFingerprint, and onPause stops
 * the scan.
 */
package com.android.locker.pincodelib.managers

import android.Manifest
import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.locker.database.FingerprintHandler
import com.security.applock.pro.R
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Base of the pin screen. Intent extra "type" 0 sets a PIN (entered twice); any other value
 * checks the entry against the stored PIN. Subclasses get the results through onPinSuccess and
 * onPinFailure with the number of tries so far.
 */
abstract class AppLockActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Exposed to subclasses for the app icon, app name, background and fingerprint status.
     */
    protected lateinit var appIcon: ImageView
    protected lateinit var mTvAppName: TextView
    protected lateinit var backgroundImage: ImageView
    protected lateinit var mFingerprintImageView: ImageView
    protected lateinit var mFingerprintTextView: TextView
    private lateinit var mStepTextView: TextView
    private lateinit var mForgotTextView: TextView
    private lateinit var mRoundView: LinearLayout

    /**
     * Read from the "type" extra in onCreate; any value other than TYPE_SET means unlock.
     */
    private var mType = TYPE_UNLOCK
    /**
     * Digits typed so far in the current entry; it never grows longer than getPinLength().
     */
    private var mPinCode = ""
    /** In set mode, the first entry while the second one is typed. */
    private var mFirstPinCode: String? = null
    /**
     * Number of the current try, starting at 1; it is passed to onPinSuccess and onPinFailure.
     */
    private var mAttempts = 1
    private var fingerprintHandler: FingerprintHandler? = null

    abstract fun getContentView(): Int

    abstract fun getPinLength(): Int

    abstract fun onPinSuccess(attempts: Int)

    abstract fun onPinFailure(attempts: Int)

    open fun showForgotDialog() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        // Runs before any entry is handled, because the entry handlers reach the stored PIN
        // through AppLockManager.getInstance(); a check made with no instance counts as wrong.
        AppLockManager.init(this)
        mType = intent.getIntExtra(EXTRA_TYPE, TYPE_UNLOCK)
        appIcon = findViewById(R.id.pin_code_logo_imageview)!!
        mTvAppName = findViewById(R.id.tvAppName)!!
        backgroundImage = findViewById(R.id.imgBackground)!!
        mFingerprintImageView = findViewById(R.id.pin_code_fingerprint_imageview)!!
        mFingerprintTextView = findViewById(R.id.pin_code_fingerprint_textview)!!
        mStepTextView = findViewById(R.id.pin_code_step_textview)!!
        mForgotTextView = findViewById(R.id.pin_code_forgot_textview)!!
        mRoundView = findViewById(R.id.pin_code_round_view)!!
        // Each digit key and the clear key report to onClick, which tells them apart by view id.
        for (id in KEY_IDS) {
            findViewById<View>(id)!!.setOnClickListener(this)
        }
        findViewById<View>(R.id.pin_code_button_clear)!!.setOnClickListener(this)
        mForgotTextView.setOnClickListener(this)
        mForgotTextView.visibility = if (mType == TYPE_SET) View.GONE else View.VISIBLE
        // getPinLength() is called here during onCreate, so it must not depend on state the
        // subclass sets later.
        setupRoundView()
        mStepTextView.setText(R.string.pin_enter)
    }

    override fun onPause() {
        super.onPause()
        // The screen's onResume starts a new scan.
        fingerprintHandler?.stopAuth()
    }

    override fun onClick(view: View) {
        // indexOf returns -1 for the clear and forgot views, so only the ten digit keys reach
        // onDigit.
        val digit = KEY_IDS.indexOf(view.id)
        when {
            digit >= 0 -> onDigit(digit)
            view.id == R.id.pin_code_button_clear -> {
                mPinCode = mPinCode.dropLast(1)
                updateRoundView()
            }
            view.id == R.id.pin_code_forgot_textview -> showForgotDialog()
        }
    }

    private fun onDigit(digit: Int) {
        if (mPinCode.length >= getPinLength()) return
        // Appends the digit as text: with a length of 4, taps on 1, 2, 3 and 4 build "1234".
        mPinCode += digit
        updateRoundView()
        if (mPinCode.length == getPinLength()) {
            val pin = mPinCode
            // Cleared before the handler runs, so the dots show empty and the next entry starts
            // fresh whatever the result.
            mPinCode = ""
            updateRoundView()
            if (mType == TYPE_SET) onSetEntry(pin) else onUnlockEntry(pin)
        }
    }

    private fun onSetEntry(pin: String) {
        val first = mFirstPinCode
        // First entry in set mode; it is held until the second entry is compared with it.
        if (first == null) {
            mFirstPinCode = pin
            mStepTextView.setText(R.string.pin_confirm)
        } else if (first == pin) {
            AppLockManager.getInstance()?.appLock?.setPasscode(pin)
            // Example: one mismatched pair followed by a matching one reports onPinSuccess(2).
            onPinSuccess(mAttempts)
            finish()
        } else {
            // A different second entry starts over from the first one.
            mFirstPinCode = null
            // Counts failed confirmations for the success callback.
            mAttempts++
            mStepTextView.setText(R.string.pin_mismatch)
        }
    }

    private fun onUnlockEntry(pin: String) {
        if (AppLockManager.getInstance()?.appLock?.checkPasscode(pin) == true) {
            mStepTextView.setText(R.string.pin_enter)
            // Reported with the current count, then reset so the next unlock starts at 1. Example:
            // two wrong entries and then a right one give onPinFailure(1), onPinFailure(2) and
            // onPinSuccess(3).
            onPinSuccess(mAttempts)
            mAttempts = 1
        } else {
            // The callback sees the count before it goes up.
            onPinFailure(mAttempts)
            mAttempts++
            mStepTextView.setText(R.string.pin_wrong)
        }
    }

    /** Fills the round view with one dot per PIN digit. */
    private fun setupRoundView() {
        mRoundView.removeAllViews()
        // 14 dp in pixels: at density 2.0 each dot is 28 px, with 14 px margins on each side.
        val size = (resources.displayMetrics.density * 14).toInt()
        val margin = size / 2
        for (i in 0 until getPinLength()) {
            val dot = View(this)
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(margin, 0, margin, 0)
            mRoundView.addView(dot, params)
        }
        updateRoundView()
    }

    private fun updateRoundView() {
        for (i in 0 until mRoundView.childCount) {
            // Example: with two digits typed, dots 0 and 1 are filled and the rest are empty.
            val dot = if (i < mPinCode.length) R.drawable.pin_dot_filled else R.drawable.pin_dot_empty
            mRoundView.getChildAt(i).setBackgroundResource(dot)
        }
    }

    /**
     * Starts fingerprint authentication with a cipher over an AndroidKeyStore AES key, when the
     * permission is granted, a fingerprint is enrolled and the keyguard is secure.
     */
    fun initLayoutForFingerprint() {
        // FingerprintManager and the AndroidKeyStore key properties need API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager ?: return
        // Each failed precondition returns quietly and leaves fingerprintHandler null, so onPause
        // has nothing to stop.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            return
        if (!fingerprintManager.hasEnrolledFingerprints() || !keyguardManager.isKeyguardSecure) return
        val cipher = createCipher() ?: return
        // The PACKAGE_NAME extra is passed on as is; it is null when the screen was opened without
        // it.
        fingerprintHandler = FingerprintHandler(this, mFingerprintTextView, mFingerprintImageView, intent.getStringExtra("PACKAGE_NAME"))
        fingerprintHandler!!.startAuth(fingerprintManager, FingerprintManager.CryptoObject(cipher))
    }

    /** Makes the key "KEY" in the AndroidKeyStore and a cipher inited with it; null on failure. */
    @TargetApi(Build.VERSION_CODES.M)
    private fun createCipher(): Cipher? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // An AndroidKeyStore instance must be loaded, with null parameters, before keys can be
            // read from it.
            keyStore.load(null)
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            // User authentication is required, so the key can only be used through an
            // authenticated CryptoObject, like the one passed to startAuth.
            keyGenerator.init(KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            keyGenerator.generateKey()
            // AES/CBC/PKCS7Padding must match the block mode and padding the key was generated
            // with, or init throws.
            val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // The key is read back under the same alias it was generated with.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(KEY_NAME, null) as SecretKey)
            cipher
        } catch (e: GeneralSecurityException) {
            // Also covers KeyPermanentlyInvalidatedException: no fingerprint scan then.
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private companion object {
        const val EXTRA_TYPE = "type"
        const val TYPE_SET = 0
        const val TYPE_UNLOCK = 4
        /**
         * Alias shared by key generation and key lookup in createCipher.
         */
        const val KEY_NAME = "KEY"
        /** Digit keys; the index in this list is the digit. */
        val KEY_IDS = intArrayOf(
                R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
                R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5,
                R.id.pin_code_button_6, R.id.pin_code_button_7, R.id.pin_code_button_8,
                R.id.pin_code_button_9)
    }
}
