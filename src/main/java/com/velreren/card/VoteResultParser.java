/*
 * Decodes response bytes with the given charset into a JSONObject, then builds a vote result from
 * it through VoteResultJsonParser.
 */
package com.velreren.card;

import org.json.JSONObject;
import org.velreren.basecore.card.model.VoteResult;
import org.velreren.basecore.card.tool.VoteResultJsonParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class VoteResultParser implements IResponseConvert<VoteResult> {
    public VoteResult parse(JSONObject jsonObject) {
        return VoteResultJsonParser.parseResult(jsonObject);
    }

    @Override
    public boolean isSuccessData(VoteResult voteResult) {
        // Any non-null result counts as success, whatever its contents.
        return voteResult != null;
    }

    @Override
    public VoteResult convert(byte[] data, String charset) {
        return parse(ConvertTool.convertToJSONObject(data, charset));
    }
}
