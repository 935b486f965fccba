/*
 * Opens the greenDAO database through a context wrapper bound to the given path, so the database
 * file lives under that path.
 */
package com.xh.datacenter.common.db

import android.content.Context
import com.xh.datacenter.gen.DaoMaster
import com.xh.datacenter.gen.ResourceLocalEntityDao
import com.xh.tingsd.commoncore.db.DiskContextWrapper
import com.xh.tingsd.commoncore.db.MigrationNewHelper
import org.greenrobot.greendao.database.Database

class DBOpenHelper(context: Context, name:String, databasePath:String) :DaoMaster.OpenHelper(DiskContextWrapper.create(context, databasePath), name) {

    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        // Both version numbers are ignored: any upgrade migrates only the resource entity table.
        MigrationNewHelper.migrate(db, ResourceLocalEntityDao::class.java)
    }

}
