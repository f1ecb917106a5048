/*
 * Generic data access base that finds its entity class from the subclass's generic superclass and
 * sends each insert, update, replace and delete to whichever database is currently open. The
 * manager is fetched again whenever the open database changes, and the entity's table is created
 * at that point. Every operation catches its own exceptions and returns a fallback (-1, an empty
 * list or 0) instead of throwing.
 */
package com.iqiyi.x_imsdk.core.db.dao.base;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.helper.IMCommonDBHelper;
import com.velreren.imsdk.database.DbHelper;
import com.velreren.imsdk.db.utils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import com.velreren.imsdk.entity.base.BaseEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T extends BaseEntity>{

    protected Class<T> mEntityType;
    private DbManager mDb;
    private boolean mIsAsync = false;

    public BaseDao() {
        // Reads the first type argument of the direct superclass, so BaseDao must be reached
        // through a subclass that supplies one: for CommonMessageDao the superclass is
        // MessageDao<CommonMessageEntity>, which gives CommonMessageEntity. A bare new
        // BaseDao<X>() has a plain Class as its superclass, and this cast throws
        // ClassCastException.
        Type arg = ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        // A DAO generic in its own entity (new MessageDao<T>()) takes the bound of that variable.
        if (arg instanceof TypeVariable) {
            arg = ((TypeVariable<?>) arg).getBounds()[0];
        }
        mEntityType = (Class<T>) arg;
    }

    /** The open database: this generation's helper's, else the one the newer IM login opened. */
    private static DbManager openDb() {
        DbManager db = IMCommonDBHelper.getDbManager();
        return db != null ? db : DbHelper.getDb();
    }

    protected DbManager getDBManager() {
        // The cached manager is reused only while it is the same instance that is open now; after
        // a close and reopen a new instance comes back, and the table check below runs again for
        // it.
        if (mDb != null && mDb == openDb()) {
            return mDb;
        }
        // Null when no helper has an open database; the calls below then fail into their catch
        // blocks.
        mDb = openDb();
        try {
            mDb.createTableIfNotExist(mDb.getTable(mEntityType));
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][getDBManager]: ", e.getMessage());
        }
        return mDb;
    }

    public long insert(T model) {
        try {
            // Any failure, including no open database, returns -1.
            return getDBManager().insert(model);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][insert]: ", e.getMessage());
        }
        return -1;
    }

    public List<T> insertList(List<T> models) {
        // Starts as an empty list, so a failure returns an empty list rather than null.
        List<T> result = new ArrayList<T>();
        try {
            result = getDBManager().insertList(models);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][insertList]: ", e.getMessage());
        }
        return result;
    }

    public void update(T model) {
        try {
            getDBManager().update(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int updateByWhere(WhereBuilder whereBuilder, KeyValue... keyValue) {
        // Stays 0 if the update throws.
        int count = 0;
        try {
            count = getDBManager().update(mEntityType, whereBuilder, keyValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void replace(T model) {
        try {
            getDBManager().replace(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void replace(List<T> models) {
        try {
            getDBManager().replace(models);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteByWhere(WhereBuilder whereBuilder) {
        int i = 0;
        try {
            i = getDBManager().delete(mEntityType, whereBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
