/*
 * Base lock screen that checks a drawn pattern; a subclass supplies isPatternCorrect and may
 * override stealth mode, the forgot action and what happens on detection. onCreate binds the
 * shared pattern layout and routes PatternView's listener into onPatternDetected. It also sets the
 * left button to Cancel, which closes the screen, and the right button to the forgot action.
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
 * Asks for the pattern. Each drawn pattern goes to [onPatternDetected]; a correct one closes the
 * screen, a wrong one is shown in the error colour and cleared.
 */
abstract class ConfirmPatternActivity : AppCompatActivity() {
    /**
     * Left for subclasses to fill with the background, app icon and fingerprint state; they are
     * bound only once onCreate has run.
     */
    protected lateinit var mBackground: ImageView
    protected lateinit var mAppIcon: ImageView
    protected lateinit var patternView: PatternView
    protected lateinit var mForgot: TextView
    protected lateinit var mLeftButton: Button
    protected lateinit var mRightButton: Button
    protected lateinit var mFingerprint: LinearLayout
    protected lateinit var mFingerprintTextView: TextView
    protected lateinit var mFingerprintImageView: ImageView
    private lateinit var messageText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pl_pattern_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        mBackground = findViewById(R.id.imgBackground)!!
        mAppIcon = findViewById(R.id.imgLogo)!!
        patternView = findViewById(R.id.pl_pattern)!!
        mForgot = findViewById(R.id.tvForgot)!!
        mLeftButton = findViewById(R.id.pl_left_button)!!
        mRightButton = findViewById(R.id.pl_right_button)!!
        mFingerprint = findViewById(R.id.fingerprint)!!
        mFingerprintTextView = findViewById(R.id.fingerprintTextView)!!
        mFingerprintImageView = findViewById(R.id.fingerprintImageView)!!
        messageText = findViewById(R.id.pl_message_text)!!

        messageText.setText(R.string.pl_draw_unlock_pattern)
        // Read once here, during super.onCreate, so an override must not rely on state that a
        // subclass sets after calling super.
        patternView.isInStealthMode = isStealthModeEnabled()
        patternView.onPatternListener = object : PatternView.OnPatternListener {
            override fun onPatternStart() {
                // A new pattern replaces any wrong-pattern message with the prompt again.
                messageText.setText(R.string.pl_draw_unlock_pattern)
            }

            override fun onPatternDetected(pattern: List<PatternView.PatternCell>) {
                // Routed through the open method so that subclasses can override how a pattern is
                // handled.
                this@ConfirmPatternActivity.onPatternDetected(pattern)
            }
        }
        mLeftButton.setText(R.string.pl_cancel)
        mLeftButton.setOnClickListener { finish() }
        mRightButton.setText(R.string.pl_forgot)
        mRightButton.setOnClickListener { onForgotPassword() }
    }

    /** True hides the drawn path. */
    open fun isStealthModeEnabled(): Boolean = false

    abstract fun isPatternCorrect(pattern: List<PatternView.PatternCell>): Boolean

    open fun onPatternDetected(pattern: List<PatternView.PatternCell>?) {
        if (pattern == null) return
        if (isPatternCorrect(pattern)) {
            // An override that skips super must close the screen itself on success.
            finish()
        } else {
            messageText.setText(R.string.pl_wrong_pattern)
            patternView.displayMode = PatternView.DisplayMode.Wrong
            // The clear is cancelled if the user touches the grid again first, because a new touch
            // clears the pattern at once.
            patternView.clearPatternDelayed(CLEAR_DELAY_MILLIS)
        }
    }

    /**
     * Does nothing unless a subclass overrides it; the right button calls it.
     */
    open fun onForgotPassword() {}

    private companion object {
        const val CLEAR_DELAY_MILLIS = 1000L
    }
}
