/*
 * Decodes response bytes with the given charset into a JSONObject, then builds a sign-in result
 * from it through VipSignJsonParser.
 */
package com.velreren.card;

import org.json.JSONObject;
import org.velreren.basecore.card.model.VipSignResult;
import org.velreren.basecore.card.tool.VipSignJsonParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class VipSignResultParse implements IResponseConvert<VipSignResult> {
	@Override
	public VipSignResult convert(byte[] data, String charset) {
		return parse(ConvertTool.convertToJSONObject(data, charset));
	}

	public VipSignResult parse(JSONObject json) {
		return VipSignJsonParser.parse(json);
	}

	@Override
	public boolean isSuccessData(VipSignResult vipSignResult) {
		// Any non-null result counts as success, whatever its fields hold.
		return vipSignResult != null;
	}
}
