/*
 * Shows the saved security question and checks the typed answer against the answer LockPreferences
 * holds for that question number. onCreate runs showSecurityQuestion, which sets questionNumber,
 * and onClick reuses it to fetch the expected answer. A correct answer then acts according to
 * pkgName: an empty name opens HomeActivity, another app's name is saved and the host activity
 * finishes, and this app's own name opens the pattern screen, the PIN screen or accessibility
 * settings, depending on the saved lock type. The dialog closes on every path through onClick.
 */
package com.android.locker.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.locker.manager.LockPreferences
import com.android.locker.manager.ToastShort
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PatternActivity
import com.android.locker.view.activity.PinCodeActivity
import com.security.applock.pro.R

class SecurityQuestionDialog(private val pkgName: String, private val mContext: Context) : Dialog(mContext), View.OnClickListener {
    /**
     * Set by showSecurityQuestion from the saved question number, where 1 to 6 pick the prompt
     * text. It is reset to 0 when that number has no stored answer.
     */
    private var questionNumber = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog starts non-cancelable so the user has to answer, and showSecurityQuestion
        // relaxes this when nothing is stored.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.dialog_question_security)

        findViewById<Button>(R.id.btnOk).setOnClickListener(this)
        showSecurityQuestion()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnOk -> {

                // The expected answer is read again at click time, using whatever questionNumber
                // showSecurityQuestion left.
                val answer = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                // If user didn't setup security question answer
                if (answer.isEmpty()) {
                    cancel()
                    return
                }

                val typedAnswer = findViewById<EditText>(R.id.edtAnswer).text.toString()
                // A blank or whitespace-only entry shows a toast and closes the dialog, with no
                // chance to retry in the same dialog.
                if (typedAnswer.trim().isEmpty()) {
                    ToastShort(mContext, mContext.getString(R.string.your_string_is_wrong))
                    cancel()
                    return
                }

                // No package name: a correct answer returns to the home screen
                if (pkgName.isEmpty()) {
                    // With questionNumber 0 no comparison takes place and the dialog simply
                    // closes.
                    if (questionNumber != 0) {
                        val answerInput = findViewById<EditText>(R.id.edtAnswer).text.toString()
                        // Only the typed text is trimmed, and the match is case-sensitive, so a
                        // typed "Blue " matches a stored "Blue" but "blue" does not.
                        if (answer == answerInput.trim()) {
                            val intent = Intent(mContext, HomeActivity::class.java)
                            // CLEAR_TOP reuses an existing HomeActivity in the task and removes
                            // the activities above it. The "KEY" extra carries the Int resource id
                            // of R.string.confirm, not its text.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("KEY", R.string.confirm)
                            mContext.startActivity(intent)
                        } else {
                            ToastShort(mContext, mContext.getString(R.string.your_answer_is_wrong))
                        }
                    }
                    cancel()
                } else if (pkgName != mContext.packageName) {
                    val answerInput = findViewById<EditText>(R.id.edtAnswer).text.toString()
                    if (answer == answerInput.trim()) {
                        // The name is saved before the dialog closes and the host activity ends.
                        // On API 21 and later, finishAndRemoveTask also removes that task from
                        // recents.
                        LockPreferences.saveOldPackageName(mContext, pkgName)
                        cancel()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            (mContext as AppCompatActivity).finishAndRemoveTask()
                        } else {
                            (mContext as AppCompatActivity).finish()
                        }
                    } else {
                        ToastShort(mContext, mContext.getString(R.string.your_answer_is_wrong))
                        cancel()
                    }
                } else {
                    // pkgName is this app's own package.
                    val answerInput = findViewById<EditText>(R.id.edtAnswer).text.toString()
                    if (answer == answerInput.trim()) {
                        // The saved lock type is compared with localized resource strings. A value
                        // matching none of pattern, pin code or fingerprint starts nothing, and
                        // the dialog just closes.
                        val lockType = LockPreferences.getTypeLock(mContext)
                        if (lockType == mContext.getString(R.string.pattern)) {
                            val intent = Intent(mContext, PatternActivity::class.java)
                            // NEW_TASK is set and the host activity is finished right after, so
                            // that activity does not stay behind the new screen. The cast requires
                            // an AppCompatActivity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            mContext.startActivity(intent)
                            (mContext as AppCompatActivity).finish()
                        } else if (lockType == mContext.getString(R.string.pin_code)) {
                            val intent = Intent(mContext, PinCodeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // The extras carry type 0 and this app's own package name.
                            intent.putExtra("type", 0)
                            intent.putExtra("PACKAGE_NAME", mContext.packageName)
                            mContext.startActivity(intent)
                            (mContext as AppCompatActivity).finish()
                        } else if (lockType == mContext.getString(R.string.fingerprint)) {
                            // For fingerprint only the accessibility settings open, and the host
                            // activity is not finished, unlike the pattern and PIN branches.
                            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                            mContext.startActivity(intent)
                        }
                        cancel()
                    } else {
                        ToastShort(mContext, mContext.getString(R.string.your_answer_is_wrong))
                        cancel()
                    }
                }

            }
        }
    }

    /**
     * Reads the saved question number and shows the matching prompt for 1 to 6. If no answer is
     * stored for that number, the prompt becomes no_question, the input field is hidden, back or
     * an outside touch can close the dialog, and questionNumber drops to 0. A stored answer with a
     * number outside 1 to 6 leaves the layout's default text.
     */
    private fun showSecurityQuestion() {
        questionNumber = LockPreferences.getNumberQuestionSecurity(mContext)
        val answer = LockPreferences.getAnswerSecurity(mContext, questionNumber)
        if (answer.isEmpty()) {
            findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.no_question)
            findViewById<EditText>(R.id.edtAnswer).visibility = View.GONE
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            questionNumber = 0
        } else {
            when (questionNumber) {
                1 -> {
                    val answer1 = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                    if (answer1.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.question_content1)
                    }
                }
                2 -> {
                    val answer1 = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                    if (answer1.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.question_content2)
                    }
                }
                3 -> {
                    val answer1 = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                    if (answer1.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.question_content3)
                    }
                }
                4 -> {
                    val answer1 = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                    if (answer1.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.question_content4)
                    }
                }
                5 -> {
                    val answer1 = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                    if (answer1.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.question_content5)
                    }
                }
                6 -> {
                    val answer1 = LockPreferences.getAnswerSecurity(mContext, questionNumber)
                    if (answer1.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvContent).text = mContext.getString(R.string.question_content6)
                    }
                }
            }
        }

    }
}
