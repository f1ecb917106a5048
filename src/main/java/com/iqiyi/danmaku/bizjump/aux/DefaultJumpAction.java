/*
 * Starts AddressActivity from the given context, copying event_id and action_code from the map as
 * extras with "" for missing keys, while a null map leaves both extras unset.
 */
package com.iqiyi.danmaku.bizjump.aux;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.danmaku.bizjump.BizJumpAction;
import com.iqiyi.danmaku.redpacket.address.AddressActivity;

import java.util.Map;

public class DefaultJumpAction implements BizJumpAction {
    @Override
    public void perform(Context context, Map<String, String> data) {
        Intent intent = new Intent(context, AddressActivity.class);
        if (null != data) {
            intent.putExtra("event_id", data.get("event_id") != null ? data.get("event_id") : "");
            intent.putExtra("action_code", data.get("action_code") != null ? data.get("action_code") : "");
        }
        context.startActivity(intent);
    }
}
