/*
 * Lets the user choose one of six security questions and store an answer for it through
 * LockPreferences, keyed by a question number from 1 to 6. initData restores the saved question
 * number and, if an answer exists for it, fills the field and checks the matching radio button.
 * Tapping a radio button switches questionIndex and loads that question's saved answer. OK
 * requires a checked question and a non-blank trimmed answer before saving. When the launching
 * intent carries R.string.flash under "KEY", there is no up arrow, and saving starts HomeActivity
 * instead of going back.
 */
package com.android.locker.view.activity

import android.content.Intent
import android.view.MenuItem
import android.view.View

import com.android.locker.manager.LockPreferences
import com.android.locker.manager.ToastShort
import com.android.locker.view.base.BaseActivity
import com.security.applock.pro.R
import kotlinx.android.synthetic.main.activity_question_security.*

class QuestionSecurityActivity : BaseActivity(), View.OnClickListener {
    // Number of the selected question, used as the key both to read and to save the answer; the
    // radio buttons set it to 1 through 6.
    private var questionIndex = 0

    override fun initData() {
        questionIndex = LockPreferences.getNumberQuestionSecurity(mActivity)
        // The radio button is checked only when an answer is stored, so with no stored answer this
        // code checks nothing and OK will ask for a choice.
        if (LockPreferences.getAnswerSecurity(mActivity, questionIndex).isNotEmpty()) {
            edtAnswer.setText(LockPreferences.getAnswerSecurity(mActivity, questionIndex))
            when (questionIndex) {
                1 -> rbQues1.isChecked = true
                2 -> rbQues2.isChecked = true
                3 -> rbQues3.isChecked = true
                4 -> rbQues4.isChecked = true
                5 -> rbQues5.isChecked = true
                6 -> rbQues6.isChecked = true
            }
        }
        // Places the cursor at the trimmed text's length; after "cat" it sits at 3, the end of the
        // text when there are no surrounding spaces.
        edtAnswer.setSelection(edtAnswer.text.toString().trim().length)
    }

    override fun initView() {
        setupToolbar()
        tvTitle.text = getString(R.string.change_question_security)
        rbQues1.setOnClickListener(this)
        rbQues2.setOnClickListener(this)
        rbQues3.setOnClickListener(this)
        rbQues4.setOnClickListener(this)
        rbQues5.setOnClickListener(this)
        rbQues6.setOnClickListener(this)
        btnOk.setOnClickListener(this)
    }

    private fun setupToolbar() {
        toolbar.title = getString(R.string.set_security_question)
        setSupportActionBar(toolbar)
        // The flash launch shows no up arrow, so leaving through the toolbar is not offered there.
        if (intent.getIntExtra("KEY", -1) != R.string.flash) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A tap selects its question only if the button ends up checked.
            R.id.rbQues1 -> if (rbQues1.isChecked) selectQuestion(1)
            R.id.rbQues2 -> if (rbQues2.isChecked) selectQuestion(2)
            R.id.rbQues3 -> if (rbQues3.isChecked) selectQuestion(3)
            R.id.rbQues4 -> if (rbQues4.isChecked) selectQuestion(4)
            R.id.rbQues5 -> if (rbQues5.isChecked) selectQuestion(5)
            R.id.rbQues6 -> if (rbQues6.isChecked) selectQuestion(6)
            R.id.btnOk -> {
                // With no question checked, a toast is shown and nothing is saved.
                if (!rbQues1.isChecked && !rbQues2.isChecked && !rbQues3.isChecked && !rbQues4.isChecked && !rbQues5.isChecked && !rbQues6.isChecked){
                    ToastShort(mActivity, getString(R.string.you_must_choose_question))
                    return
                }
                if (edtAnswer.text.toString().trim().isEmpty()) {
                    ToastShort(mActivity, getString(R.string.input_your_answer))
                } else {
                    // The trimmed answer is stored under the most recently selected question
                    // number.
                    LockPreferences.saveAnswerSecurity(mActivity, questionIndex, edtAnswer.text.toString().trim())
                    ToastShort(mActivity, getString(R.string.your_question_has_change))
                    // In the flash flow, HomeActivity starts in a new task with the same marker
                    // and this screen finishes; otherwise Back returns to the caller.
                    if (intent.getIntExtra("KEY", -1) == R.string.flash) {
                        val intent = Intent(mActivity, HomeActivity::class.java)
                        intent.putExtra("KEY", R.string.flash)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else
                        onBackPressed()
                }
            }
        }
    }

    // Replaces the field with the stored answer for the given index, so unsaved text typed for the
    // previous question is dropped.
    private fun selectQuestion(index: Int) {
        questionIndex = index
        edtAnswer.setText(LockPreferences.getAnswerSecurity(mActivity, questionIndex))
        edtAnswer.setSelection(edtAnswer.text.toString().trim().length)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_question_security
    }
}
