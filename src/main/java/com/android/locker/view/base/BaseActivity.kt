/*
 * A base activity that fixes portrait orientation, records itself as mActivity and works out a
 * hidden folder path named after the app inside the public Downloads directory before handing over
 * to subclasses. During onCreate the order is: the subclass layout is set, then mPath is computed,
 * then initData runs, then initView runs. At most one dialog reference is kept, and it is
 * cancelled on back, stop and destroy. The permission helper shows a rationale dialog before
 * asking again.
 */
package com.android.locker.view.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import com.security.applock.pro.R
import java.io.File

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Holds the hidden folder path. On API 25 and below the folder is created here. On newer APIs
     * only the path string is built and nothing is created.
     */
    protected var mPath: String = ""
        private set

    /**
     * Only the dialog shown most recently is kept here. A second showAlertDialog call replaces the
     * reference, so this class no longer cancels the earlier dialog.
     */
    private var alertDialog: AlertDialog? = null

    protected lateinit var mActivity: Activity
        private set

    abstract fun getLayoutResId(): Int

    abstract fun initData()

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.mActivity = this
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val rootPath = root.absolutePath
        // For example, with app_name "Locker" both branches give the Downloads path followed by
        // "/.Locker".
        mPath = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            val mFile = File(rootPath, "/." + getString(R.string.app_name))
            if (!mFile.exists()) {
                mFile.mkdirs()
            }
            mFile.absolutePath
        } else {
            val mFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            mFile.absolutePath + "/." + getString(R.string.app_name)
        }
        // This runs after setContentView, so both hooks can reach the views; initData always runs
        // before initView.
        initData()
        initView()
    }

    /**
     * Super is not called, so a back press always finishes this activity directly.
     */
    override fun onBackPressed() {
        mActivity.finish()
        alertDialog?.cancel()
    }

    /**
     * Each finger lift hides the soft keyboard whenever some view has focus. The event is still
     * passed to super, so taps reach their views as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            val v = currentFocus

            if (v != null) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    protected fun requestPermission(
        permission: String,
        rationale: String,
        requestCode: Int
    ) {
        // When a rationale is due, OK asks for the permission again and Cancel does nothing.
        // Otherwise the system prompt appears at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            val title = getString(R.string.permission_title_rationale)
            this.showAlertDialog(title, rationale, DialogInterface.OnClickListener { _, _ ->
                ActivityCompat.requestPermissions(mActivity, arrayOf(permission), requestCode)
            }, getString(R.string.ok), null, getString(R.string.cancel))
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
        }
    }

    protected fun showAlertDialog(
        title: String?,
        message: String?,
        onPositiveButtonClickListener: DialogInterface.OnClickListener?,
        positiveText: String,
        onNegativeButtonClickListener: DialogInterface.OnClickListener?,
        negativeText: String
    ) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        // The dialog cannot be dismissed by back or an outside touch, so the user must press one
        // of the two buttons.
        builder.setCancelable(false)
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener)
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener)
        // If show throws, the exception is logged and alertDialog keeps its previous value.
        try {
            alertDialog = builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStop() {
        super.onStop()
        alertDialog?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        alertDialog?.cancel()
    }

}
