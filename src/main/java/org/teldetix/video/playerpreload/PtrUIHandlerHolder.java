package org.teldetix.video.playerpreload;

import android.text.TextUtils;

import org.teldetix.video.feedprecache.PreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads what a page will play before it opens: a feed detail's video goes to the feed preload
 * queue by its tv id; one without a tv id has nothing to preload.
 */
public class PtrUIHandlerHolder {
    private static final PtrUIHandlerHolder INSTANCE = new PtrUIHandlerHolder();

    public static PtrUIHandlerHolder getInstance() {
        return INSTANCE;
    }

    public void preload(PtrIndicator indicator) {
        if (indicator == null || TextUtils.isEmpty(indicator.getTvId())) {
            return;
        }
        List<PreloadVideoData> list = new ArrayList<>();
        list.add(new PreloadVideoData.PreloadVideoDataBuilder()
                .tvId(indicator.getTvId())
                .type(indicator.getType())
                .build());
        PreloadManager.getInstance().pushPreloads(list);
    }
}
