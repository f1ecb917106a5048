/*
 * Receives the rule-list HTTP response and installs it into CloudControlManager. A response is
 * used only when it is non-null, carries the result code checked below and has a data list; each
 * rule then parses its disallowed rules before the list replaces manager.configs. Errors are only
 * printed, which leaves any earlier configs in place.
 */
package com.iqiyi.acg.growth;

import com.iqiyi.acg.growth.http.ResponseOld;
import com.iqiyi.acg.growth.task.TaskRule;

import java.util.List;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class ResponseCallback implements IHttpCallback<ResponseOld<List<TaskRule>>> {

    final CloudControlManager manager;

    ResponseCallback(CloudControlManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(HttpException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(ResponseOld<List<TaskRule>> response) {
        if (response == null) {
            return;
        }
        if (!"A00000".equals(response.getResultCode())) {
            return;
        }
        List<TaskRule> list = response.getData();
        if (list == null) {
            return;
        }
        // Parsing comes first so that readers of configs get the list only after every rule has
        // parsed its disallowed rules.
        for (TaskRule rule : list) {
            rule.parseDisallowedRules();
        }
        manager.configs = list;
    }
}
