/*
 * Base card view for recommended circles. It stores a pingback page, a card entity and a card
 * position through setters, and its click handler only reports the clicked view to
 * ViewPingbackMonitor.
 */
package com.iqiyi.paopao.middlecommon.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.statistics.base.IPingbackPage;
import com.iqiyi.paopao.middlecommon.entity.QZRecommendCardEntity;

/**
 * 圈子推荐卡基类
 */
public class QZRecommendCardHolder extends RelativeLayout implements View.OnClickListener {

    protected QZRecommendCardHolder(){
        super((Context)null);
    }

    private IPingbackPage pingbackPage;
    private QZRecommendCardEntity cardEntity;
    private int cardPosition;

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public void setCardEntity(QZRecommendCardEntity cardEntity) {
        this.cardEntity = cardEntity;
    }

    public void setPingbackPage(IPingbackPage pingbackPage) {
        this.pingbackPage = pingbackPage;
    }

    @Override
    public void onClick(View v) {
        // The click only goes to the statistics monitor, and no navigation happens here.
        ViewPingbackMonitor.onViewClick(v);
    }
}
