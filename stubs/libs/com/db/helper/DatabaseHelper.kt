// Stand-in for the DatabaseHelper of an outside database library: an SQLiteOpenHelper that
// creates its tables from the schema in assets/lock.sql.
package com.db.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

open class DatabaseHelper(
    private val context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Runs each statement of assets/lock.sql; statements are separated by semicolons.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val schema = context.assets.open("lock.sql").bufferedReader().use { it.readText() }
        schema.split(";")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Nothing to migrate: existing tables and rows are kept as they are.
    }
}
