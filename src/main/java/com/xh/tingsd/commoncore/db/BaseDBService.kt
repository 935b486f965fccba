/*
 * Wraps a greenDAO AbstractDao that subclasses supply through getDao. Writes and deletes run
 * inside useDao, which skips the work when the dao is null and logs exceptions instead of
 * throwing. Reads return null or an empty list on failure.
 */
package com.xh.tingsd.commoncore.db

import com.xh.tingsd.commoncore.help.LogHelper
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.query.QueryBuilder

/**
 * desc: 数据库基础服务
 */
abstract class BaseDBService<T, K> {

    abstract fun getDao(): AbstractDao<T, K>?

    fun useDao(block: AbstractDao<T, K>.() -> Unit = {}) {
        try {
            // Exceptions are caught here, so a caller of save or delete cannot tell whether the
            // write took effect.
            getDao()?.let { block(it) }
        } catch (e: Exception) {
            LogHelper.e("LogHelper", "数据库异常：${e.message}")
            e.printStackTrace()
        }
    }

    open fun save(item: T) {
        useDao { insertOrReplace(item) }
    }

    fun save(vararg items: T) {
        useDao { insertOrReplaceInTx(*items) }
    }

    open fun save(items: List<T>) {
        useDao { insertOrReplaceInTx(items) }
    }

    fun load(key: K): T? {
        return try {
            getDao()?.load(key)
        } catch (e: Exception) {
            null
        }
    }

    fun loadAll(): MutableList<T> {
        return try {
            // A null dao gives a new empty list, the same as a failed read.
            getDao()?.loadAll() ?: ArrayList<T>()
        } catch (e: Exception) {
            ArrayList<T>()
        }
    }

    fun delete(entity: T) {
        // inside the block the dao is the receiver, so this calls AbstractDao.delete
        useDao { this.delete(entity) }
    }

    fun deleteByKey(key: K) {
        useDao { this.deleteByKey(key) }
    }

    fun deleteAll() {
        useDao { this.deleteAll() }
    }

    /**
     * Unlike the other methods, an exception from getDao or queryBuilder reaches the caller.
     */
    fun queryBuilder(): QueryBuilder<T>? {
        return getDao()?.queryBuilder()
    }

}
