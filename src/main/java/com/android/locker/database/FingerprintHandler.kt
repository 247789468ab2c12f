/*
 * Runs one fingerprint scan and turns its callbacks into on-screen status. startAuth registers
 * this object as the system callback, and every result goes through showStatus, which sets the
 * text, color and icon and stores the outcome in LockPreferences. A success then opens the app
 * named by packageName, or just closes the screen when there is none. The cancellation signal is
 * the shared state: it blocks a second scan while one runs, and it lets the error callback tell a
 * stopAuth cancel from a real error. The context must be an AppCompatActivity, because
 * launchTargetApp casts it.
 */
package com.android.locker.database

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.android.locker.manager.LockPreferences
import com.security.applock.pro.R

class FingerprintHandler(
    private val context: Context,
    private val textView: TextView,
    private val imageView: ImageView,
    private val packageName: String?
) : FingerprintManager.AuthenticationCallback() {
    /**
     * This is null before the first startAuth. Once it is cancelled, the next startAuth replaces
     * it with a fresh signal, so a new scan can run.
     */
    private var cancellationSignal: CancellationSignal? = null

    /** Starts one scan; while it runs, a second call starts no other. stopAuth ends it. */
    fun startAuth(manager: FingerprintManager, cryptoObject: FingerprintManager.CryptoObject) {
        if (cancellationSignal?.isCanceled == false) return
        cancellationSignal = CancellationSignal()
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            return
        // With a null handler, the framework delivers the callbacks on the main looper, so
        // showStatus can touch the views directly.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null)
    }

    /**
     * Cancelling makes isCanceled true. That lets startAuth start again and makes
     * onAuthenticationError ignore the error the cancel produces.
     */
    fun stopAuth() {
        cancellationSignal?.cancel()
    }

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
        // The "cancelled" error that stopAuth brings is no result to show.
        if (cancellationSignal?.isCanceled == true) return
        showStatus(errString.toString(), false)
    }

    /**
     * Help hints, such as a finger moved too fast, are shown in the failure style and also store
     * "false".
     */
    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
        showStatus(helpString.toString(), false)
    }

    /**
     * A finger that doesn't match ends this attempt only; the scan keeps listening, so the user
     * can try again.
     */
    override fun onAuthenticationFailed() {
        val message = context.getString(R.string.fingerprint_not_recognized)
        showStatus(message, false)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        val message = context.getString(R.string.fingerprint_success)
        showStatus(message, true)
    }

    private fun showStatus(message: String, isSuccessful: Boolean) {
        textView.text = message
        if (isSuccessful) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorGreen))
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fingerprint_success))
            launchTargetApp()
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fingerprint_error))
        }
        // This runs for every status, help hints included, and stores the Boolean as the text
        // "true" or "false".
        LockPreferences.saveStatusFingerPrint(context, isSuccessful.toString())
    }

    private fun launchTargetApp() {
        // With no target package, only this lock screen closes, which uncovers whatever lay
        // beneath it.
        if (packageName.isNullOrEmpty()) {
            (context as AppCompatActivity).finish()
        } else {
            // The package is saved before the launch, whatever the launch turns out to be.
            LockPreferences.saveOldPackageName(context, packageName)
            // This is null when the package has no launcher activity or isn't installed. Nothing
            // starts then, but the screen still closes.
            val intentLaunch = context.packageManager.getLaunchIntentForPackage(packageName)
            if (intentLaunch != null)
                context.startActivity(intentLaunch)
            // finishAndRemoveTask exists from API 21, so older versions only finish the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                (context as AppCompatActivity).finishAndRemoveTask()
            else
                (context as AppCompatActivity).finish()
        }

    }


}
