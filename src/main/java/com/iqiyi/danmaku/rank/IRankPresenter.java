package com.iqiyi.danmaku.rank;

/**
 * RankPresenter registers itself with the view through IRankView.setCallback, and the view calls
 * back through this interface.
 */
public interface IRankPresenter {
    /**
     * 设置排行榜数据
     *
     * @param json
     */
    void setRankData(String json);

    /**
     * tab区域点击埋点
     */
    void sendTabEvent(String tab, String block);

    boolean isRankDisplaying();

    /**
     * 关闭粉丝弹幕
     */
    void dismissRankDanmaku();

    void openRankPanel(String url);

    /**
     * 精准用户浮层展示上报
     *
     * @param tab
     */
    void reportFullPlayEvent(String tab, String blockValue);

    /**
     * 启动弹幕
     */
    void enableDanmaku();

    /**
     * 排行榜广告有效验证
     */
    boolean isRankAdValid();

    /**
     * 获取排行榜广告
     */
    RankAd getRankAd();

    /**
     * 预告弹幕关闭
     */
    void onPreNoticeDismiss();

    /**
     * 清理展示出的预告和榜单弹幕
     */
    void clearPreRankView();

    /**
     * 是否有热心弹幕
     */
    boolean hasRank();

    /**
     * 释放资源
     */
    /**
     * The side panels are gone: the pre-notice shows again, for the time it has left.
     */
    void resume();

    void release();
}
