/*
 * Uses the provider's creation by the system at application start to initialize PermissionStore
 * with the application context. It serves no data, so query, getType and insert return null, and
 * delete and update return zero.
 */
package com.iqiyi.acg.permission

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class AcgPermissionRuntimeProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        PermissionStore.init(context?.applicationContext)

        // Returning true reports that the provider loaded.
        return true;
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null;
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null;
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
