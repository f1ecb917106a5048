package org.velreren.basecard.common.video.layer;

/**
 * <p>Description: 播完view的定义</p>
 */
public interface ICompleteViewType {
    /**
     * 播完后显示 paopao 视图
     */
    int COMPLETE_WITH_PAOPAO_VIEW = 1;
    /**
     * 会显示ad详细信息
     */
    int COMPLETE_WITH_AD_DETAIL_VIEW = 2;
    /**
     * 带 ad 的分享视图
     */
    int COMPLETE_WITH_AD_SHARE_VIEW = 3;

    /**
     * 播完之后显示share的视图
     */
    int COMPLETE_SHARE_VIEW = 4;

    /**
     * 带本地站点的播完视图
     */
    int COMPLETE_WITH_LOCAL_SITE = 5;

    /**
     * 短视频播完后导向长视频的视图
     */
    int COMPLETE_SHORT_TO_LONG = 6;

}
