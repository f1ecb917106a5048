package org.velreren.basecore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.io.multiprocess.ConsistencyDataOperator;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;

/** The shared database as the start opens it (its tables, then EndRegister) and the processes write it. */
@RunWith(RobolectricTestRunner.class)
public class QiyiContentProviderTest {
    /** Other tests of the same JVM may have opened the database already: start from none. */
    @Before
    public void freshState() throws Exception {
        ContentProviderState.reset();
    }


    @Test
    public void theStartsTablesOpenAtEndRegisterAndAKeyWrittenTwiceKeepsOneRow() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(QiyiContentProvider.class, QiyiContentProvider.AUTHORITY);

        new ConsistencyDataOperator(app);
        assertFalse(QiyiContentProvider.isQiyiContentProviderInited());
        new EndRegister(app);
        assertTrue(QiyiContentProvider.isQiyiContentProviderInited());

        ConsistencyDataUtils.setValue(app, "kernel_version", "1.0");
        ConsistencyDataUtils.setValue(app, "kernel_version", "2.0");
        try (Cursor c = app.getContentResolver().query(QiyiContentProvider.createUri("consistency_data"),
                new String[]{"value"}, "key = ?", new String[]{"kernel_version"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2.0", c.getString(0));
        }

        // A table registered after the database opened is made then; its statements may come joined.
        QiyiContentProvider.register(app, "late_tbl", new QiyiContentProvider.ITable() {
            @Override
            public void onCreate(SQLiteDatabase db, QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
                helper.execSQL(db, "create table late_tbl(id integer primary key, name text);",
                        QiyiContentProvider.createIndex("late_tbl", "name"));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                                  QiyiContentProvider.AppAdapter.BaseDBHelper helper) {
            }

            @Override
            public String getSelectionForUpdate(ContentValues values) {
                return "";
            }

            @Override
            public String[] getSelectionArgsForUpdate(ContentValues values) {
                return new String[0];
            }

            @Override
            public boolean endRegister() {
                return false;
            }
        });
        ContentValues values = new ContentValues();
        values.put("name", "a");
        app.getContentResolver().insert(QiyiContentProvider.createUri("late_tbl"), values);
        app.getContentResolver().insert(QiyiContentProvider.createUri("late_tbl"), values);
        try (Cursor c = app.getContentResolver().query(QiyiContentProvider.createUri("late_tbl"),
                null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }
}
