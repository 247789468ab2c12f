package com.android.locker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.png
import com.android.locker.TestSupport.typePin
import com.android.locker.manager.LockPreferences
import com.android.locker.model.ThemeLocal
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.patternlib.PatternView.PatternCell
import com.android.locker.pincodelib.managers.AppLock
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PinCodeActivity
import com.security.applock.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCanvas
import java.io.File

/** Unlocking the app from the launcher with the stored pattern or PIN. */
@RunWith(RobolectricTestRunner::class)
class UnlockTest {
    /** The device knows the installed app's icon, which the lock screens show. */
    @Before
    fun installIcon() = shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_lock))

    private val pattern = listOf(PatternCell(0, 0), PatternCell(1, 0), PatternCell(2, 0), PatternCell(2, 1))
    private val wrong = arrayOf(0 to 2, 1 to 2, 2 to 2, 2 to 1)

    private fun storePattern() {
        LockPreferences.setTypeLock(app, app.getString(R.string.pattern))
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(pattern))
    }

    private fun patternView(a: Activity) = a.findViewById<PatternView>(R.id.pl_pattern)

    private fun assertHomeOpened() {
        val home = follow(HomeActivity::class.java)
        assertEquals(R.string.confirm, home.intent.getIntExtra("KEY", -1))
        assertFalse(home.isFinishing)
    }

    @Test
    fun storedPatternUnlocksAndWrongOneIsRefused() {
        storePattern()
        launch(HomeActivity::class.java)
        val lock = follow(ConfirmPatternLockActivity::class.java)
        draw(patternView(lock), *wrong)
        assertEquals(app.getString(R.string.pl_wrong_pattern), lock.findViewById<TextView>(R.id.pl_message_text).text.toString())
        assertFalse(lock.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        draw(patternView(lock), *pattern.map { it.row to it.column }.toTypedArray())
        assertTrue(lock.isFinishing)
        assertHomeOpened()
    }

    @Test
    fun storedPinUnlocksAndWrongOneIsRefused() {
        LockPreferences.setTypeLock(app, app.getString(R.string.pin_code))
        AppLock(app).setPasscode("482916")
        launch(HomeActivity::class.java)
        val lock = follow(PinCodeActivity::class.java)
        assertEquals(4, lock.intent.getIntExtra("type", -1))
        typePin(lock, "482917")
        assertEquals(app.getString(R.string.pin_wrong), lock.findViewById<TextView>(R.id.pin_code_step_textview).text.toString())
        assertFalse(lock.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        typePin(lock, "482916")
        assertTrue(lock.isFinishing)
        assertHomeOpened()
    }

    @Test
    fun storedThemeImagesDrawThePatternCells() {
        storePattern()
        fun image(name: String) = png(File(app.filesDir, name), 8).path
        val lockImage = image("lock.png")
        val unlockImage = image("unlock.png")
        LockPreferences.saveTheme(app, ThemeLocal("7", image("bg.png"), lockImage, unlockImage, "", "", ""))

        launch(HomeActivity::class.java)
        val lock = follow(ConfirmPatternLockActivity::class.java)
        draw(patternView(lock), *wrong)
        val canvas = Canvas(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888))
        patternView(lock).draw(canvas)
        val drawn = ShadowCanvas.visualize(canvas)
        val shadow = shadowOf(canvas)
        assertEquals(0, shadow.circlePaintHistoryCount)
        assertEquals(4, Regex(Regex.escape(lockImage)).findAll(drawn).count())
        assertEquals(5, Regex(Regex.escape(unlockImage)).findAll(drawn).count())
    }
}
