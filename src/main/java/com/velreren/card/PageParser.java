/*
 * Turns raw response bytes into a card Page. The bytes are decoded into a JSONObject with the
 * given charset, and the shared ParserHolder then parses it. The two parse overloads let callers
 * that already hold a string or a JSONObject skip the byte step.
 */
package com.velreren.card;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.parser.ParserHolder;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class PageParser implements IResponseConvert<Page>{
    public Page parse(String json) {
        return ParserHolder.getInstance().parse(json);
    }
    public Page parse(JSONObject jsonObject) {
        return ParserHolder.getInstance().parse(jsonObject);
    }

    @Override
    public boolean isSuccessData(Page page) {
        // A null page, or one whose card list is null or empty, counts as failed data.
        return page!=null&&page.cards!=null && !page.cards.isEmpty();
    }

    /**
     * Convert the raw response byte data into R object of the caller's choice from JSONObject.
     */
    @Override
    public Page convert(byte[] data, String charset) {
        return parse(ConvertTool.convertToJSONObject(data,charset));
    }
}
