package com.android.locker.pincodelib.managers

import android.content.Context
import android.content.Context.MODE_PRIVATE
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Keeps the PIN of the pin screen. Only a SHA-256 hash of a per-install salt plus the PIN is
 * stored; the salt is made on the first save and kept when the PIN is removed.
 */
class AppLock(context: Context) {
    private val prefs = context.getSharedPreferences("PIN_LOCK", MODE_PRIVATE)

    fun setPasscode(pin: String) {
        prefs.edit().putString(KEY_HASH, hash(pin)).apply()
    }

    fun checkPasscode(pin: String): Boolean {
        if (!isPasscodeSet()) return false
        val stored = prefs.getString(KEY_HASH, null) ?: return false
        return MessageDigest.isEqual(stored.toByteArray(), hash(pin).toByteArray())
    }

    fun isPasscodeSet(): Boolean {
        return prefs.contains(KEY_HASH)
    }

    /** Removes the stored PIN; the salt stays. */
    fun disableAndRemoveConfiguration() {
        prefs.edit().remove(KEY_HASH).apply()
    }

    private fun hash(pin: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(salt().toByteArray())
        return toHex(digest.digest(pin.toByteArray()))
    }

    private fun salt(): String {
        var salt = prefs.getString(KEY_SALT, null)
        if (salt == null) {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            salt = toHex(bytes)
            prefs.edit().putString(KEY_SALT, salt).apply()
        }
        return salt
    }

    private fun toHex(bytes: ByteArray): String {
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    private companion object {
        const val KEY_HASH = "PIN_HASH"
        const val KEY_SALT = "PIN_SALT"
    }
}
