/*
 * Installs Bank and Mail with launcher entries and a daemon without one, then drives the
 * lock-selection screens. The first test adds Bank from ApplicationsActivity and returns to
 * ProtectedActivity through its activity controller. It checks the list after the screen resumes,
 * then removes the lock by swiping the row left and tapping delete, which also drops Bank's
 * AppRecently rows. The second test checks that apps already locked are left out of the list and
 * that tapping a row flips its lock value between 1 and 0.
 */
package com.android.locker

import android.app.Activity
import android.content.Intent
import android.content.pm.*
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.android.locker.TestSupport.installApp
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.idle
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.texts
import com.android.locker.database.LockDatabase
import com.android.locker.model.AppLock
import com.android.locker.model.AppProtect
import com.android.locker.view.activity.*
import com.security.applock.pro.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing the apps to lock: the app list, the protected list and removing a lock. */
@RunWith(RobolectricTestRunner::class)
class ProtectedAppsTest {
    private val bank = "com.example.bank"
    private val mail = "com.example.mail"

    /** The device's apps: two with a launcher entry, one without. */
    @Before
    fun installApps() {
        install(bank, "Bank", true)
        install(mail, "Mail", true)
        install("com.example.daemon", "Daemon", false)
    }

    private fun install(pkg: String, label: String, launchable: Boolean) {
        val info = installApp(pkg, label)
        // Daemon gets no MAIN/LAUNCHER resolve info, and the app list is expected to leave it out.
        if (launchable) shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().also { it.activityInfo = ActivityInfo().also { a -> a.packageName = pkg; a.name = "$pkg.Main"; a.applicationInfo = info } })
    }

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rvList)

    /**
     * Searches only the bound children; first() throws if no row on screen has that label.
     */
    private fun row(list: RecyclerView, name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tvNameApp).text == name }

    private fun locks() = LockDatabase(app).getAppLockList("SELECT * FROM AppLock")

    /** Drags a row to the left with one finger. */
    private fun swipeLeft(row: View) {
        val t = SystemClock.uptimeMillis()
        val y = row.height / 2f
        // Starts 10 px inside the right edge, moves 40 px left per step to 200 px left in all, and
        // lifts there, with event times 1 ms apart.
        val x = row.width - 10f
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..5) row.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x - i * 40f, y, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, x - 200f, y, 0))
        idle()
    }

    @Test
    fun chooseAnAppToLockThenSwipeItAway() {
        // The controller is kept so the test can pause and stop the screen while another is on
        // top, then bring it back through restart, start and resume.
        val protectedScreen = Robolectric.buildActivity(ProtectedActivity::class.java).setup()
        val screen = protectedScreen.get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noData).visibility)

        click(screen, R.id.fabAdd)
        protectedScreen.pause().stop()
        val apps = follow(ApplicationsActivity::class.java)
        idle()
        // Launchable apps only, without this app.
        assertEquals(listOf("Bank", "Mail"), texts(list(apps)).sorted())
        row(list(apps), "Bank").findViewById<View>(R.id.rowHistory).performClick()
        idle()
        assertEquals(View.VISIBLE, row(list(apps), "Bank").findViewById<View>(R.id.imgAdd).visibility)
        // A tap adds a lock row with lock value 1 and shows imgAdd.
        assertEquals(listOf(AppLock(bank, "Bank", 1)), locks())

        apps.onBackPressed()
        protectedScreen.restart().start().resume()
        idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.noData).visibility)
        assertEquals(listOf("Bank"), texts(list(screen)))

        // Its unlock history goes with the lock; another app's history stays.
        LockDatabase(app).addAppProtect(AppProtect(bank, "Bank", "01/02/2024 10:00:00 AM"))
        LockDatabase(app).addAppProtect(AppProtect(mail, "Mail", "01/02/2024 11:00:00 AM"))
        val swiped = row(list(screen), "Bank")
        swipeLeft(swiped)
        val delete = swiped.findViewById<View>(R.id.btnDelete)
        assertTrue(delete.width > 0)
        // The front view is expected to slide left by exactly the delete button's width.
        assertEquals(-delete.width.toFloat(), swiped.findViewById<View>(R.id.rowHistory).translationX)
        delete.performClick()
        idle()
        assertEquals(emptyList<AppLock>(), locks())
        assertEquals(listOf(mail), LockDatabase(app).getRecentlyLockList("SELECT * FROM AppRecently").map { it.id })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noData).visibility)
    }

    @Test
    fun lockedAppsAreNotOfferedAndASecondTapUnlocks() {
        // Bank is locked; Mail has a row with lock 0, which still counts as unlocked and stays in
        // the list.
        LockDatabase(app).addAppLock(AppLock(bank, "Bank", 1))
        LockDatabase(app).addAppLock(AppLock(mail, "Mail", 0))
        val apps = launch(ApplicationsActivity::class.java)
        idle()
        assertEquals(listOf("Mail"), texts(list(apps)))
        // The first tap sets Mail's lock to 1 and the second sets it back to 0; imgAdd then goes
        // INVISIBLE, not GONE.
        row(list(apps), "Mail").findViewById<View>(R.id.rowHistory).performClick()
        idle()
        assertEquals(1, LockDatabase(app).findAppLockById(mail)!!.lock)
        row(list(apps), "Mail").findViewById<View>(R.id.rowHistory).performClick()
        idle()
        assertEquals(0, LockDatabase(app).findAppLockById(mail)!!.lock)
        assertEquals(View.INVISIBLE, row(list(apps), "Mail").findViewById<View>(R.id.imgAdd).visibility)
    }
}
