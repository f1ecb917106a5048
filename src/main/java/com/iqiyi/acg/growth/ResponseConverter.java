/*
 * Turns the raw rule-list response body into ResponseOld<List<TaskRule>> with Gson.
 * ResponseTypeToken supplies the full generic type, which a plain Class object cannot carry after
 * erasure.
 */
package com.iqiyi.acg.growth;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.growth.http.ResponseOld;
import com.iqiyi.acg.growth.task.TaskRule;

import java.io.IOException;
import java.util.List;

import org.velreren.net.convert.BaseResponseConvert;

class ResponseConverter extends BaseResponseConvert<ResponseOld<List<TaskRule>>> {

    final CloudControlManager manager;

    ResponseConverter(CloudControlManager manager) {
        this.manager = manager;
    }

    @Override
    public ResponseOld<List<TaskRule>> convert(byte[] bytes, String charset) throws IOException {
        Gson gson = new Gson();
        TypeToken typeToken = new ResponseTypeToken(this);
        return gson.fromJson(new String(bytes), typeToken.getType());
    }
}
