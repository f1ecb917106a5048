/*
 * Subclassing TypeToken with fixed type arguments lets Gson read ResponseOld<List<TaskRule>> at
 * runtime.
 */
package com.iqiyi.acg.growth;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.growth.http.ResponseOld;
import com.iqiyi.acg.growth.task.TaskRule;

import java.util.List;

class ResponseTypeToken extends TypeToken<ResponseOld<List<TaskRule>>> {

    final ResponseConverter converter;

    ResponseTypeToken(ResponseConverter converter) {
        this.converter = converter;
    }
}
