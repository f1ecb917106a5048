/*
 * Converts a field type T between Cursor reads, database write values and a declared SQLite column
 * type.
 */
package com.velreren.imsdk.db.utils.converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    T getFieldValue(Cursor cursor, int columnIndex);

    Object fieldValue2DbValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
