/*
 * Tests the forgot path from both lock screens. forgot() taps the screen's forgot view, confirms
 * ForgotPinCodeDialog and returns the SecurityQuestionDialog it opens, and answer() types text and
 * presses OK. The outcome depends on the package given to lockScreen and on the lock type. A named
 * package is stored as the old package name, while without a package the pattern lock opens home
 * and this app's PIN lock opens PinCodeActivity. Wrong or blank answers give toasts and keep the
 * lock.
 */
package com.android.locker

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.locker.TestSupport.installApp
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.lockScreen
import com.android.locker.TestSupport.toast
import com.android.locker.manager.LockPreferences
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PinCodeActivity
import com.android.locker.view.dialog.SecurityQuestionDialog
import com.security.applock.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 9: a lock screen → forgot → ForgotPinCodeDialog → OK → SecurityQuestionDialog. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private val notes = "org.example.notes"

    /** An app "Notes" to lock, and question 3 answered "Smith". */
    @Before
    fun device() {
        installApp(notes, "Notes")
        // The answer stored for question 3 makes the dialog show question_content3. Clearing the
        // "ANSWER" preferences removes it.
        LockPreferences.saveAnswerSecurity(app, 3, "Smith")
    }

    /** Taps forgot, then OK in ForgotPinCodeDialog; gives the question dialog. */
    private fun forgot(lock: Activity): SecurityQuestionDialog {
        // The PIN screen and the pattern screen use different view ids for forgot.
        click(lock, if (lock is PinCodeActivity) R.id.pin_code_forgot_textview else R.id.tvForgot)
        val forgotDialog = ShadowDialog.getLatestDialog()
        forgotDialog.findViewById<View>(R.id.btnOk).performClick()
        // The first dialog must be closed so that the latest dialog is the question dialog.
        assertFalse(forgotDialog.isShowing)
        return ShadowDialog.getLatestDialog() as SecurityQuestionDialog
    }

    private fun answer(dialog: SecurityQuestionDialog, text: String) {
        dialog.findViewById<EditText>(R.id.edtAnswer).setText(text)
        dialog.findViewById<View>(R.id.btnOk).performClick()
    }

    private fun content(dialog: SecurityQuestionDialog) = dialog.findViewById<TextView>(R.id.tvContent).text.toString()

    @Test
    fun rightAnswerLetsLockedAppThrough() {
        val lock = lockScreen(R.string.pattern, notes)
        val dialog = forgot(lock)
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.question_content3), content(dialog))
        // The answer is padded with spaces and still accepted, so the comparison ignores the
        // surrounding spaces.
        answer(dialog, " Smith ")
        assertEquals(notes, LockPreferences.getOldPackageName(app))
        assertTrue(lock.isFinishing)
    }

    @Test
    fun noQuestionStoredSaysSo() {
        // commit() writes synchronously, so the lock opened next sees no stored question.
        app.getSharedPreferences("ANSWER", 0).edit().clear().commit()
        val lock = lockScreen(R.string.pattern, notes)
        val dialog = forgot(lock)
        assertEquals(app.getString(R.string.no_question), content(dialog))
        // With no question stored, the answer field is hidden and OK only closes the dialog.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.edtAnswer).visibility)
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(lock.isFinishing)
    }

    @Test
    fun rightAnswerOnThisAppsPinScreenOpensPinSetUp() {
        val lock = lockScreen(R.string.pin_code, null)
        answer(forgot(lock), "Smith")
        // From this app's own PIN lock, a right answer opens PinCodeActivity with "type" 0.
        assertEquals(0, follow(PinCodeActivity::class.java).intent.getIntExtra("type", -1))
        assertTrue(lock.isFinishing)
    }

    @Test
    fun rightAnswerWithoutPackageOpensHome() {
        answer(forgot(lockScreen(R.string.pattern, null)), "Smith")
        // Without a package, the pattern lock opens home with "KEY" set to R.string.confirm.
        assertEquals(R.string.confirm, follow(HomeActivity::class.java).intent.getIntExtra("KEY", -1))
    }

    @Test
    fun wrongOrEmptyAnswerToastsAndKeepsTheLock() {
        val lock = lockScreen(R.string.pin_code, notes)
        // forgot() runs once per attempt, so each answer goes to a freshly opened question dialog.
        answer(forgot(lock), "Jones")
        assertEquals(app.getString(R.string.your_answer_is_wrong), toast())
        answer(forgot(lock), "  ")
        // A blank answer gets a different toast from a wrong one.
        assertEquals(app.getString(R.string.your_string_is_wrong), toast())
        assertFalse(lock.isFinishing)
        // The old package name stays empty, so nothing was let through.
        assertEquals("", LockPreferences.getOldPackageName(app))
    }
}
