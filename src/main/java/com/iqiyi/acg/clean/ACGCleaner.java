/*
 * Contract for one cleanup step that runs when all user data is cleared.
 */
package com.iqiyi.acg.clean;

import android.content.Context;

public interface ACGCleaner {
    void onCleanAllUser(Context context);
}
