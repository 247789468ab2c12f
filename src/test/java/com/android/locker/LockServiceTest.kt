/*
 * Installs Bank and Mail, locks Bank with a pattern, then feeds AccessibilityAppService synthetic
 * window events and checks what it starts and what it writes to the AppRecently history. A lock
 * screen is expected only for a window-state change of a locked package. After a correct unlock,
 * the stored old package name lets that app through until a different app comes to the front and
 * clears it. The last test reads the history back through ProtectedActivity and
 * HistoryProtectedActivity.
 */
package com.android.locker

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import com.android.locker.TestSupport.installApp
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.idle
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.texts
import com.android.locker.TestSupport.typePin
import com.android.locker.database.LockDatabase
import com.android.locker.manager.LockPreferences
import com.android.locker.model.AppLock
import com.android.locker.model.AppProtect
import com.android.locker.network.service.AccessibilityAppService
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.view.activity.*
import com.security.applock.pro.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lock service covering locked apps as they come to the front, and the unlock history. */
@RunWith(RobolectricTestRunner::class)
class LockServiceTest {
    private val bank = "com.example.bank"
    private val mail = "com.example.mail"
    /**
     * Row and column pairs from bottom left to top right; the same cells are hashed as the stored
     * key and later drawn on the lock screen.
     */
    private val cells = arrayOf(2 to 0, 1 to 1, 0 to 2)
    private lateinit var service: AccessibilityAppService

    /** The device's apps, Bank locked with a pattern, and the service as the system starts it. */
    @Before
    fun setUp() {
        installApp(bank, "Bank")
        installApp(mail, "Mail")
        LockPreferences.setTypeLock(app, app.getString(R.string.pattern))
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(cells.map { PatternView.PatternCell(it.first, it.second) }))
        LockDatabase(app).addAppLock(AppLock(bank, "Bank", 1))
        // setupService creates the service and runs its onCreate, so events can be passed straight
        // to onAccessibilityEvent.
        service = Robolectric.setupService(AccessibilityAppService::class.java)
    }

    /** The system's report that a window of [pkg] came to the front. */
    private fun window(pkg: String, type: Int = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
        service.onAccessibilityEvent(AccessibilityEvent(type).also { it.packageName = pkg; it.className = "$pkg.Main" })
    }

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun history() = LockDatabase(app).getRecentlyLockList("SELECT * FROM AppRecently")

    @Test
    fun lockedAppIsCoveredUntilAnotherAppComesToTheFront() {
        // A focus event for a locked app starts nothing; only window-state changes are expected to
        // lock.
        window(bank, AccessibilityEvent.TYPE_VIEW_FOCUSED)
        assertNull(started())

        window(bank)
        val lock = follow(ConfirmPatternLockActivity::class.java)
        assertEquals(bank, lock.intent.getStringExtra("PACKAGE_NAME"))
        // The lock screen is started from a service, and Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from outside an activity context.
        assertTrue(lock.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val row = history().single()
        assertEquals(listOf(bank, "Bank"), listOf(row.id, row.name))
        // The regex checks only the shape of the time stamp the service writes: date, time and one
        // more word.
        assertTrue(row.recentlyTime, row.recentlyTime.matches(Regex("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d \\S+")))

        // The right pattern lets Bank through; this app's own windows do not count as another app.
        draw(lock.findViewById(R.id.pl_pattern), *cells)
        assertTrue(lock.isFinishing)
        // The old package name is what lets Bank's next windows pass without a lock screen.
        assertEquals(bank, LockPreferences.getOldPackageName(app))
        window(app.packageName)
        assertNull(started())
        window(bank)
        assertNull(started())

        // An unlocked app comes to the front: left alone, and Bank locks again when it returns.
        window(mail)
        assertNull(started())
        // Another app in front clears the old package name to an empty string, so Bank locks again
        // on its next window.
        assertEquals("", LockPreferences.getOldPackageName(app))
        window(bank)
        assertEquals(ConfirmPatternLockActivity::class.java.name, started()!!.component!!.className)
        assertEquals(listOf(bank, bank), history().map { it.id })
    }

    @Test
    fun pinTypeLocksWithThePinScreen() {
        LockPreferences.setTypeLock(app, app.getString(R.string.pin_code))
        // Fully qualified because the PIN library's AppLock is not the model AppLock imported
        // above; it stores the passcode that the PIN screen checks.
        com.android.locker.pincodelib.managers.AppLock(app).setPasscode("135790")
        window(bank)
        val lock = follow(PinCodeActivity::class.java)
        // The service opens the PIN screen with type 4, while setting a new PIN in
        // PasswordSettingTest uses type 0.
        assertEquals(4, lock.intent.getIntExtra("type", -1))
        assertEquals(bank, lock.intent.getStringExtra("PACKAGE_NAME"))
        typePin(lock, "135790")
        assertTrue(lock.isFinishing)
        assertEquals(bank, LockPreferences.getOldPackageName(app))
    }

    @Test
    fun historyListsNewestFirstAndClears() {
        LockDatabase(app).addAppProtect(AppProtect(bank, "Bank", "01/01/2024 10:00:00 AM"))
        LockDatabase(app).addAppProtect(AppProtect(bank, "Bank", "01/01/2024 11:00:00 AM"))
        window(bank)
        // window() adds a third row stamped with the current time, so its text is read back here
        // instead of written in advance.
        val now = history().last().recentlyTime
        // Drops the lock screen that window() started, so follow() below reads the intent
        // ProtectedActivity starts.
        shadowOf(app).clearNextStartedActivities()

        val protectedScreen = launch(ProtectedActivity::class.java)
        idle()
        // Bank is the only locked app, so child 0 is its row.
        protectedScreen.findViewById<RecyclerView>(R.id.rvList).getChildAt(0).findViewById<View>(R.id.rowHistory).performClick()
        val screen = follow(HistoryProtectedActivity::class.java)
        idle()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // Newest first: the service's row, then the two seeded rows from later to earlier.
        assertEquals(listOf(now, "01/01/2024 11:00:00 AM", "01/01/2024 10:00:00 AM"), texts(list))

        // The menu item empties the table; with no rows, the list hides and the empty-state views
        // show.
        shadowOf(screen).clickMenuItem(R.id.menu_history)
        idle()
        assertEquals(emptyList<AppProtect>(), history())
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noData).visibility)
        assertEquals(app.getString(R.string.history_is_empty), screen.findViewById<TextView>(R.id.tvNoData).text.toString())
    }
}
