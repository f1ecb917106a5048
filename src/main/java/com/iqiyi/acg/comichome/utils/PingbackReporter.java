/*
 * Builds and sends pingback events for home feed cards: exposure, click, and a special-exposure
 * variant. Each report starts a fresh PingbackManager2 builder, sets fixed fields, then adds
 * fields from the adapter's content pingback and recommend pingback for the item at the given
 * position. Later setters override earlier ones, so the order of calls decides the final rseat,
 * rpage, resource id, and recommend flag. The channel comes from the presenter when it is one of
 * the two channel-aware presenter types, and is null otherwise.
 */
package com.iqiyi.acg.comichome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.adapter.BaseHomeCardViewAdapter;
import com.iqiyi.acg.comichome.presenter.BasePagePresenter;
import com.iqiyi.acg.comichome.presenter.CardPagePresenter;
import com.iqiyi.acg.comichome.presenter.Recommend.PGCRecommendPagePresenter;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.dataloader.beans.recommend.CPingback;

public class PingbackReporter {
    private BaseHomeCardViewAdapter adapter;
    private BasePagePresenter presenter;
    private Context context;
    /**
     * The adapter supplies per-position content and pingback data; the presenter is used only to
     * read a channel.
     */
    public PingbackReporter(BaseHomeCardViewAdapter adapter, BasePagePresenter presenter, Context context) {
        this.adapter = adapter;
        this.presenter = presenter;
        this.context = context;
    }

    public void reportCardExposure(PingbackBean card, int postion) {
        // The channel stays null for other presenter types and is still passed as bd_others.
        String channel = null;
        if(presenter instanceof CardPagePresenter) {
            channel = ((CardPagePresenter)presenter).getChannel();
        } else if(presenter instanceof PGCRecommendPagePresenter) {
            channel = ((PGCRecommendPagePresenter)presenter).getChannel();
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.addParam("bd_others", channel);
        builder.setContext(context);
        builder.setSource("0");
        builder.setPosition(postion);
        builder.setRecommendFlag("0");
        builder.setBlock("commend1_others");
        // rseat "0" is a default that a non-null card replaces further down.
        builder.setRseat("0");
        // Cards with stype "2" add bstp "3" and mark the event as recommended.
        if (card != null && TextUtils.equals(card.stype,"2")) {
            builder.addParam("bstp", "3");
            builder.setRecommendFlag("1");
        }
        // Content fields go in first; fillCommonPingback may then set piid and raise the recommend
        // flag to "1".
        fillContentPingback(builder, adapter.getContentPingback(postion));
        //填充通用pingback
        ContentBean contentBean = adapter.getContentItem(postion);
        if (contentBean != null) {
            if (contentBean.getData() != null) {
                // The recommend pingback is looked up by the content data's id, which is also sent
                // as aid and as the resource id.
                fillCommonPingback(builder, adapter.getRecommendPingback(contentBean.getData().getId()));
                builder.addParam("aid", contentBean.getData().getId());
                builder.setResourceId(contentBean.getData().getId());  //资源位
            }
            //页面数据
            fillColumnPingback(contentBean, builder);
        }
        if (card != null) {
            builder.setRseat(card.rseat);
        }
        // The event is sent with "20", the same value the click report uses.
        builder.send("20");
    }

    /**
     * APP点击
     */
    public void reportCardClick(PingbackBean card, int position) {
        String channel = null;
        if(presenter instanceof CardPagePresenter) {
            channel = ((CardPagePresenter)presenter).getChannel();
        } else if(presenter instanceof PGCRecommendPagePresenter) {
            channel = ((PGCRecommendPagePresenter)presenter).getChannel();
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.addParam("bd_others", channel);
        builder.setContext(context);
        builder.setSource("0");
        builder.setPosition(position);
        builder.setRecommendFlag("0");
        // Unlike exposure, the block is "commend1" and no default rseat is set, so rseat is sent
        // only when a card is given.
        builder.setBlock("commend1");

        if (card != null && TextUtils.equals(card.stype,"2")) {
            builder.addParam("bstp", "3");
            builder.setRecommendFlag("1");
        }
        fillContentPingback(builder, adapter.getContentPingback(position));
        //填充通用pingback
        ContentBean contentBean = adapter.getContentItem(position);
        if (contentBean != null) {
            if (contentBean.getData() != null) {
                fillCommonPingback(builder, adapter.getRecommendPingback(contentBean.getData().getId()));
                builder.addParam("aid", contentBean.getData().getId());
                builder.setResourceId(contentBean.getData().getId());  //资源位
            }
            // Clicks use a fixed rpage instead of the column-based one, and only when a content
            // item exists.
            builder.setRpage("4000101");
        }
        if (card != null) {
            builder.setRseat(card.rseat);
        }
        builder.send("20");
    }

    /**
     * 填充pingback的基本字段
     */
    public void fillCommonPingback(PingbackBuilder builder, PingbackBean pingBack) {
        // Either argument null means nothing is added.
        if (pingBack == null || builder == null) {
            return;
        }
        builder.addParam("abtest", pingBack.abtest);
        builder.addParam("bkt", pingBack.bkt);
        builder.addParam("e", pingBack.e);
        builder.addParam("ext", pingBack.ext);
        builder.addParam("r_area", pingBack.r_area);
        builder.addParam("rank", pingBack.rank);

        //如果有上报e,piid需要上报为3
        if (!TextUtils.isEmpty(pingBack.e)) {
            builder.setPiid(3);
        } else if (CPingback.isRecommend(pingBack.stype)) {
            builder.setPiid(3);
            builder.setRecommendFlag("1");
        }
    }

    public void reportSpecialExposure(PingbackBean pingBack, String stype, int position) {
        // Returns without sending anything when pingBack is null.
        if(pingBack == null) {
            return;
        }
        String channel = null;
        // Only the PGC recommend presenter supplies a channel here.
        if (presenter instanceof PGCRecommendPagePresenter) {
            PGCRecommendPagePresenter pre = (PGCRecommendPagePresenter)presenter;
            channel = pre.getChannel();
        }
        PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.addParam("bd_others", channel);
        builder.setContext(context);
        builder.setRpage("4000101");
        builder.setPosition(position);
        builder.setSource("0");
        builder.setRecommendFlag("1");
        // The stype is the resource id unless content data exists, in which case its id replaces
        // it below.
        builder.setResourceId(stype);
        builder.markTopic();
        builder.addParam("bstp","3");
        builder.setBlock("commend1");

        fillContentPingback(builder, adapter.getContentPingback(position));
        //填充通用pingback
        ContentBean contentBean = adapter.getContentItem(position);
        if (contentBean != null) {
            if (contentBean.getData() != null) {
                fillCommonPingback(builder, adapter.getRecommendPingback(contentBean.getData().getId()));
                builder.addParam("aid", contentBean.getData().getId());
                builder.setResourceId(contentBean.getData().getId());  //资源位
            }
            builder.setRpage("4000101");
        }
        builder.setRseat("0");
        // Sent with "36" rather than the "20" used by the card reports.
        builder.send("36");
    }

    public void fillContentPingback(PingbackBuilder builder, PingbackBean pingBack) {
        // Either argument null means nothing is added.
        if (pingBack == null || builder == null) {
            return;
        }

        builder.addParam("reasonid", pingBack.reasonid);
        builder.addParam("r_originl", pingBack.r_originl);
        builder.addParam("r_source", pingBack.r_source);
        builder.addParam("stype", pingBack.stype);
    }

    public void fillColumnPingback(ContentBean contentBean, PingbackBuilder builder) {
        if (contentBean == null || builder == null) {
            return;
        }
        String s = getColumnName(contentBean.column);
        builder.setRpage(s);
    }

    /**
     * Maps 1, 2 and 3 to their own page names and every other value to "others", e.g. 2 gives
     * "others_hengtu" and 0 gives "others".
     */
    public static String getColumnName(int column) {
        String sCloumn = null;
        if (column == 1) {
            sCloumn = "others_bofang"; // 播放
        } else if (column == 2) {
            sCloumn = "others_hengtu"; // 横屏
        } else if (column == 3) {
            sCloumn = "others_shutu"; // 竖屏
        } else {
            sCloumn = "others";
        }
        return sCloumn;
    }
}
