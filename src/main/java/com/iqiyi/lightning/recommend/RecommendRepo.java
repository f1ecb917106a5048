package com.iqiyi.lightning.recommend;

import android.content.Context;

import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.providers.LightningProviderDeletgate;

import java.util.List;

import io.reactivex.Observable;

/**
 * The works recommended at a chapter's end, from the light-novel provider's cache and server, with
 * their exposure and click pingbacks on the reader's page.
 */
public class RecommendRepo {
    private static final String BLOCK = "reader_recommend";

    private final LightningProviderDeletgate provider;
    private final PingbackModule pingbackModule;
    private final Context context;

    public RecommendRepo(Context context) {
        this.context = context;
        provider = new LightningProviderDeletgate(context);
        pingbackModule = new PingbackModule();
    }

    public Observable<List<RelatedRecommendBean>> fetchRecommends(Context context, long bookId) {
        return provider.getRelatedRecommend(String.valueOf(bookId));
    }

    /** position is 1-based. */
    public void recordClick(int position, RelatedRecommendBean bean) {
        pingbackModule.sendBehaviorPingback(pingbackModule.getCommonPingbackParam(context), PingbackParams.CLICK_ACTION,
                PingbackParams.L_READER, BLOCK, String.valueOf(position), bean.id);
    }

    /** position is 1-based. */
    public void recordExposure(int position, RelatedRecommendBean bean) {
        pingbackModule.sendBehaviorPingback(pingbackModule.getCommonPingbackParam(context), PingbackParams.HOME_CARD_SHOW_ACTION,
                PingbackParams.L_READER, BLOCK, String.valueOf(position), bean.id);
    }
}
