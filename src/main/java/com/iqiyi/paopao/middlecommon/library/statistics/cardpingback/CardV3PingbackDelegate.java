/*
 * Adapts the base pingback pipeline to the card library's batch click sender. Extras from the base
 * class are copied into a Bundle and passed, with this object's EventData, to
 * CardV3PingbackHelper. The delayed variant uses the same call and adds the delay as an extra.
 * preSend tags square-sourced events before the base class runs.
 */
package com.iqiyi.paopao.middlecommon.library.statistics.cardpingback;

import android.os.Bundle;

import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.library.statistics.base.PingbackDelegate;
import com.iqiyi.paopao.middlecommon.library.statistics.StatisticsUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;

/**
 * 卡片V3化pingback 代理， 实际规则还是走基础库
 */
public class CardV3PingbackDelegate extends PingbackDelegate implements Serializable {
	private EventData mEventData;
	public CardV3PingbackDelegate(EventData bean){
		mEventData = bean;
	}

	@Override
	protected void realSend(LinkedHashMap<String, String> extras) {
		Bundle bundle = new Bundle();
		if(extras != null){
			for(String key : extras.keySet()){
				bundle.putString(key,extras.get(key));
			}
		}
		// A null event is replaced once with a blank EventData and reused for later sends, so the
		// helper is not handed null.
		if(mEventData == null){
			mEventData = new EventData();
		}
		CardV3PingbackHelper.sendBatchClickPingback(PPContext.getAppContext(),0,"",mEventData,bundle);
	}

	@Override
	protected void realSendDelay(LinkedHashMap<String, String> extras, int delaySeconds) {
		Bundle bundle = new Bundle();
		if(extras != null){
			for(Map.Entry<String,String> entry : extras.entrySet()){
				bundle.putString(entry.getKey(),entry.getValue());
			}
		}
		// The delay travels as a string extra. For example, delaySeconds 5 becomes "5" under
		// pingback_interval, overwriting any caller extra of that name.
		bundle.putString("pingback_interval",String.valueOf(delaySeconds));
		if(mEventData == null){
			mEventData = new EventData();
		}
		CardV3PingbackHelper.sendBatchClickPingback(PPContext.getAppContext(),0,"",mEventData,bundle);
	}


	@Override
	protected void preSend(LinkedHashMap<String, String> extras) {
		// Only type "20" with a known square source gets rfr and bstp set. They are set before
		// super.preSend so the base class sees them.
		if("20".equals(t)){
			if(StatisticsUtils.getSquareSource()!=null){
				setRfr("square");
				setBstp("3");
			}
		}
		super.preSend(extras);
	}

}
