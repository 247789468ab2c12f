/*
 * Tests choosing a lock background from the gallery. Each test stores a pattern lock, unlocks at
 * the launcher and taps home card 2 to reach BackgroundActivity. The chooser is answered as
 * request 1, and the crop is requested from UCropActivity as request 69. Its result opens
 * CropPreviewActivity, whose Save makes a copy of the crop the theme background shown by both lock
 * screens. Other tests check that Cancel keeps the old background and that a missing image, a
 * missing crop or a crop error each give a toast.
 */
package com.android.locker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.android.locker.TestSupport.app
import com.android.locker.TestSupport.click
import com.android.locker.TestSupport.draw
import com.android.locker.TestSupport.follow
import com.android.locker.TestSupport.launch
import com.android.locker.TestSupport.png
import com.android.locker.TestSupport.texts
import com.android.locker.TestSupport.toast
import com.android.locker.manager.LockPreferences
import com.android.locker.patternlib.PatternUtils
import com.android.locker.patternlib.PatternView
import com.android.locker.view.activity.BackgroundActivity
import com.android.locker.view.activity.ConfirmPatternLockActivity
import com.android.locker.view.activity.CropPreviewActivity
import com.android.locker.view.activity.HomeActivity
import com.android.locker.view.activity.PinCodeActivity
import com.security.applock.pro.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.io.File

/** Background → Gallery → picker → uCrop → preview → Save; the lock screens show the crop. */
@RunWith(RobolectricTestRunner::class)
class GalleryBackgroundTest {
    /**
     * These four (row, column) cells are stored as the pattern hash in storePatternLock and drawn
     * to unlock.
     */
    private val pattern = arrayOf(0 to 0, 0 to 1, 0 to 2, 1 to 2)

    @Before
    fun storePatternLock() {
        LockPreferences.setTypeLock(app, app.getString(R.string.pattern))
        LockPreferences.saveKeyPattern(app, PatternUtils.patternToSha1String(pattern.map { PatternView.PatternCell(it.first, it.second) }))
        // The device knows this app's icon; Robolectric's package manager needs it handed over.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_lock))
    }

    /** The launcher's lock screen; returns its background image. */
    private fun lockScreen(): Pair<Activity, ImageView> {
        launch(HomeActivity::class.java)
        // With a pattern type stored, the launcher routes to the pattern confirmation screen.
        val lock = follow(ConfirmPatternLockActivity::class.java)
        return lock to lock.findViewById(R.id.imgBackground)
    }

    /** Unlocks at the launcher, then taps Background on the home menu. */
    private fun openBackground(): Activity {
        val (lock, _) = lockScreen()
        // Drawing the stored pattern unlocks, and the lock then opens home.
        draw(lock.findViewById(R.id.pl_pattern), *pattern)
        val home = follow(HomeActivity::class.java)
        // Position 2 maps to BackgroundActivity in HomeActivity.onItemClick.
        home.findViewById<RecyclerView>(R.id.rvSecurityFunction).findViewHolderForAdapterPosition(2)!!
            .itemView.findViewById<View>(R.id.rowApp).performClick()
        return follow(BackgroundActivity::class.java)
    }

    /** Answers the picker the app opened with [picked]; returns the crop request the app made next. */
    private fun answerPicker(background: Activity, picked: Intent): ShadowActivity.IntentForResult? {
        val picker = shadowOf(background).nextStartedActivityForResult
        // The chooser must be the activity started for result with request code 1.
        assertEquals(1 to Intent.ACTION_CHOOSER, picker.requestCode to picker.intent.action)
        shadowOf(background).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        // This returns the next request for a result, which is null when the app started no crop.
        return shadowOf(background).nextStartedActivityForResult
    }

    /** Taps Gallery, storage access granted earlier. */
    private fun pick(background: Activity, picked: Intent): ShadowActivity.IntentForResult? {
        // Granting the permission before the click lets Gallery go straight to the picker without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(background, R.id.btnGallery)
        return answerPicker(background, picked)
    }

    /**
     * The picked image is 80×60 so that it differs in size from the 40×30 crop.
     */
    private fun image() = Intent().setData(Uri.fromFile(png(File(app.filesDir, "picked.png"), 80, 60)))

    @Test
    fun croppedGalleryImageBecomesTheLockBackground() {
        // Nothing has been chosen yet, so the lock background has no drawable.
        assertNull(lockScreen().second.drawable)
        val background = openBackground()
        assertTrue(texts(background.findViewById(R.id.nativeAdView)).contains("Ad"))

        click(background, R.id.btnGallery)
        val asked = shadowOf(background).lastRequestedPermission
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions.single())
        // The first Gallery click only asks for the permission. The picker opens after the grant
        // is delivered through onRequestPermissionsResult.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        background.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val picked = image()
        val crop = answerPicker(background, picked)!!
        // The crop is requested with code 69 from UCropActivity, and its input is the picked Uri.
        assertEquals(69 to UCropActivity::class.java.name, crop.requestCode to crop.intent.component!!.className)
        assertEquals(picked.data, crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        // uCrop writes the crop where the app asked and answers with its Uri.
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // The 40×30 size lets the later size checks show the crop rather than the 80×60 pick.
        png(File(output.path!!), 40, 30)
        shadowOf(background).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))

        val preview = follow(CropPreviewActivity::class.java)
        assertEquals(40 to 30, size(preview.findViewById(R.id.imgPreview)))
        click(preview, R.id.btnSave)
        assertEquals(app.getString(R.string.saved), toast())
        assertTrue(preview.isFinishing)

        // The background path comes from the stored theme. It differs from uCrop's output because
        // CropPreviewActivity copies the crop under a time-stamped name.
        val saved = File(LockPreferences.getTheme(app).background)
        assertTrue(saved.exists())
        assertNotEquals(File(output.path!!).canonicalPath, saved.canonicalPath)
        assertEquals(40 to 30, size(lockScreen().second))
        // The PIN lock screen is opened with "type" 4, as HomeActivity does, to show that it uses
        // the same background.
        val pinLock = launch(PinCodeActivity::class.java, Intent(app, PinCodeActivity::class.java).putExtra("type", 4))
        assertEquals(40 to 30, size(pinLock.findViewById(R.id.imgBackground)))
    }

    /**
     * The cast throws if the view holds no bitmap drawable.
     */
    private fun size(view: ImageView) = (view.drawable as BitmapDrawable).bitmap.let { it.width to it.height }

    @Test
    fun cancelledPreviewKeepsTheOldBackground() {
        val background = openBackground()
        val picked = image()
        // The crop answers with the picked file as its output, so no cropped file needs writing.
        shadowOf(background).receiveResult(pick(background, picked)!!.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, picked.data))
        val preview = follow(CropPreviewActivity::class.java)
        click(preview, R.id.btnCancel)
        assertTrue(preview.isFinishing)
        // After Cancel, the theme background is still empty.
        assertEquals("", LockPreferences.getTheme(app).background)
    }

    @Test
    fun missingImageMissingCropAndCropErrorShowToasts() {
        val background = openBackground()
        // A result without data starts no crop request and shows the cannot-retrieve-image toast.
        assertNotEquals(69, pick(background, Intent())?.requestCode)
        assertEquals(app.getString(R.string.toast_cannot_retrieve_selected_image), toast())

        // A successful crop without an output Uri shows the cannot-retrieve-crop toast.
        shadowOf(background).receiveResult(pick(background, image())!!.intent, Activity.RESULT_OK, Intent())
        assertEquals(app.getString(R.string.toast_cannot_retrieve_cropped_image), toast())

        val crop = pick(background, image())!!
        // A crop error toasts the message of the throwable and opens no preview.
        shadowOf(background).receiveResult(crop.intent, UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, IllegalStateException("bad crop")))
        assertEquals("bad crop", toast())
        assertNotEquals(CropPreviewActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
