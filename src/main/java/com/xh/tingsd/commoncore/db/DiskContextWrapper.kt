/*
 * Wraps a Context so that databases opened through it live under the given folder instead of the
 * app's default database folder. Both openOrCreateDatabase overloads resolve the file through
 * getDatabasePath, so they share its folder handling.
 */
package com.xh.tingsd.commoncore.db

import android.content.Context
import android.content.ContextWrapper
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * desc 把数据库放到指定文件夹的 Context
 */
class DiskContextWrapper private constructor(base: Context, private val databaseDir: String) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun create(context: Context, path: String): Context {
            return DiskContextWrapper(context, path)
        }
    }

    /**
     * The folder is created on first use.
     */
    override fun getDatabasePath(name: String): File {
        val dir = File(databaseDir)
        // The folder is checked on every call, so a folder removed while the app runs is made
        // again before the next open.
        if (!dir.exists()) dir.mkdirs()
        return File(dir, name)
    }

    override fun openOrCreateDatabase(name: String, mode: Int, factory: SQLiteDatabase.CursorFactory?): SQLiteDatabase {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory)
    }

    override fun openOrCreateDatabase(
        name: String,
        mode: Int,
        factory: SQLiteDatabase.CursorFactory?,
        errorHandler: DatabaseErrorHandler?
    ): SQLiteDatabase {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).path, factory, errorHandler)
    }
}
