/*
 * Host storage of RC play records: saving and deleting take a Context, and lookups go by int id,
 * key, sub key and, in one form, a tag.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.video.module.playrecord.exbean.RC;

public interface PlayRecordProvider {
    void saveRecord(RC record, Context context);

    void deleteRecord(RC record, Context context);

    RC getPlayRecord(int id, String key, String subKey);

    RC getPlayRecordWithTag(int id, String key, String subKey, String tag);
}
