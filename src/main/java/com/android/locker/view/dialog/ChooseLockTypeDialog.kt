/*
 * Shows a dialog with pin code and pattern radio buttons, checks the one matching the lock type
 * passed in, and reports each radio tap to the listener straight away as an index, 0 for pin code
 * and 1 for pattern. The OK button only closes the dialog, so the choice is never held back, and a
 * tap on the option that is already checked is still reported.
 */
package com.android.locker.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import com.android.locker.database.OnItemClickListener
import com.security.applock.pro.R

class ChooseLockTypeDialog(context: Context, private val typeLock: String, private var listener: OnItemClickListener) : Dialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_choose_type_lock)

        findViewById<Toolbar>(R.id.toolbar).title = context.getString(R.string.lock_type)
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        findViewById<RadioButton>(R.id.rbPinCode).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rbPattern).setOnClickListener(this)
        findViewById<Button>(R.id.btnOk).setOnClickListener(this)

        selectCurrentLockType()
    }

    /**
     * typeLock is compared with the localized resource strings, so it must equal the text of
     * R.string.pin_code or R.string.pattern, and any other value leaves both buttons unchecked.
     */
    private fun selectCurrentLockType() {
        when (typeLock) {
            context.getString(R.string.pin_code) -> findViewById<RadioButton>(R.id.rbPinCode).isChecked = true
            context.getString(R.string.pattern) -> findViewById<RadioButton>(R.id.rbPattern).isChecked = true
        }
    }

    /**
     * Dialog.cancel() on OK also fires any cancel listener the caller has attached.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.rbPinCode -> {
                listener.onItemClick(0)
            }
            R.id.rbPattern -> {
                listener.onItemClick(1)
            }
            R.id.btnOk -> {
                cancel()
            }
        }
    }
}
