/*
 * Stores and reads app locks, videos, recently protected apps and local themes in one SQLite
 * database named lock.sqlite, at schema version AppVersion.VERSION. Each method gets a connection
 * through readableDatabase or writableDatabase. Some methods keep that connection in the shared db
 * field, which later calls overwrite. The list readers run whatever SQL the caller passes and map
 * columns by position. The lookup, exists, insert, update and delete methods build fixed
 * statements against the AppLock, VideoLock, AppRecently and Theme tables. Insert and update
 * methods close db after writing, while read and delete methods leave it open.
 */
package com.android.locker.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.android.locker.manager.AppVersion
import com.android.locker.model.AppLock
import com.android.locker.model.AppProtect
import com.android.locker.model.ThemeLocal
import com.android.locker.model.VideoLock
import com.db.helper.DatabaseHelper

class LockDatabase(context: Context) : DatabaseHelper(context, "lock.sqlite", null, AppVersion.VERSION) {
    /**
     * Holds the handle from the most recent method that assigns it; every such method reassigns it
     * before use, so it carries nothing from one call to the next.
     */
    private var db: SQLiteDatabase?=null

    /**
     * get lock all item list
     */
    fun getAppLockList(sql: String): ArrayList<AppLock> {
        db = readableDatabase
        val arrayList: ArrayList<AppLock> = ArrayList()
        // Columns are read by position, so the caller's query must return id, name and the lock
        // value as its first three columns, for example SELECT id, name, lock FROM AppLock.
        val cursor = db!!.rawQuery(sql, null)
        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val id: String = cursor.getString(0)
            val name: String = cursor.getString(1)
            val lock: Int = cursor.getInt(2)
            arrayList.add(AppLock(id, name, lock))
            cursor.moveToNext()
        }
        cursor.close()
        Log.e("lock list---->", arrayList.size.toString() + "")
        return arrayList
    }

    /**
     * get special lock item by id
     */
    fun findAppLockById(packageName: String): AppLock? {
        var appLock: AppLock? = null
        // If several rows share this id, each pass overwrites appLock and the last row wins; with
        // no match the result stays null.
        val cursor = readableDatabase.rawQuery("SELECT * FROM AppLock WHERE id=?", arrayOf(packageName), null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val appId: String = cursor.getString(0)
            val name: String = cursor.getString(1)
            val lock: Int = cursor.getInt(2)
            appLock = AppLock(appId, name, lock)
            cursor.moveToNext()
        }
        cursor.close()
        return appLock
    }

    /**
     * add lock app to database
     */
    fun addAppLock(appLock: AppLock): Boolean {
        db = writableDatabase
        val values = ContentValues()
        values.put("id", appLock.id)
        values.put("name", appLock.name)
        values.put("lock", appLock.lock)
        // insert yields the new row id, or -1 when the row could not be inserted, for example on a
        // constraint conflict; only -1 counts as failure.
        val index = db!!.insert("AppLock", null, values).toInt()
        db!!.close()
        return index != -1
    }

    /**
     * add video to database
     */
    fun addVideo(videoLock: VideoLock): Boolean {
        db = writableDatabase
        val values = ContentValues()
        values.put("name", videoLock.name)
        values.put("alternateName", videoLock.alternateName)
        values.put("lock", videoLock.lock)
        val index = db!!.insert("VideoLock", null, values).toInt()
        db!!.close()
        return index != -1
    }

    /**
     * delete special lock item by id
     */
    fun deleteAppLockById(id: String): Boolean {
        db = writableDatabase
        // delete returns the number of removed rows, so false means no row had this id.
        val index = db!!.delete("AppLock", "id=?", arrayOf(id))
        return index > 0
    }

    /**
     * get recently lock list
     */
    fun getRecentlyLockList(sql: String): ArrayList<AppProtect> {
        db = readableDatabase
        val arrayList: ArrayList<AppProtect> = ArrayList()
        // The query must return id, name and recentlyTime as its first three columns, all read as
        // strings.
        val cursor = db!!.rawQuery(sql, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val id: String = cursor.getString(0)
            val name: String = cursor.getString(1)
            val recentlyTime: String = cursor.getString(2)
            arrayList.add(AppProtect(id, name, recentlyTime))
            cursor.moveToNext()
        }
        cursor.close()
        Log.e("recently list----->", arrayList.size.toString() + "")
        return arrayList
    }

    /**
     * add app protect item to the recently table
     */
    fun addAppProtect(appProtect: AppProtect): Boolean {
        db = writableDatabase
        val values = ContentValues()
        values.put("id", appProtect.id)
        values.put("name", appProtect.name)
        values.put("recentlyTime", appProtect.recentlyTime)
        val index = db!!.insert("AppRecently", null, values).toInt()
        db!!.close()
        return index != -1
    }

    /**
     * delete special recently item by id
     */
    fun deleteAppProtectById(id: String): Boolean {
        db = writableDatabase
        val index = db!!.delete("AppRecently", "id=?", arrayOf(id))
        return index > 0
    }

    /**
     * delete recently items matching both id and recently time
     */
    fun deleteAppProtectByTime(appProtect: AppProtect): Boolean {
        db = writableDatabase
        // Removes only entries whose id and recentlyTime both match, so other recent entries for
        // the same app are kept.
        val index = db!!.delete("AppRecently", "id=? AND recentlyTime=?", arrayOf(appProtect.id, appProtect.recentlyTime))
        return index > 0
    }

    /**
     * get theme local list
     */
    fun getThemeLocalList(sql: String): ArrayList<ThemeLocal> {
        db = readableDatabase
        val arrayList: ArrayList<ThemeLocal> = ArrayList()
        // The query's first seven columns must be id, background, lock, unlock and preview1 to
        // preview3, in that order.
        val cursor = db!!.rawQuery(sql, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val id: String = cursor.getString(0)
            val background: String = cursor.getString(1)
            val lock: String = cursor.getString(2)
            val unLock: String = cursor.getString(3)
            val preview1: String = cursor.getString(4)
            val preview2: String = cursor.getString(5)
            val preview3: String = cursor.getString(6)
            arrayList.add(ThemeLocal(id, background, lock, unLock, preview1, preview2, preview3))
            cursor.moveToNext()
        }
        cursor.close()
        Log.e("theme local list----->", arrayList.size.toString() + "")
        return arrayList
    }

    /**
     * add local theme to database
     */
    fun addThemeLocal(path: String, themeLocal: ThemeLocal): Boolean {
        db = writableDatabase
        val values = ContentValues()
        values.put("id", themeLocal.id)
        // Each file field is stored as path directly followed by the name, with no separator
        // added: path "/themes/" and background "bg.png" give "/themes/bg.png", so path must end
        // with its own separator; the id is stored without the prefix.
        values.put("background", path + themeLocal.background)
        values.put("lock", path + themeLocal.lock)
        values.put("unlock", path + themeLocal.unlock)
        values.put("preview1", path + themeLocal.preview1)
        values.put("preview2", path + themeLocal.preview2)
        values.put("preview3", path + themeLocal.preview3)
        val index = db!!.insert("Theme", null, values).toInt()
        db!!.close()
        return index != -1
    }

    /**
     * get special themeLocal item by id
     */
    fun findThemeExists(id: String): ThemeLocal? {
        var themeLocal: ThemeLocal? = null
        // Same rule as findAppLockById: with duplicate ids the last row is returned, and with no
        // match the result is null.
        val cursor = readableDatabase.rawQuery("SELECT * FROM Theme WHERE id=?", arrayOf(id), null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val themeId: String = cursor.getString(0)
            val background: String = cursor.getString(1)
            val lock: String = cursor.getString(2)
            val unLock: String = cursor.getString(3)
            val preview1: String = cursor.getString(4)
            val preview2: String = cursor.getString(5)
            val preview3: String = cursor.getString(6)
            themeLocal = ThemeLocal(themeId, background, lock, unLock, preview1, preview2, preview3)
            cursor.moveToNext()
        }
        cursor.close()
        return themeLocal
    }

    /**
     * get video lock list
     */
    fun getVideoLockList(sql: String): ArrayList<VideoLock> {
        db = readableDatabase
        val arrayList: ArrayList<VideoLock> = ArrayList()
        // The query must return name, alternateName and the lock value as its first three columns,
        // the order in which addVideo writes them.
        val cursor = db!!.rawQuery(sql, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val name: String = cursor.getString(0)
            val alternateName: String = cursor.getString(1)
            val lockResult: Int = cursor.getInt(2)
            arrayList.add(VideoLock(name, alternateName, lockResult))
            cursor.moveToNext()
        }
        cursor.close()
        Log.e("video lock list----->", arrayList.size.toString() + "")
        return arrayList
    }

    /**
     * if item is exist, return true
     */
    fun appLockExists(packageName: String): Boolean {
        // use closes the cursor even on the early return; any matching row makes count positive.
        readableDatabase.rawQuery("SELECT * FROM AppLock WHERE id=?", arrayOf(packageName), null).use {
            return it.count > 0
        }
    }

    fun videoExists(name: String): Boolean {
        readableDatabase.rawQuery("SELECT * FROM VideoLock WHERE name=?", arrayOf(name), null).use {
            return it.count > 0
        }
    }

    fun themeExists(themeId: String): Boolean {
        readableDatabase.rawQuery("SELECT * FROM Theme WHERE id=?", arrayOf(themeId), null).use {
            return it.count > 0
        }
    }

    /**
     * update lock item
     */
    fun upDateAppLock(id: String, lockStatus: Int): Boolean {
        db = writableDatabase
        val values = ContentValues()
        values.put("lock", lockStatus)
        // update returns the number of changed rows; success is reported only when exactly one row
        // matched, so zero or several matches give false.
        val index = db!!.update("AppLock", values, "id=?", arrayOf(id))
        db!!.close()
        return index == 1
    }

    /**
     * update video lock item
     */
    fun upDateVideoLock(name: String, lockStatus: Int): Boolean {
        db = writableDatabase
        val values = ContentValues()
        values.put("lock", lockStatus)
        // Matches on the name column, the same key videoExists and findVideoLockByPathName look
        // up.
        val index = db!!.update("VideoLock", values, "name=?", arrayOf(name))
        db!!.close()
        return index == 1
    }

    /**
     * find video lock by path name
     */
    fun findVideoLockByPathName(pathName: String): VideoLock? {
        var videoLock: VideoLock? = null
        // With duplicate names the last row is returned, and with no match the result is null.
        val cursor = readableDatabase.rawQuery("SELECT * FROM VideoLock WHERE name=?", arrayOf(pathName), null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val name: String = cursor.getString(0)
            val alternateName: String = cursor.getString(1)
            val lockStatus: Int = cursor.getInt(2)
            videoLock = VideoLock(name, alternateName, lockStatus)
            cursor.moveToNext()
        }
        cursor.close()
        return videoLock
    }
}
