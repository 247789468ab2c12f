package com.android.locker

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import com.android.locker.database.LockDatabase
import com.android.locker.manager.LockPreferences
import com.android.locker.model.AppLock
import com.android.locker.network.service.AccessibilityAppService
import com.android.locker.patternlib.PatternView
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PinCodeActivity
import com.security.applock.pro.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Helpers that drive the app the way a user does: start screens, draw, tap, read what shows. */
object TestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Starts the activity that the app asked for last, as the system would. */
    fun follow(expected: Class<out Activity>): Activity {
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull("no activity was started", intent)
        assertEquals(expected.name, intent.component?.className)
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * Installs an app on the device: its package, its label and an icon (Robolectric's package
     * manager knows no icons, and the lock screens show them). This app gets its icon too.
     */
    fun installApp(pkg: String, label: String): ApplicationInfo {
        val pm = shadowOf(app.packageManager)
        val info = ApplicationInfo().also { it.packageName = pkg; it.nonLocalizedLabel = label }
        pm.installPackage(PackageInfo().also { it.packageName = pkg; it.applicationInfo = info })
        pm.setApplicationIcon(pkg, ColorDrawable(Color.GREEN))
        pm.setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))
        return info
    }

    /**
     * The lock screen of the given type: for a locked package, opened by the lock service when that
     * app comes to the front; for null, the one the launcher opens for this app.
     */
    fun lockScreen(type: Int, lockedPackage: String?): Activity {
        LockPreferences.setTypeLock(app, app.getString(type))
        if (lockedPackage != null) {
            LockDatabase(app).addAppLock(AppLock(lockedPackage, lockedPackage, 1))
            Robolectric.setupService(AccessibilityAppService::class.java).onAccessibilityEvent(
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = lockedPackage })
        } else {
            launch(HomeActivity::class.java)
        }
        return follow(if (type == R.string.pin_code) PinCodeActivity::class.java else ConfirmPatternLockActivity::class.java)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Draws a path through the given cells (row, column) with one finger, then lifts it. */
    fun draw(view: PatternView, vararg cells: Pair<Int, Int>) {
        if (view.width == 0) view.layout(0, 0, 900, 900)
        val cellW = (view.width - view.paddingLeft - view.paddingRight) / 3f
        val cellH = (view.height - view.paddingTop - view.paddingBottom) / 3f
        val time = SystemClock.uptimeMillis()
        cells.forEachIndexed { index, (row, column) ->
            val x = view.paddingLeft + (column + 0.5f) * cellW
            val y = view.paddingTop + (row + 0.5f) * cellH
            val action = if (index == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + index, action, x, y, 0))
            if (index == cells.size - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + index + 1, MotionEvent.ACTION_UP, x, y, 0))
        }
        idle()
    }

    /** Taps the PIN keypad's digits. */
    fun typePin(activity: Activity, pin: String) {
        val ids = intArrayOf(R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
            R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5,
            R.id.pin_code_button_6, R.id.pin_code_button_7, R.id.pin_code_button_8,
            R.id.pin_code_button_9)
        pin.forEach { activity.findViewById<View>(ids[it - '0']).performClick() }
        idle()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** A real PNG of the given size; the size tells later which file a screen shows. */
    fun png(file: File, width: Int, height: Int = 8): File {
        file.parentFile.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every text shown in the view tree, in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> if (view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        else -> emptyList()
    }
}
