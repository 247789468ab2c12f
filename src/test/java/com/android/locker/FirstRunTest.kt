/*
 * Tests the first run end to end. With nothing stored, HomeActivity routes to FlashActivity, whose
 * Next button opens PatternActivity. There the pattern is drawn twice and confirmed with the same
 * button, and then a security question is chosen and answered. The test checks the stored pattern
 * hash, lock type, question number and trimmed answer, and that home opens with "KEY". A second
 * test checks that a short pattern is refused and that a mismatched second drawing stores nothing.
 */
package com.android.locker

import android.app.Activity
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.toast
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.patternlib.PatternView.PatternCell
import com.android.locker.view.activity.FlashActivity
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PatternActivity
import com.android.locker.view.activity.QuestionSecurityActivity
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

/** The first run: intro, pattern set-up, security question, home. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    /** The device knows the installed app's icon, which the lock screens show. */
    @Before
    fun installIcon() = shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_lock))

    /**
     * These are five (row, column) cells. Three cells are refused as too short in the second test,
     * while five are accepted.
     */
    private val pattern = arrayOf(0 to 0, 0 to 1, 0 to 2, 1 to 1, 2 to 2)

    private fun message(a: Activity) = a.findViewById<TextView>(R.id.pl_message_text).text.toString()
    private fun patternView(a: Activity) = a.findViewById<PatternView>(R.id.pl_pattern)

    /**
     * No lock type is stored yet, so HomeActivity routes to the intro screen.
     */
    private fun openPatternSetup(): Activity {
        launch(HomeActivity::class.java)
        val flash = follow(FlashActivity::class.java)
        click(flash, R.id.btnNext)
        return follow(PatternActivity::class.java)
    }

    @Test
    fun firstRunStoresPatternAndQuestionThenOpensHome() {
        val setup = openPatternSetup()
        // The first drawing is followed by Continue, and the repeat drawing by the confirming
        // press of the same button.
        draw(patternView(setup), *pattern)
        click(setup, R.id.pl_right_button)
        draw(patternView(setup), *pattern)
        click(setup, R.id.pl_right_button)

        val question = follow(QuestionSecurityActivity::class.java) as AppCompatActivity
        val options = question.supportActionBar!!.displayOptions
        // Masking displayOptions with DISPLAY_HOME_AS_UP gives 0 when the up arrow is off.
        assertEquals("no up arrow on the first run", 0, options and ActionBar.DISPLAY_HOME_AS_UP)
        // Pressing OK with no question chosen toasts first. Choosing question 3 without an answer
        // then gives a different toast.
        click(question, R.id.btnOk)
        assertEquals(app.getString(R.string.you_must_choose_question), toast())
        click(question, R.id.rbQues3)
        click(question, R.id.btnOk)
        assertEquals(app.getString(R.string.input_your_answer), toast())
        // The spaces are trimmed before storing, so the stored answer is "Rex".
        question.findViewById<EditText>(R.id.edtAnswer).setText(" Rex ")
        click(question, R.id.btnOk)

        val home = follow(HomeActivity::class.java)
        // Home opens with R.string.flash as "KEY", which keeps it as home instead of routing
        // again.
        assertEquals(R.string.flash, home.intent.getIntExtra("KEY", -1))
        assertFalse(home.isFinishing)
        val cells = pattern.map { PatternCell(it.first, it.second) }
        val stored = LockPreferences.getKeyPattern(app)
        // The stored hash is 40 lowercase hex digits, the length of a SHA-1 hex string, and it
        // equals patternToSha1String of the same cells.
        assertTrue(stored.matches(Regex("[0-9a-f]{40}")))
        assertEquals(PatternUtils.patternToSha1String(cells), stored)
        assertEquals(app.getString(R.string.pattern), LockPreferences.getTypeLock(app))
        assertEquals(3, LockPreferences.getNumberQuestionSecurity(app))
        assertEquals("Rex", LockPreferences.getAnswerSecurity(app, 3))
    }

    @Test
    fun shortPatternIsRefusedAndMismatchStartsOver() {
        val setup = openPatternSetup()
        val next = setup.findViewById<Button>(R.id.pl_right_button)
        // A three-cell drawing shows the too-short message and leaves the button disabled.
        draw(patternView(setup), 0 to 0, 1 to 1, 2 to 2)
        assertEquals(app.getString(R.string.pl_pattern_too_short), message(setup))
        assertFalse(next.isEnabled)

        draw(patternView(setup), *pattern)
        click(setup, R.id.pl_right_button)
        // A second drawing that differs from the first shows the mismatch message. The button
        // reads Continue and stays disabled, and no key is saved and no activity is started.
        draw(patternView(setup), 2 to 0, 1 to 0, 0 to 0, 0 to 1)
        assertEquals(app.getString(R.string.pl_pattern_mismatch), message(setup))
        assertEquals(app.getString(R.string.pl_continue), next.text.toString())
        assertFalse(next.isEnabled)
        assertEquals("", LockPreferences.getKeyPattern(app))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(setup.isFinishing)
    }
}
