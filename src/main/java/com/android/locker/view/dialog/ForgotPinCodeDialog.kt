/*
 * Asks the user whether they forgot the PIN. Cancel just closes it, while OK opens a
 * SecurityQuestionDialog for the same package name and context and then closes this dialog.
 */
package com.android.locker.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import com.security.applock.pro.R

class ForgotPinCodeDialog(private val packageName: String, private var mContext: Context) : Dialog(mContext), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_forgot_pin_code)

        findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
        findViewById<Button>(R.id.btnOk).setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.btnCancel -> {
                cancel()
            }
            R.id.btnOk -> {
                val dialog = SecurityQuestionDialog(packageName, mContext)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                // The cast requires mContext to be an Activity. The question dialog is shown only
                // while that activity is not finishing, but this dialog closes either way.
                if (!(mContext as Activity).isFinishing) {
                    dialog.show()
                }
                cancel()
            }
        }
    }

}
