/*
 * Launches HomeActivity under Robolectric with fake fingerprint hardware and two seeded recent
 * protections, then uses the screen as a user would: the permission dialog, each menu row, the
 * fingerprint toggle and the recent list's remove button. The second test writes the secure
 * accessibility settings before each launch and counts the dialogs shown. Robolectric's queue of
 * started intents is shared state, and opened() pops one entry per call, so each click is checked
 * before the next.
 */
package com.android.locker

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.fingerprint.FingerprintManager
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.idle
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.texts
import com.android.locker.database.LockDatabase
import com.android.locker.manager.LockPreferences
import com.android.locker.model.AppProtect
import com.android.locker.view.activity.*
import com.security.applock.pro.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

/** The home screen: the function menu, the recent protections and the permission dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest {
    /** The device's icon for this app, which its screens show. */
    @Before
    fun ownIcon() = shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))

    /**
     * Carries the same "KEY" extra that the lock screen puts on the home intent after a correct
     * unlock, as PasswordSettingTest checks, so home opens as it does after unlocking.
     */
    private fun homeIntent() = Intent(app, HomeActivity::class.java).putExtra("KEY", R.string.confirm)

    /**
     * Only rows bound by a layout pass have a view holder; for any other position the !! throws
     * and the test fails.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Pops the next started intent: an explicit intent gives its class name, an action intent such
     * as the accessibility settings gives its action, and an empty queue gives null.
     */
    private fun opened() = shadowOf(app).nextStartedActivity?.let { it.component?.className ?: it.action }

    /**
     * Each load makes a new Drawable, so icons are compared by their shared constant state
     * instead.
     */
    private fun icon(id: Int) = ContextCompat.getDrawable(app, id)!!.constantState

    private fun fingerprintIcon(menu: RecyclerView) = row(menu, 3).findViewById<ImageView>(R.id.imgEnable).drawable.constantState

    @Test
    fun homeMenuRecentListAndPermissionDialog() {
        // Hardware present and one fingerprint enrolled; with this, the fingerprint row is
        // expected to start enabled.
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager)
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        // Mail is an hour older than Bank, which is why the list below shows Bank first.
        LockDatabase(app).addAppProtect(AppProtect("com.example.mail", "Mail", "01/02/2024 09:00:00 AM"))
        LockDatabase(app).addAppProtect(AppProtect("com.example.bank", "Bank", "01/02/2024 10:00:00 AM"))

        val home = launch(HomeActivity::class.java, homeIntent())
        idle()

        // With the lock service off, the permission dialog asks for it; OK opens the settings.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened())
        assertFalse(dialog.isShowing)

        val menu = home.findViewById<RecyclerView>(R.id.rvSecurityFunction)
        // Position 3 is left out because the fingerprint row flips a setting instead of opening a
        // screen.
        val screens = mapOf(0 to ProtectedActivity::class.java, 1 to ThemeActivity::class.java,
            2 to BackgroundActivity::class.java, 4 to VideoLockActivity::class.java, 5 to SettingActivity::class.java)
        for ((position, screen) in screens) {
            row(menu, position).performClick()
            assertEquals(screen.name, opened())
        }
        // The fingerprint row flips the setting and its icon.
        assertEquals(icon(R.drawable.ic_enable), fingerprintIcon(menu))
        row(menu, 3).performClick()
        // Runs posted main-looper work, so the preference write and the icon change are done
        // before the asserts.
        idle()
        assertFalse(LockPreferences.getEnableFingerPrint(app))
        assertEquals(icon(R.drawable.ic_disable), fingerprintIcon(menu))

        // Recent protections, newest first; btnMore removes that one entry.
        val recent = home.findViewById<RecyclerView>(R.id.rvAppProtect)
        // texts() reads each visible row in order, name then time, so four strings mean two rows.
        assertEquals(listOf("Bank", "01/02/2024 10:00:00 AM", "Mail", "01/02/2024 09:00:00 AM"), texts(recent))
        // Row 1 is Mail, the older entry; the asserts after it check both the list and the
        // AppRecently table.
        row(recent, 1).findViewById<View>(R.id.btnMore).performClick()
        idle()
        assertEquals(listOf("Bank", "01/02/2024 10:00:00 AM"), texts(recent))
        assertEquals(listOf("com.example.bank"), LockDatabase(app).getRecentlyLockList("SELECT * FROM AppRecently").map { it.id })
    }

    @Test
    fun permissionDialogOnlyWhileThisServiceIsNotEnabled() {
        val resolver = app.contentResolver
        // Accessibility is on, but only another package's service is listed, so the dialog is
        // still expected.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/com.other.Service")
        launch(HomeActivity::class.java, homeIntent())
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // Entries are colon-separated package/class names. Adding this app's
        // AccessibilityAppService means the second launch shows no dialog, and because
        // getShownDialogs() keeps every dialog from the test, the count stays at 1.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.other/com.other.Service:" + app.packageName + "/com.android.locker.network.service.AccessibilityAppService")
        launch(HomeActivity::class.java, homeIntent())
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
