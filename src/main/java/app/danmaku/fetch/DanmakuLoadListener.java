/*
 * Result callback for one part's download: a list, or a failure.
 */
package app.danmaku.fetch;

import com.velreren.danmaku.danmaku.model.DanmakuList;

public interface DanmakuLoadListener {
    void onFail();

    void onLoaded(DanmakuList danmakuList);
}
