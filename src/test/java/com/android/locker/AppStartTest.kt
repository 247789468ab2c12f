/*
 * Launches HomeActivity with no stored lock type. The test expects HomeActivity to finish at once
 * and the next started activity to be FlashActivity, then checks that this first screen shows some
 * text. texts() gathers that text from the screen's decor view and the test prints it.
 */
package com.android.locker

import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.texts
import com.android.locker.view.activity.FlashActivity
import com.android.locker.view.activity.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app from its launcher activity and prints what the first screen holds. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherOpensTheFirstScreen() {
        val home = launch(HomeActivity::class.java)
        assertTrue(home.isFinishing)
        val first = follow(FlashActivity::class.java)
        val shown = texts(first.window.decorView)
        println("First screen: " + first.javaClass.simpleName + " " + shown)
        assertTrue(shown.isNotEmpty())
    }
}
