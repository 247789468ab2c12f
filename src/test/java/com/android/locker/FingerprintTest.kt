/*
 * Tests fingerprint unlocking against Robolectric's ShadowFingerprintManager. device() prepares a
 * sensor with one enrolled finger, a secure keyguard, the fingerprint permission and a launchable
 * app. Each test opens a lock screen through TestSupport.lockScreen and pushes success or failure
 * through the shadow. It then checks the shown text, colour and icon, the stored package, and
 * whether the lock finishes. One test drives the home menu instead and checks the fingerprint
 * setting's stored value and icon.
 */
package com.android.locker

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.hardware.fingerprint.FingerprintManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import com.android.locker.TestSupport.installApp
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.lockScreen
import com.android.locker.manager.LockPreferences
import com.android.locker.view.activity.HomeActivity
import com.security.applock.pro.R
import keystore.AndroidKeyStoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

/** Job 10: home row 4 flips the setting; both lock screens unlock with an enrolled finger. */
@RunWith(RobolectricTestRunner::class)
class FingerprintTest {
    /**
     * This package name is the app behind the lock; a null package instead means this app's own
     * lock.
     */
    private val notes = "org.example.notes"
    /**
     * The getter extracts the shadow from the current system service on each access instead of
     * caching it.
     */
    private val fingerprints get() = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))

    /** A sensor with an enrolled finger, a secure keyguard, and an app "Notes" to lock. */
    @Before
    fun device() {
        AndroidKeyStoreStub.install()
        // Hardware is reported as present and one finger as enrolled.
        fingerprints.run { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        installApp(notes, "Notes")
        val pm = shadowOf(app.packageManager)
        val main = ComponentName(notes, "$notes.Main")
        // A MAIN/LAUNCHER filter gives the package a launch entry. The success test expects the
        // lock to start an activity in this package.
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Home as an unlock opens it (KEY=confirm); gives its function menu. */
    private fun homeMenu(): RecyclerView = launch(HomeActivity::class.java,
        Intent(app, HomeActivity::class.java).putExtra("KEY", R.string.confirm)).findViewById(R.id.rvSecurityFunction)

    /** The fingerprint row (position 3) as the menu lays it out now. */
    private fun fingerprintRow(menu: RecyclerView): View {
        // A fresh measure and layout pass makes the RecyclerView create the holder and apply any
        // pending notifyItemChanged. That is why this runs before each lookup.
        menu.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        menu.layout(0, 0, 1080, 1920)
        return menu.findViewHolderForAdapterPosition(3)!!.itemView
    }

    /**
     * createdFromResId names the drawable resource the ImageView was given.
     */
    private fun icon(view: View, id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun homeRowFlipsTheSettingAndItsIcon() {
        val menu = homeMenu()
        // The enabled icon appears before any click, so the setting starts out on.
        assertEquals(R.drawable.ic_enable, icon(fingerprintRow(menu), R.id.imgEnable))
        // This click reaches HomeActivity.onItemClick with position 3, which flips the stored
        // flag.
        fingerprintRow(menu).findViewById<View>(R.id.rowApp).performClick()
        assertFalse(LockPreferences.getEnableFingerPrint(app))
        assertEquals(R.drawable.ic_disable, icon(fingerprintRow(menu), R.id.imgEnable))
        fingerprintRow(menu).findViewById<View>(R.id.rowApp).performClick()
        assertTrue(LockPreferences.getEnableFingerPrint(app))
    }

    @Test
    fun recognisedFingerOnPatternScreenLetsTheAppThrough() {
        val lock = lockScreen(R.string.pattern, notes)
        assertEquals(View.VISIBLE, lock.findViewById<View>(R.id.fingerprint).visibility)
        // A recognised finger stores the package as the old package name and starts that package,
        // as asserted below.
        fingerprints.authenticationSucceeds()
        assertEquals(app.getString(R.string.fingerprint_success), text(lock, R.id.fingerprintTextView))
        assertEquals(app.getColor(R.color.colorGreen), lock.findViewById<TextView>(R.id.fingerprintTextView).currentTextColor)
        assertEquals(R.drawable.ic_fingerprint_success, icon(lock.window.decorView, R.id.fingerprintImageView))
        assertEquals(notes, LockPreferences.getOldPackageName(app))
        assertEquals(notes, shadowOf(app).nextStartedActivity.component?.packageName)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun pinScreenShowsAFailureThenLetsTheAppThrough() {
        val lock = lockScreen(R.string.pin_code, notes)
        // A failed scan shows the error text and icon, stores the status "false", and leaves the
        // lock open.
        fingerprints.authenticationFails()
        assertEquals(app.getString(R.string.fingerprint_not_recognized), text(lock, R.id.pin_code_fingerprint_textview))
        assertEquals(R.drawable.ic_fingerprint_error, icon(lock.window.decorView, R.id.pin_code_fingerprint_imageview))
        assertEquals("false", LockPreferences.getStatusFingerPrint(app))
        assertFalse(lock.isFinishing)
        fingerprints.authenticationSucceeds()
        assertEquals(app.getString(R.string.fingerprint_success), text(lock, R.id.pin_code_fingerprint_textview))
        assertEquals(notes, LockPreferences.getOldPackageName(app))
        assertTrue(lock.isFinishing)
    }

    @Test
    fun recognisedFingerOnThisAppsOwnLockClosesIt() {
        // With a null package, success finishes the lock and starts nothing.
        val lock = lockScreen(R.string.pin_code, null)
        fingerprints.authenticationSucceeds()
        assertTrue(lock.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun settingOffHidesTheViewsOnBothScreens() {
        LockPreferences.enableFingerPrint(app, false)
        // With the setting off, the pattern screen hides its fingerprint view and the PIN screen
        // hides both of its fingerprint views.
        assertEquals(View.GONE, lockScreen(R.string.pattern, notes).findViewById<View>(R.id.fingerprint).visibility)
        val pin = lockScreen(R.string.pin_code, notes)
        assertEquals(View.GONE, pin.findViewById<View>(R.id.pin_code_fingerprint_imageview).visibility)
        assertEquals(View.GONE, pin.findViewById<View>(R.id.pin_code_fingerprint_textview).visibility)
    }

    @Test
    fun leavingALockScreenEndsItsScanAndComingBackStartsAnother() {
        for (type in listOf(R.string.pattern, R.string.pin_code)) {
            val lock = lockScreen(type, null)
            Instrumentation().callActivityOnPause(lock)
            // The shadow throws when no scan is pending, so this assertion shows that onPause
            // cancelled the scan.
            assertThrows(IllegalStateException::class.java) { fingerprints.authenticationSucceeds() }
            Instrumentation().callActivityOnResume(lock)
            // After onResume a new scan is pending, and success finishes the lock.
            fingerprints.authenticationSucceeds()
            assertTrue(lock.isFinishing)
        }
    }
}
