/*
 * Each test stores a secret of the other lock type, switches the type through Settings row 0 and
 * the lock-type dialog, records a new secret on the setup screen, and then launches HomeActivity
 * without its "KEY" extra. That launch is expected to open the matching lock screen. The lock
 * screen must reject the old secret, accept the new one and start home with "KEY" set to
 * R.string.confirm. LockPreferences and the PIN library's AppLock hold the secrets across these
 * activities.
 */
package com.android.locker

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.idle
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.typePin
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.patternlib.PatternView.PatternCell
import com.android.locker.pincodelib.managers.AppLock
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PasswordSettingActivity
import com.android.locker.view.activity.PatternActivity
import com.android.locker.view.activity.PinCodeActivity
import com.android.locker.view.activity.SettingActivity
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
import org.robolectric.shadows.ShadowDialog

/** Settings → password settings: pick the lock type, set the new secret, then unlock with it. */
@RunWith(RobolectricTestRunner::class)
class PasswordSettingTest {
    /** The device knows the installed app's icon, which the lock screens show. */
    @Before
    fun installIcon() = shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_lock))

    /**
     * A four-cell path along the top row and down to the middle right; it is the secret that must
     * stop working after the change.
     */
    private val oldPattern = listOf(PatternCell(0, 0), PatternCell(0, 1), PatternCell(0, 2), PatternCell(1, 2))

    /** Settings row 0, then the lock-type dialog's choice [option]; returns the password screen. */
    private fun chooseLockType(option: Int): Activity {
        val settings = launch(SettingActivity::class.java)
        settings.findViewById<RecyclerView>(R.id.rvSettings).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // idle() lets the click's posted work finish before follow() reads the started intent.
        idle()
        val password = follow(PasswordSettingActivity::class.java)
        assertEquals("shows the stored type", LockPreferences.getTypeLock(app), typeText(password))
        click(password, R.id.btnLockType)
        val dialog = ShadowDialog.getLatestDialog()
        // option is the id of a radio button inside the dialog; OK applies it, and the caller then
        // checks tvType to see that it took effect.
        dialog.findViewById<View>(option).performClick()
        dialog.findViewById<View>(R.id.btnOk).performClick()
        idle()
        return password
    }

    private fun typeText(a: Activity) = a.findViewById<TextView>(R.id.tvType).text.toString()

    private fun step(a: Activity) = a.findViewById<TextView>(R.id.pin_code_step_textview).text.toString()

    @Test
    fun changeToPinStoresItAndTheAppStartAsksForIt() {
        LockPreferences.setTypeLock(app, app.getString(R.string.pattern))
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(oldPattern))
        val password = chooseLockType(R.id.rbPinCode)
        assertEquals(app.getString(R.string.pin_code), typeText(password))
        click(password, R.id.btnChangePassword)

        val setup = follow(PinCodeActivity::class.java)
        // Type 0 is the setup mode; the lock screen in LockServiceTest uses 4.
        assertEquals(0, setup.intent.getIntExtra("type", -1))
        typePin(setup, "111111")
        assertEquals(app.getString(R.string.pin_confirm), step(setup))
        // A second PIN that differs from the first sends the screen back to its first step, so
        // 111111 is discarded.
        typePin(setup, "222222")
        assertEquals("a mismatch starts over", app.getString(R.string.pin_mismatch), step(setup))
        // From here 222222 is entered twice, once to set and once to confirm; the screen finishes
        // only after the confirmation.
        typePin(setup, "222222")
        assertFalse(setup.isFinishing)
        typePin(setup, "222222")
        assertTrue(setup.isFinishing)
        assertEquals(app.getString(R.string.pin_code), LockPreferences.getTypeLock(app))

        launch(HomeActivity::class.java)
        // Without the "KEY" extra, home is expected to start the PIN lock screen first.
        val lock = follow(PinCodeActivity::class.java)
        // 111111 was typed during setup but never confirmed, so it must not unlock.
        typePin(lock, "111111")
        assertFalse(lock.isFinishing)
        typePin(lock, "222222")
        assertTrue(lock.isFinishing)
        assertEquals(R.string.confirm, follow(HomeActivity::class.java).intent.getIntExtra("KEY", -1))
    }

    @Test
    fun changeToPatternStoresItAndTheAppStartAsksForIt() {
        // Both an old pattern hash and an old PIN are stored, so the lock screen below shows which
        // secret it checks.
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(oldPattern))
        LockPreferences.setTypeLock(app, app.getString(R.string.pin_code))
        AppLock(app).setPasscode("135790")
        val password = chooseLockType(R.id.rbPattern)
        assertEquals(app.getString(R.string.pattern), typeText(password))
        click(password, R.id.btnChangePassword)

        val setup = follow(PatternActivity::class.java)
        // Drawn and then confirmed with the right button twice: the setup screen's first and
        // second pass.
        val newPattern = arrayOf(2 to 0, 1 to 1, 0 to 2, 0 to 1)
        draw(setup.findViewById(R.id.pl_pattern), *newPattern)
        click(setup, R.id.pl_right_button)
        draw(setup.findViewById(R.id.pl_pattern), *newPattern)
        click(setup, R.id.pl_right_button)
        assertTrue(setup.isFinishing)
        assertNull("no security question outside the first run", shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.pattern), LockPreferences.getTypeLock(app))

        launch(HomeActivity::class.java)
        val lock = follow(ConfirmPatternLockActivity::class.java)
        // The old PatternCell list is turned into row and column pairs for draw(); the lock screen
        // must stay open for it.
        draw(lock.findViewById<PatternView>(R.id.pl_pattern), *oldPattern.map { it.row to it.column }.toTypedArray())
        assertFalse(lock.isFinishing)
        draw(lock.findViewById<PatternView>(R.id.pl_pattern), *newPattern)
        assertTrue(lock.isFinishing)
        assertEquals(R.string.confirm, follow(HomeActivity::class.java).intent.getIntExtra("KEY", -1))
    }
}
