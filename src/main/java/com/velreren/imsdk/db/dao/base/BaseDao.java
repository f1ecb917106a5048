package com.velreren.imsdk.db.dao.base;

import android.util.Log;

import com.velreren.imsdk.database.DbHelper;
import com.velreren.imsdk.db.utils.DbManager;
import com.velreren.imsdk.entity.base.BaseEntity;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The newer IM generation's DAO base, on the database DbHelper opens for the signed-in user (the
 * older generation's com.iqiyi.x_imsdk BaseDao does the same on its IMCommonDBHelper). The entity
 * class is the subclass's type argument; every call logs and swallows a failure and answers a
 * fallback (-1, 0, an empty list).
 */
public class BaseDao<T extends BaseEntity> {

    protected Class<T> mEntityType;
    private DbManager mDb;

    @SuppressWarnings("unchecked")
    public BaseDao() {
        Type type = getClass().getGenericSuperclass();
        // A DAO generic in its own entity (MessageDao<T>) takes the bound of that type variable.
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (arg instanceof java.lang.reflect.TypeVariable) {
            arg = ((java.lang.reflect.TypeVariable<?>) arg).getBounds()[0];
        }
        mEntityType = (Class<T>) arg;
    }

    protected DbManager getDBManager() {
        DbManager db = DbHelper.getDb();
        if (db != null && db != mDb) {
            try {
                db.createTableIfNotExist(db.getTable(mEntityType));
            } catch (Exception e) {
                Log.e("[IMDB][BaseDao][getDBManager]: ", String.valueOf(e.getMessage()));
            }
        }
        mDb = db;
        return db;
    }

    public long insert(T model) {
        try {
            return getDBManager().insert(model);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][insert]: ", String.valueOf(e.getMessage()));
        }
        return -1;
    }

    public List<T> insertList(List<T> models) {
        List<T> result = new ArrayList<T>();
        try {
            result = getDBManager().insertList(models);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][insertList]: ", String.valueOf(e.getMessage()));
        }
        return result;
    }

    public void update(T model) {
        try {
            getDBManager().update(model);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][update]: ", String.valueOf(e.getMessage()));
        }
    }

    public int updateByWhere(WhereBuilder whereBuilder, KeyValue... keyValue) {
        try {
            return getDBManager().update(mEntityType, whereBuilder, keyValue);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][updateByWhere]: ", String.valueOf(e.getMessage()));
        }
        return 0;
    }

    public void replace(T model) {
        try {
            getDBManager().replace(model);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][replace]: ", String.valueOf(e.getMessage()));
        }
    }

    public void replace(List<T> models) {
        try {
            getDBManager().replace(models);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][replace]: ", String.valueOf(e.getMessage()));
        }
    }

    public int deleteByWhere(WhereBuilder whereBuilder) {
        try {
            return getDBManager().delete(mEntityType, whereBuilder);
        } catch (Exception e) {
            Log.e("[IMDB][BaseDao][deleteByWhere]: ", String.valueOf(e.getMessage()));
        }
        return 0;
    }
}
