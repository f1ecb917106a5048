/*
 * Loads deify biz models for one series id and expands them. convertData replaces each model that
 * carries a meta with the per-bullet models from DeifyMeta.toBizModels, so later consumers get one
 * model per bullet, each with its own play-time window. getTypeToken tells the base loader to
 * parse the file as a BaseResponse of a BizModel<DeifyMeta> list.
 */
package com.iqiyi.danmaku.deify;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModel;
import com.iqiyi.danmaku.bizcenter.bizbase.ZFileBizFilterLoader;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.IResponseT;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BizDataDeifyLoader extends ZFileBizFilterLoader<DeifyMeta> {

    public BizDataDeifyLoader(String seriesId){
        super(seriesId);
    }

    @Override
    public IResponseT<List<BizModel<DeifyMeta>>> convertData(IResponseT<List<BizModel<DeifyMeta>>> response) {
        // A null response, null data or empty data is returned untouched. Otherwise the data list
        // is replaced by the expanded one, and models without a meta are dropped.
        if (response !=null && response.getData() != null && response.getData().size() != 0) {
            List<BizModel<DeifyMeta>> temp = new ArrayList<>();
            List<BizModel<DeifyMeta>> data = response.getData();
            int lenth = data.size();
            for (int i = 0; i < lenth; i++) {
                BizModel<DeifyMeta> model = data.get(i);
                DeifyMeta meta = model.getMeta();
                if (meta != null) {
                    temp.addAll(meta.toBizModels(model.getCriteria()));
                }
            }
            response.setData(temp);
        }
        return response;
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<BaseResponse<List<BizModel<DeifyMeta>>>>(){}.getType();
    }
}
