/*
 * Shows a notice with this app's own icon, built by AppUtils.convertLogo from the app's package
 * name. OK reports index 1 to the listener and then closes the dialog.
 */
package com.android.locker.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.android.locker.database.OnItemClickListener
import com.android.locker.manager.AppUtils
import com.security.applock.pro.R

class PermissionDialog(context: Context, private var listener: OnItemClickListener) : Dialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission)
        // The back key cannot close it, so in normal use the user leaves through OK and the
        // listener call.
        setCancelable(false)

        findViewById<Button>(R.id.btnOk).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgPreview).setImageDrawable(AppUtils.convertLogo(context, context.getPackageName()))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnOk -> {
                listener.onItemClick(1)
                cancel()
            }
        }
    }
}
