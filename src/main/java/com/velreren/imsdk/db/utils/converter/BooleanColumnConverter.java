/*
 * Maps Boolean fields to an INTEGER column and back, keeping SQL null as Java null in both
 * directions.
 */
package com.velreren.imsdk.db.utils.converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {
    @Override // com.velreren.imsdk.db.utils.converter.ColumnConverter
    public Boolean getFieldValue(Cursor cursor, int columnIndex) {
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        // Only a stored 1 reads as true; any other integer, such as 2 or -1, reads as false.
        return Boolean.valueOf(cursor.getInt(columnIndex) == 1);
    }

    @Override // com.velreren.imsdk.db.utils.converter.ColumnConverter
    public Object fieldValue2DbValue(Boolean fieldValue) {
        if (fieldValue == null) {
            return null;
        }
        // Writes true as 1 and false as 0, so values written here read back unchanged.
        return Integer.valueOf(fieldValue.booleanValue() ? 1 : 0);
    }

    @Override // com.velreren.imsdk.db.utils.converter.ColumnConverter
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
