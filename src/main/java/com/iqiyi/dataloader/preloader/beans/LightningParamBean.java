/*
 * Parameter object for lightning preloading that holds one book id. isValid requires a non-empty
 * id, and toJson serializes the bean with a new Gson.
 */
package com.iqiyi.dataloader.preloader.beans;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import org.velreren.basecore.utils.StringUtils;

public class LightningParamBean extends AcgSerializeBean {
    public String mBookId;

    public LightningParamBean(String id) {
        mBookId = id;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(mBookId);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
