/*
 * Gives each session its own copy of the CallRecordNewDao config, with an identity scope of the
 * requested type, and a DAO built on it. clear empties only this session's cached entities.
 */
package com.xm.device.idr.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Session over the alarm database: hands out the DAO of each table. */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig callRecordNewDaoConfig;
    private final CallRecordNewDao callRecordNewDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope separate, so sessions never share cached entities
        // through the master's map.
        callRecordNewDaoConfig = daoConfigMap.get(CallRecordNewDao.class).clone();
        callRecordNewDaoConfig.initIdentityScope(type);
        callRecordNewDao = new CallRecordNewDao(callRecordNewDaoConfig, this);
        registerDao(CallRecordNew.class, callRecordNewDao);
    }

    public void clear() {
        // Afterwards loads build new objects from the rows instead of returning cached ones.
        callRecordNewDaoConfig.clearIdentityScope();
    }

    public CallRecordNewDao getCallRecordNewDao() {
        return callRecordNewDao;
    }
}
