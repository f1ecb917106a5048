/*
 * Maps string keys to Preloader instances and forwards a page value to the matching one. The
 * registry and context are static, but init is reached through the lazily created singleton, so
 * dispatch finds nothing until init has run, and unknown keys are ignored.
 */
package com.iqiyi.dataloader.preload;

import android.content.Context;

import com.iqiyi.dataloader.preloader.loaders.ComicPreLoader;
import com.iqiyi.dataloader.preloader.loaders.CommunityPreLoader;
import com.iqiyi.dataloader.preloader.loaders.LightningPreLoader;
import com.iqiyi.dataloader.preloader.loaders.ProviderPreLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用方式：
 * 1、新建一个Preloader的实现类，在preload(String)中实现预加载
 * 2、在PreloadManager的init方法中，将Preloader对象放到loaders中，例如
 * <p>
 * loaders.put("comic", new ComicPreLoader(context))
 * <p>
 * 3、在调用处，进行调用：
 * PreloadManager.dispatch("comic", rpage)
 */
public class PreloadManager {
    private static PreloadManager instance;

    private static Map<String, Preloader> loaders = new HashMap<>();

    private static Context context = null;

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return instance == null ? (instance = new PreloadManager()) : instance;
    }


    /**
     * Calling init again replaces each entry with a new loader, since put overwrites the same four
     * keys, and it also replaces the stored context.
     */
    public void init(Context context) {
        PreloadManager.context = context;

        loaders.put("comic", new ComicPreLoader(context));
        loaders.put("preload_community", new CommunityPreLoader(context));
        loaders.put("lightning", new LightningPreLoader(context));
        loaders.put("preload_video", new ProviderPreLoader(context));

    }

    public static void dispatch(String preLoadKey, String rpage) {
        Preloader preloader = loaders.get(preLoadKey);
        if (preloader != null) {
            preloader.preload(rpage);
        }
    }

}
