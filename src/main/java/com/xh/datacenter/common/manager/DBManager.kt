/*
 * Single process-wide holder of the greenDAO database. init opens the writable database once
 * through DBOpenHelper. getDaoSession creates a session on demand and hands it to an optional
 * block. close drops both references and releases them on a background thread. init must run
 * before getDaoSession can return a session.
 */
package com.xh.datacenter.common.manager

import android.content.Context
import com.xh.datacenter.common.db.DBOpenHelper
import com.xh.datacenter.common.db.service.ResourceLocalService
import com.xh.datacenter.common.helper.AppFilePathHelper
import com.xh.datacenter.gen.DaoMaster
import com.xh.datacenter.gen.DaoSession
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.MessageHelper

class DBManager private constructor() {

    companion object {
        const val DB_NAME = "data.db"
        const val TAG = "DBManager"
        private val instance: DBManager by lazy { DBManager() }

        @JvmStatic
        fun get(): DBManager {
            return instance
        }
    }

    //DaoSession
    private var daoSession: DaoSession? = null
    private var daoMaster: DaoMaster? = null

    @Synchronized
    fun init(context: Context, dbPath: String = AppFilePathHelper.baseDatabasePath) {
        if (daoMaster == null) {
            try {
                val helper = DBOpenHelper(context, DB_NAME, dbPath)
                daoMaster = DaoMaster(helper.writableDb)
            } catch (e: Exception) {
                LogHelper.i(TAG, "数据库创建失败:" + e.message)
                MessageHelper.showToast("数据库创建失败")
            }
        }
    }

    @JvmOverloads
    @Synchronized
    fun getDaoSession(block:(DaoSession)->Unit={}): DaoSession? {
        if (this.daoSession == null) {
            this.daoSession = daoMaster?.newSession()
        }
        this.daoSession?.let {
            block.invoke(it)
        }
        return this.daoSession
    }

    @Synchronized
    fun close(){
        val session = daoSession
        val master = daoMaster
        // References are cleared first, so callers get null at once and a later init can open a
        // new database.
        daoSession = null
        daoMaster = null
        Thread{
            // Locking on the manager makes the clean-up wait for any synchronized call already
            // running.
            synchronized(this@DBManager) {
                try {
                    session?.clear()
                    master?.database?.close()
                } catch (e: Exception) {}
            }
        }.start()
    }

    val resourceLocalService: ResourceLocalService by lazy {
        ResourceLocalService()
    }
}
