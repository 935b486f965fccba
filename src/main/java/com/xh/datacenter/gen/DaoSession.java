/*
 * Session holding the single DAO for ResourceLocalEntity over a shared Database. The constructor
 * clones that DAO's config from the passed map, gives the copy its own identity scope of the
 * requested type, and registers the DAO. clear() empties that scope, so later loads read from the
 * database instead of the cached objects.
 */
package com.xh.datacenter.gen;

import com.xh.datacenter.common.db.entity.ResourceLocalEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig resourceLocalEntityDaoConfig;

    private final ResourceLocalEntityDao resourceLocalEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope on this session's copy and not on the shared config in
        // the map.
        resourceLocalEntityDaoConfig = daoConfigMap.get(ResourceLocalEntityDao.class).clone();
        resourceLocalEntityDaoConfig.initIdentityScope(type);

        resourceLocalEntityDao = new ResourceLocalEntityDao(resourceLocalEntityDaoConfig, this);

        registerDao(ResourceLocalEntity.class, resourceLocalEntityDao);
    }
    
    public void clear() {
        resourceLocalEntityDaoConfig.clearIdentityScope();
    }

    public ResourceLocalEntityDao getResourceLocalEntityDao() {
        return resourceLocalEntityDao;
    }

}
