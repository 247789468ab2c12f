/*
 * Persists app-lock settings in several private SharedPreferences files, one per concern: lock
 * type, current and previous package names, pattern key, fingerprint flags, theme fields and
 * security answers. Each setter opens its file, writes through an editor and calls apply(), which
 * updates the in-memory copy at once and writes to disk later, so a getter called right after sees
 * the new value. Getters fall back to a default when nothing was saved: an empty string for most,
 * but true, "invalid", 0 or null for a few. The THEME and ANSWER files are each used by several
 * methods, so clearing one of them affects every method that reads it.
 */
package com.android.locker.manager

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.android.locker.model.ThemeLocal

object LockPreferences {

    fun setTypeLock(context: Context, id: String) {
        val shared = context.getSharedPreferences("TYPE", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("TYPE_LOCK", id)
        editor.apply()
    }

    /**
     * Returns "" until setTypeLock has stored a value.
     */
    fun getTypeLock(context: Context): String {
        val shared = context.getSharedPreferences("TYPE", MODE_PRIVATE)
        return shared.getString("TYPE_LOCK", "")
    }

    fun savePackageName(context: Context, packageName: String) {
        val shared = context.getSharedPreferences("PACKAGE", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("PACKAGE_NAME", packageName)
        editor.apply()
    }

    fun getPackageName(context: Context): String {
        val shared = context.getSharedPreferences("PACKAGE", MODE_PRIVATE)
        return shared.getString("PACKAGE_NAME", "")
    }


    /**
     * Uses the same PACKAGE_NAME key as savePackageName, but in the separate OLD_PACKAGE file, so
     * the two values never overwrite each other.
     */
    fun saveOldPackageName(context: Context, packageName: String) {
        val shared = context.getSharedPreferences("OLD_PACKAGE", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("PACKAGE_NAME", packageName)
        editor.apply()
    }

    fun getOldPackageName(context: Context): String {
        val shared = context.getSharedPreferences("OLD_PACKAGE", MODE_PRIVATE)
        return shared.getString("PACKAGE_NAME", "")
    }

    /**
     * Clearing the whole OLD_PACKAGE file leaves getOldPackageName returning "" afterwards.
     */
    fun removeOldPackageName(context: Context) {
        val shared = context.getSharedPreferences("OLD_PACKAGE", MODE_PRIVATE)
        val editor = shared.edit()
        editor.clear()
        editor.apply()
    }

    fun saveKeyPattern(context: Context, key: String) {
        val shared = context.getSharedPreferences("PATTERN", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("KEY", key)
        editor.apply()
    }

    fun getKeyPattern(context: Context): String {
        val shared = context.getSharedPreferences("PATTERN", MODE_PRIVATE)
        return shared.getString("KEY", "")
    }

    fun enableFingerPrint(context: Context, enable: Boolean) {
        val shared = context.getSharedPreferences("FINGER_PRINT", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putBoolean("ENABLE", enable)
        editor.apply()
    }

    fun getEnableFingerPrint(context: Context): Boolean {
        val shared = context.getSharedPreferences("FINGER_PRINT", MODE_PRIVATE)
        // Defaults to true, so fingerprint counts as enabled until enableFingerPrint(context,
        // false) has been saved.
        return shared.getBoolean("ENABLE", true)
    }

    /**
     * Shares the FINGER_PRINT file with the enable flag, but under its own STATUS key, so neither
     * write touches the other value.
     */
    fun saveStatusFingerPrint(context: Context, status: String) {
        val shared = context.getSharedPreferences("FINGER_PRINT", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("STATUS", status)
        editor.apply()
    }

    fun getStatusFingerPrint(context: Context): String {
        val shared = context.getSharedPreferences("FINGER_PRINT", MODE_PRIVATE)
        // Falls back to "invalid" when no status has been saved.
        return shared.getString("STATUS", "invalid")
    }

    /**
     * Overwrites only the background key in THEME, so the other fields from saveTheme stay. It
     * returns true whatever happens, because apply() reports no failure.
     */
    fun saveBackground(context: Context, name: String): Boolean {
        val shared = context.getSharedPreferences("THEME", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("background", name)
        editor.apply()
        return true
    }

    /**
     * clear() wipes the whole THEME file, not just background, so every saved theme field is lost,
     * exactly as with removeTheme.
     */
    fun removeBackground(context: Context) {
        val shared = context.getSharedPreferences("THEME", MODE_PRIVATE)
        shared.edit().clear().apply()
    }

    fun saveTheme(context: Context, themeLocal: ThemeLocal): Boolean {
        val shared = context.getSharedPreferences("THEME", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString("id", themeLocal.id)
        editor.putString("preview1", themeLocal.preview1)
        editor.putString("preview2", themeLocal.preview2)
        editor.putString("preview3", themeLocal.preview3)
        editor.putString("background", themeLocal.background)
        editor.putString("lock", themeLocal.lock)
        editor.putString("unlock", themeLocal.unlock)
        editor.apply()
        return true
    }

    fun removeTheme(context: Context) {
        val shared = context.getSharedPreferences("THEME", MODE_PRIVATE)
        shared.edit().clear().apply()
    }

    /**
     * Each field defaults to "", so with no saved theme this returns a ThemeLocal made of empty
     * strings. The arguments are passed by position (id, background, lock, unlock, preview1,
     * preview2, preview3), which differs from the order saveTheme writes them.
     */
    fun getTheme(context: Context): ThemeLocal {
        val shared = context.getSharedPreferences("THEME", MODE_PRIVATE)
        val id: String = shared.getString("id", "")
        val background: String = shared.getString("background", "")
        val lock: String = shared.getString("lock", "")
        val unLock: String = shared.getString("unlock", "")
        val preview1: String = shared.getString("preview1", "")
        val preview2: String = shared.getString("preview2", "")
        val preview3: String = shared.getString("preview3", "")
        return ThemeLocal(id, background, lock, unLock, preview1, preview2, preview3)
    }

    /**
     * Always records number as NUMBER_QUESTION, but stores the answer only for numbers 1 to 6. For
     * example, number 3 sets NUMBER_QUESTION=3 and ANSWER3=answer. Number 7 updates
     * NUMBER_QUESTION and stores no answer. Answers saved earlier for other questions remain.
     */
    fun saveAnswerSecurity(context: Context, number: Int, answer: String): Boolean {
        val shared = context.getSharedPreferences("ANSWER", MODE_PRIVATE)
        val editor = shared.edit()
        editor.putInt("NUMBER_QUESTION", number)
        when (number) {
            1 -> {
                editor.putString("ANSWER1", answer)
            }
            2 -> {
                editor.putString("ANSWER2", answer)
            }
            3 -> {
                editor.putString("ANSWER3", answer)
            }
            4 -> {
                editor.putString("ANSWER4", answer)
            }
            5 -> {
                editor.putString("ANSWER5", answer)
            }
            6 -> {
                editor.putString("ANSWER6", answer)
            }
        }
        editor.apply()
        return true
    }

    fun getNumberQuestionSecurity(context: Context): Int {
        val shared = context.getSharedPreferences("ANSWER", MODE_PRIVATE)
        // Returns 0 when no answer has ever been saved.
        return shared.getInt("NUMBER_QUESTION", 0)
    }

    /**
     * Maps number to its ANSWER key. A number outside 1 to 6, or an unanswered question, yields
     * "".
     */
    fun getAnswerSecurity(context: Context, number: Int): String {
        val shared = context.getSharedPreferences("ANSWER", MODE_PRIVATE)
        var string = ""
        when (number) {
            1 -> {
                string = shared.getString("ANSWER1", "")
            }
            2 -> {
                string = shared.getString("ANSWER2", "")
            }
            3 -> {
                string = shared.getString("ANSWER3", "")
            }
            4 -> {
                string = shared.getString("ANSWER4", "")
            }
            5 -> {
                string = shared.getString("ANSWER5", "")
            }
            6 -> {
                string = shared.getString("ANSWER6", "")
            }
        }
        return string
    }
    /**
     * Kept in the ANSWER file under its own key, next to the security data.
     */
    fun setTurnoffLock(context: Context, appName: String) {
        val shared = context.getSharedPreferences("ANSWER", MODE_PRIVATE)
        shared.edit().putString("turnoff_lock", appName).apply()
    }
    fun getTurnoffLockAt(context: Context): String? {
        val shared = context.getSharedPreferences("ANSWER", MODE_PRIVATE)
        // Unlike the other getters, this returns null rather than "" when the value was never set.
        return shared.getString("turnoff_lock", null)
    }
}
