/*
 * Parameter object for comic preloading. It holds the required comic id and an optional starting
 * episode id, isValid checks that the comic id is non-empty, and toJson serializes the bean with
 * Gson.
 */
package com.iqiyi.dataloader.preloader.beans;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import org.velreren.basecore.utils.StringUtils;

/**
 * 漫画数据预加载的参数类
 */

public class ComicParamBean extends AcgSerializeBean {
    public String comicId;
    public String initEpisodeId;

    public ComicParamBean(String comicId) {
        this.comicId = comicId;
    }

    public ComicParamBean(String comicId, String initEpisodeId) {
        this.comicId = comicId;
        this.initEpisodeId = initEpisodeId;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(comicId);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
