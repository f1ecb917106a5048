package com.iqiyi.acg.comichome.model;

/**
 * 卡片上报数据
 */
public class CardResultBean {
    public String page_id; // 页面标识
    public String item_id; // 卡片标识
    public String card_type; // 卡片类型
    public String enter_type; // 进入方式
    public String interact_type; // 交互方式
    public String ctime; // 客户端时间戳
    public String r_pos; // 卡片所在位置
    public String content_id; // 内容id
    public String content_type; // 内容类型
    /**
     * Same codes as CardPingBackBean.T_EVENT, which also defines 36 for content show.
     */
    public String t_feed; // 21:卡片展示, 20:点击, 22:页面展示
    public String r_source; // 来源
    public String upack;
    public Object cpack;
}
