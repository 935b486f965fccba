/*
 * Rebuilds each given greenDAO table to the dao's current schema while keeping its rows. An
 * existing table is first copied into a "_TEMP" table and dropped, then the dao's generated
 * createTable makes the new table. Only the columns found in both tables are copied back, and the
 * temp table is dropped. Daos are handled one after another in argument order, and a table that
 * did not exist yet is just created.
 */
package com.xh.tingsd.commoncore.db

import com.xh.tingsd.commoncore.help.LogHelper
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.internal.DaoConfig

/**
 * desc 数据库升级：按新表结构重建表并保留旧数据
 * For each dao the old rows are copied aside, the table is recreated from the dao, and the
 * columns both versions share are copied back; columns that are new keep their defaults.
 */
object MigrationNewHelper {

    private const val TAG = "MigrationNewHelper"
    private const val TEMP_SUFFIX = "_TEMP"

    @JvmStatic
    fun migrate(db: Database, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        daoClasses.forEach { daoClass ->
            val table = DaoConfig(db, daoClass).tablename
            val temp = table + TEMP_SUFFIX
            val hadTable = tableExists(db, table)
            if (hadTable) {
                // Clears a temp table left from an earlier run that stopped partway, so that
                // CREATE TABLE AS does not fail.
                db.execSQL("DROP TABLE IF EXISTS ${q(temp)}")
                db.execSQL("CREATE TABLE ${q(temp)} AS SELECT * FROM ${q(table)}")
                db.execSQL("DROP TABLE ${q(table)}")
            }
            // Generated daos carry static createTable(Database, Boolean).
            daoClass.getMethod("createTable", Database::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, db, true)
            if (hadTable) {
                // The column order follows the new table, e.g. old (ID, NAME) and new (ID, NAME,
                // AGE) give ID,NAME, so AGE keeps its default.
                val shared = columns(db, table).intersect(columns(db, temp).toSet())
                if (shared.isNotEmpty()) {
                    val list = shared.joinToString(",") { q(it) }
                    db.execSQL("INSERT INTO ${q(table)} ($list) SELECT $list FROM ${q(temp)}")
                }
                db.execSQL("DROP TABLE ${q(temp)}")
            }
            LogHelper.i(TAG, "表 $table 升级完成")
        }
    }

    /**
     * Quotes an identifier for SQL by doubling any inner double quote, e.g. a"b becomes "a""b".
     */
    private fun q(name: String) = "\"" + name.replace("\"", "\"\"") + "\""

    private fun tableExists(db: Database, table: String): Boolean {
        db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(table)).use {
            return it.moveToFirst() && it.getInt(0) > 0
        }
    }

    private fun columns(db: Database, table: String): List<String> {
        val result = ArrayList<String>()
        db.rawQuery("PRAGMA table_info(${q(table)})", null).use {
            val nameIndex = it.getColumnIndex("name")
            while (it.moveToNext()) result.add(it.getString(nameIndex))
        }
        return result
    }
}
