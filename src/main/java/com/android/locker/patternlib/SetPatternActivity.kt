/*
 * Base screen for choosing a new pattern, run as a two-step state machine on confirmStep. In step
 * 1, each pattern with enough cells replaces firstPattern and enables Continue. Continue switches
 * to step 2, where an identical redraw enables Confirm, and Confirm passes a copy of firstPattern
 * to onSetPattern. A different redraw or Retry returns to step 1, and Cancel in step 1 closes the
 * screen.
 */
package com.android.locker.patternlib

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.security.applock.pro.R

/**
 * Two-step pattern setup: a pattern of at least 4 cells is drawn, then drawn again to confirm.
 * The confirmed pattern is handed to [onSetPattern].
 */
open class SetPatternActivity : AppCompatActivity() {
    protected lateinit var backgroundView: ImageView
    protected lateinit var appIcon: ImageView
    protected lateinit var patternView: PatternView
    protected lateinit var mForgot: TextView
    protected lateinit var mMessageText: TextView
    protected lateinit var mButtonContainer: LinearLayout
    private lateinit var leftButton: Button
    private lateinit var rightButton: Button

    /** The pattern accepted in step 1. */
    private var firstPattern: List<PatternView.PatternCell>? = null
    /** False in step 1 (draw), true in step 2 (draw again to confirm). */
    private var confirmStep = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pl_pattern_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        backgroundView = findViewById(R.id.imgBackground)!!
        appIcon = findViewById(R.id.imgLogo)!!
        patternView = findViewById(R.id.pl_pattern)!!
        mForgot = findViewById(R.id.tvForgot)!!
        mMessageText = findViewById(R.id.pl_message_text)!!
        mButtonContainer = findViewById(R.id.pl_button_container)!!
        leftButton = findViewById(R.id.pl_left_button)!!
        rightButton = findViewById(R.id.pl_right_button)!!

        patternView.onPatternListener = object : PatternView.OnPatternListener {
            override fun onPatternStart() {
                // Any new drawing disables the right button until the pattern is judged, so
                // Continue or Confirm never acts on a half-drawn or rejected pattern.
                rightButton.isEnabled = false
                mMessageText.setText(R.string.pl_release_finger)
            }

            override fun onPatternDetected(pattern: List<PatternView.PatternCell>) {
                onPatternDrawn(pattern)
            }
        }
        leftButton.setOnClickListener {
            // Retry goes back to step 1 with a blank grid; the old firstPattern stays until a new
            // one is accepted.
            if (confirmStep) {
                confirmStep = false
                patternView.clearPattern()
                showStep(R.string.pl_draw_pattern)
            } else {
                finish()
            }
        }
        rightButton.setOnClickListener {
            if (confirmStep) {
                // Hands over a copy, so the receiver cannot change firstPattern.
                onSetPattern(firstPattern?.toMutableList())
            } else {
                confirmStep = true
                // Step 2 starts from a blank grid, so the confirmation is drawn fresh.
                patternView.clearPattern()
                showStep(R.string.pl_confirm_pattern)
            }
        }
        showStep(R.string.pl_draw_pattern)
    }

    private fun onPatternDrawn(pattern: List<PatternView.PatternCell>) {
        when {
            // Example: with MIN_CELLS 4, a 3-cell pattern is rejected here and never stored, while
            // a 4-cell one passes.
            !confirmStep && pattern.size < MIN_CELLS -> {
                mMessageText.setText(R.string.pl_pattern_too_short)
                showWrong()
            }
            !confirmStep -> {
                firstPattern = pattern
                mMessageText.setText(R.string.pl_pattern_recorded)
                rightButton.isEnabled = true
            }
            // Data-class list equality needs the same cells in the same order, so the same four
            // cells drawn in reverse order do not match.
            pattern == firstPattern -> {
                mMessageText.setText(R.string.pl_pattern_confirmed)
                rightButton.isEnabled = true
            }
            else -> {
                // A different pattern starts over at step 1.
                confirmStep = false
                // showStep also restores the step-1 labels and disables the right button;
                // firstPattern is kept, but the next accepted step-1 pattern replaces it.
                showStep(R.string.pl_pattern_mismatch)
                showWrong()
            }
        }
    }

    /** Shows [message] and the button labels of the current step; the right button is disabled. */
    private fun showStep(message: Int) {
        mMessageText.setText(message)
        leftButton.setText(if (confirmStep) R.string.pl_retry else R.string.pl_cancel)
        rightButton.setText(if (confirmStep) R.string.pl_confirm else R.string.pl_continue)
        rightButton.isEnabled = false
    }

    private fun showWrong() {
        patternView.displayMode = PatternView.DisplayMode.Wrong
        // The wrong pattern stays in the error colour for one second, and then the grid clears.
        patternView.clearPatternDelayed(CLEAR_DELAY_MILLIS)
    }

    /** Called with the confirmed pattern; the base just closes the screen. */
    open fun onSetPattern(pattern: MutableList<PatternView.PatternCell>?) {
        finish()
    }

    private companion object {
        const val MIN_CELLS = 4
        const val CLEAR_DELAY_MILLIS = 1000L
    }
}
