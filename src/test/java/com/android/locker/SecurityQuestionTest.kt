/*
 * Reaches QuestionSecurityActivity in one of two ways. One is the whole chain from the launcher: a
 * pattern unlock, home menu row 5 and Settings row 1. The other opens it directly with the extra
 * that Settings sends. The first test saves an answer for question 2 and expects it stored under
 * that number, a toast and a return to Settings. The second checks that every question keeps its
 * own answer and that the screen reopens on the last one saved.
 */
package com.android.locker

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.RadioButton
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.toast
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.QuestionSecurityActivity
import com.android.locker.view.activity.SettingActivity
import com.security.applock.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 8: Settings row 1 → QuestionSecurityActivity, each question keeps its own answer. */
@RunWith(RobolectricTestRunner::class)
class SecurityQuestionTest {
    /**
     * Top row left to right, then the centre; hashed as the stored pattern and drawn to unlock.
     */
    private val cells = arrayOf(0 to 0, 0 to 1, 0 to 2, 1 to 1)

    /** Robolectric's package manager knows no icons; the lock screen shows this app's. */
    @Before
    fun icon() = shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))

    /** Launcher → pattern lock → home → Settings (home row 5) → its row 1. */
    private fun openQuestionScreen(): Activity {
        // Stored before home is launched, which is expected to open the pattern lock screen first.
        LockPreferences.setTypeLock(app, app.getString(R.string.pattern))
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(cells.map { PatternView.PatternCell(it.first, it.second) }))
        launch(HomeActivity::class.java)
        val lock = follow(ConfirmPatternLockActivity::class.java)
        draw(lock.findViewById(R.id.pl_pattern), *cells)
        val home = follow(HomeActivity::class.java)
        // The clicks land on rowApp and rowSetting inside the rows.
        row(home.findViewById(R.id.rvSecurityFunction), 5).findViewById<View>(R.id.rowApp).performClick()
        val settings = follow(SettingActivity::class.java)
        row(settings.findViewById(R.id.rvSettings), 1).findViewById<View>(R.id.rowSetting).performClick()
        return follow(QuestionSecurityActivity::class.java)
    }

    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView binds rows only in a layout pass, so the list is measured and laid out at
        // 1080 by 1920 first; without this, the lookup below returns null and !! throws.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The question screen as Settings opens it. */
    private fun fromSettings(): Activity = launch(QuestionSecurityActivity::class.java,
        Intent(app, QuestionSecurityActivity::class.java).putExtra("KEY", R.string.settings))

    private fun answer(screen: Activity) = screen.findViewById<EditText>(R.id.edtAnswer)

    @Test
    fun answerIsStoredForItsQuestionAndBackToSettings() {
        val screen = openQuestionScreen()
        // The action bar is read through AppCompatActivity; its display options must include the
        // up arrow.
        val options = (screen as AppCompatActivity).supportActionBar!!.displayOptions
        assertTrue("up arrow", options and ActionBar.DISPLAY_HOME_AS_UP != 0)
        click(screen, R.id.rbQues2)
        // Spaces on both sides; the stored answer is expected to be trimmed.
        answer(screen).setText("  Lisbon ")
        click(screen, R.id.btnOk)
        assertEquals(2, LockPreferences.getNumberQuestionSecurity(app))
        assertEquals("Lisbon", LockPreferences.getAnswerSecurity(app, 2))
        assertEquals(app.getString(R.string.your_question_has_change), toast())
        assertTrue("back to settings", screen.isFinishing)
        // Nothing new is started, so finishing returns to Settings underneath.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun eachQuestionShowsItsOwnAnswer() {
        // Only question 2 has an answer, and the screen is expected to open on it with the answer
        // filled in.
        LockPreferences.saveAnswerSecurity(app, 2, "Lisbon")
        var screen = fromSettings()
        assertTrue(screen.findViewById<RadioButton>(R.id.rbQues2).isChecked)
        assertEquals("Lisbon", answer(screen).text.toString())
        click(screen, R.id.rbQues5)
        // Question 5 has no stored answer, so switching to it empties the field.
        assertEquals("", answer(screen).text.toString())
        answer(screen).setText("Soup")
        click(screen, R.id.btnOk)

        screen = fromSettings()
        // After question 5 is saved, the screen reopens on it, while question 2's answer is still
        // kept.
        assertTrue(screen.findViewById<RadioButton>(R.id.rbQues5).isChecked)
        assertEquals("Soup", answer(screen).text.toString())
        click(screen, R.id.rbQues2)
        assertEquals("Lisbon", answer(screen).text.toString())
    }
}
