/*
 * Stores recognition results in one SQLite table: add inserts a ResultHistoryTableBean as a row,
 * and queryAll reads every row back into beans, newest time first.
 */
package com.talviria.camera.model.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The history of recognitions, one row a result, in the app's database. */
class ResultHistoryDao(context: Context) : SQLiteOpenHelper(context, "result_history.db", null, 1) {

    /**
     * Runs only when the database file is first created; _id is filled in by SQLite and is not
     * part of the bean.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE result_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_path TEXT, " +
                "time INTEGER, title TEXT, type INTEGER, result TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun add(bean: ResultHistoryTableBean) {
        writableDatabase.insert("result_history", null, ContentValues().apply {
            put("local_path", bean.localPath)
            put("time", bean.time)
            put("title", bean.title)
            put("type", bean.type)
            put("result", bean.result)
        })
    }

    /** Every record, newest first. */
    fun queryAll(): List<ResultHistoryTableBean> =
        readableDatabase.query("result_history", null, null, null, null, null, "time DESC").use { cursor ->
            generateSequence {
                // Each call moves to the next row and builds a bean from it; past the last row
                // moveToNext fails, the lambda yields null and the sequence stops. The lazy
                // sequence is turned into a list inside use, before the cursor is closed.
                cursor.takeIf { it.moveToNext() }?.run {
                    ResultHistoryTableBean(getString(getColumnIndexOrThrow("local_path")),
                            getLong(getColumnIndexOrThrow("time")), getString(getColumnIndexOrThrow("title")),
                            getInt(getColumnIndexOrThrow("type")), getString(getColumnIndexOrThrow("result")))
                }
            }.toList()
        }
}
