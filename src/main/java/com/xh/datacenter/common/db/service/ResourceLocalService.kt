/*
 * Gives database access to local resource entities through the session that DBManager holds. It
 * adds a listing sorted newest first and a delete that also removes child rows.
 */
package com.xh.datacenter.common.db.service

import com.xh.datacenter.common.db.entity.ResourceLocalEntity
import com.xh.datacenter.common.manager.DBManager
import com.xh.datacenter.gen.ResourceLocalEntityDao
import com.xh.tingsd.commoncore.db.BaseDBService
import org.greenrobot.greendao.AbstractDao

class ResourceLocalService : BaseDBService<ResourceLocalEntity, String>() {

    override fun getDao(): AbstractDao<ResourceLocalEntity, String>? {
        return DBManager.get().getDaoSession()?.resourceLocalEntityDao
    }


    fun loadAllByUpdateTime(): MutableList<ResourceLocalEntity> {
        try {
            // Sorts by DownTime descending; a null DAO or any thrown exception gives an empty
            // list.
            return getDao()?.queryBuilder()
                ?.orderDesc(ResourceLocalEntityDao.Properties.DownTime)
                ?.list() ?: mutableListOf()
        } catch (e: Exception) {
            e.message
        }
        return mutableListOf()
    }

    /**
     * 级联删除（删除文件夹时，其下的文件需要一块删除）
     */
    fun deleteEntity(local: ResourceLocalEntity) {
        // Deletes the entity itself, then deletes in one transaction the rows whose ParentId
        // equals its id; only direct children go, not grandchildren.
        delete(local)
        local.id?.apply {
            if (this.isNullOrBlank().not()) {
                useDao {
                    deleteInTx(
                        queryBuilder().where(ResourceLocalEntityDao.Properties.ParentId.eq(local.id))
                            .list()
                    )
                }
            }
        }
    }



}
