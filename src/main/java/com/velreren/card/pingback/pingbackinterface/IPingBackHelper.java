package com.velreren.card.pingback.pingbackinterface;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Page;

/**
 * Sends the older cards' show and click pingbacks; the extra integers name the pingback types.
 */
public interface IPingBackHelper {

    void sendShowSectionPingback(Context context, CardModelHolder model, Bundle bundle, Integer... preExtra);

    void sendShowSectionPingback(Context context, List<CardModelHolder> models, Bundle bundle, Integer... preExtra);

    void sendShowPagePingBack(Context context, Page page, Bundle bundle, Integer... preExtra);

    void sendClickCardPingBack(Context context, EventData data, int v_id, Bundle bundle, Integer... preExtra);
}
