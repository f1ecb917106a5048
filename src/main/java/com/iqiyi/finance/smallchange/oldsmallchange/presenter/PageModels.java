package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import com.google.gson.Gson;

/**
 * The wallet's answers as the small-change pages' models: the same fields under the same names
 * (the cards among them), copied through their JSON.
 */
final class PageModels {

    private static final Gson GSON = new Gson();

    private PageModels() {
    }

    static <T> T copy(Object answer, Class<T> pageModel) {
        return answer == null ? null : GSON.fromJson(GSON.toJson(answer), pageModel);
    }
}
