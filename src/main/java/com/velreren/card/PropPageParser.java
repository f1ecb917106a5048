package com.velreren.card;

import org.velreren.basecore.card.model.Page;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class PropPageParser extends PageParser implements IResponseConvert<Page>{

    @Override
    public boolean isSuccessData(Page page) {
        // Unlike PageParser, any non-null page counts as success, even one with no cards.
        return page != null;
    }

    /**
     * Convert the raw response byte data into R object of the caller's choice from JSONObject.
     */
    @Override
    public Page convert(byte[] data, String charset) {
        return parse(ConvertTool.convertToJSONObject(data,charset));
    }
}
