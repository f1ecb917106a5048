/*
 * Callback through which a share panel reports the tapped item id and position.
 */
package com.iqiyi.share.share;

import io.reactivex.annotations.NonNull;

public interface ShareActionListener {
    void onShareAction(@NonNull String id, int position);
}
