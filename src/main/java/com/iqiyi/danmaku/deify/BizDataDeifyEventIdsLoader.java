/*
 * Loads a list of id strings from a fixed remote file; getTypeToken tells the base loader to parse
 * the body as a BaseResponse wrapping a List<String>.
 */
package com.iqiyi.danmaku.deify;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.ZFileLoader;

import java.lang.reflect.Type;
import java.util.List;

public class BizDataDeifyEventIdsLoader extends ZFileLoader<List<String>> {

    public BizDataDeifyEventIdsLoader() {
        super("http://cdn.example/bullet/top_event_qipuId.z");
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<BaseResponse<List<String>>>(){}.getType();
    }
}
