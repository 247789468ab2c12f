/*
 * Shows a short toast, and does nothing when the context is null.
 */
package com.android.locker.manager

import android.content.Context
import android.widget.Toast

fun ToastShort(context: Context?,string: String) {
    if (context != null) {
        Toast.makeText(context,string, Toast.LENGTH_SHORT).show()
    }
}
